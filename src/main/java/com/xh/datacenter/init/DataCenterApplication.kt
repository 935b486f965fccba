/*
 * Sets up the process when the app starts. attachBaseContext installs MultiDex. onCreate then
 * applies the SmartRefreshLayout defaults, starts the app and activity managers and the
 * implicit-launch hook, sets up the TingSD common core and its network key, and starts media
 * playback for file preview. getAppConfig hands XhBaseApplication a fixed set of values: Tinker
 * hot patching, extended DNS, a width-based density, the release environment and KEY_APPID. The
 * default microservice map is rebuilt from the current CPVD user every time it is read.
 */
package com.xh.datacenter.init

import android.content.Context
import androidx.multidex.MultiDex
import com.kk.taurus.playerbase.config.PlayerConfig
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.DefaultRefreshInitializer
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.xh.datacenter.base.helper.SystemUIHelper
import com.xh.datacenter.base.ui.widget.RefreshHeaderView
import com.xh.datacenter.common.manager.DBManager
import com.xh.datacenter.modules.filepreview.common.manager.FilePreviewManager
import com.xh.datacenter.modules.implicit.ImplicitLaunchInitializer
import com.xh.tingsd.commoncore.CommonCoreManager
import com.xh.tingsd.commoncore.enumclass.AppClientType
import com.xh.tingsd.commoncore.http.DefHandelCallBack
import com.xh.tingsd.commonui.smartrefresh.LoadMoreView
import com.xh.tingsd.mediaplayer.MediaPlayerManager
import com.xh.xhcore.common.base.XhBaseApplication
import com.xh.xhcore.common.config.BaseXHAppConfig
import com.xh.xhcore.common.config.DensityAdaptationMode
import com.xh.xhcore.common.config.DensityConfigBuilder
import com.xh.xhcore.common.config.TinkerConfig
import com.xh.xhcore.common.config.WholeLinkEnvironment
import com.xuehai.provider.core.db.CPVDUserData

class DataCenterApplication : XhBaseApplication() {

    /**
     * Called first in onCreate, so refresh layouts created afterwards pick up this header, footer
     * and initializer.
     */
    private fun initSmartRefreshLayout(){
        //设置默认 Header
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context: Context?, layout: RefreshLayout? ->
            RefreshHeaderView(context!!)
        }
        //设置默认 Footer，没有更多数据时隐藏
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context: Context?, layout: RefreshLayout? ->
            object : LoadMoreView(context!!) {
                // INVISIBLE keeps the footer's space, while GONE would remove it; true tells the
                // layout the no-more state was handled.
                override fun setNoMoreData(noMoreData: Boolean): Boolean {
                    visibility = if (noMoreData) {
                        INVISIBLE
                    } else {
                        VISIBLE
                    }
                    return true
                }
            }
        }
        // Content is disabled while a refresh or a load runs, so the list cannot be touched while
        // its data is being replaced.
        SmartRefreshLayout.setDefaultRefreshInitializer(DefaultRefreshInitializer { context: Context?, layout: RefreshLayout ->
            layout.setDisableContentWhenRefresh(true)
            layout.setDisableContentWhenLoading(true)
        })
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Runs before onCreate, so classes in secondary dex files can be loaded by everything that
        // onCreate starts.
        MultiDex.install(this)
    }

    /**
     * A computed getter: each read fetches the user stored by CPVDUserData and builds a new map,
     * so a change of user shows up on the next read.
     */
    private val microServerCustomMap: Map<String, String>
        get() {
            val user = CPVDUserData.getUser(this)
            return MicroServerMapFactory.create(user)
        }

    override fun onCreate() {
        super.onCreate()
        initSmartRefreshLayout()
        //初始化
        AppManager.get().init(this)
        // ActivityManager is started here because isAppKilled depends on its record of living
        // activities.
        ActivityManager.init(this)
        ImplicitLaunchInitializer.init()
        //初始化第三方库
        initTingSDLib()
        initFilePreview()
        SystemUIHelper.autoOpenImmersiveMode(this)
    }

    /**
     * True when no activity is alive any more (all closed, or exitApp ran) while the process
     * still runs; the next entry must go through the launcher again.
     */
    fun isAppKilled(): Boolean = !ActivityManager.hasActivity()

    private fun initDB() {
        DBManager.get().init(this)
    }

    private fun initTingSDLib() {
        // The client type is fixed to TEACHER, and the network layer starts with KEY_APPLY on the
        // same chained manager.
        CommonCoreManager.get().init(this, AppClientType.TEACHER).initNet(Config.AppKeyConfig.KEY_APPLY)
        // Registers KEY_BUSINESS with DefHandelCallBack as a business code for its default
        // response handling.
        DefHandelCallBack.addBusinesCode(Config.AppKeyConfig.KEY_BUSINESS)
    }
    private fun initFilePreview() {
        MediaPlayerManager.get().init(this)
        // Whether the player uses its default network event producer follows the
        // FilePreviewManager.VIDEO_ON_LINE flag.
        PlayerConfig.setUseDefaultNetworkEventProducer(FilePreviewManager.VIDEO_ON_LINE)
    }
    override fun getAppConfig(): BaseXHAppConfig {
        return object : BaseXHAppConfig() {
            override fun saveMicroServerByMMKV(): Boolean {
                return true
            }

            //开启sdk拓展dns
            override fun enableExtendDNS(): Boolean {
                return true
            }

            override fun getTinkerConfig(): TinkerConfig {
                // With Tinker on, a patch is applied by a restart while the screen is off, and
                // rolled back while the screen is off.
                return TinkerConfig().setTinkerEnable(true)//启用热更新功能
                    .setPatchRestartOnScreenOff(true) //是否需要补丁应用后进行无感重启
                    .setPatchRollbackOnScreenOff(true)
            }

            override fun getMicroServerDefaultMap(): Map<String, String> {
                // Goes through the outer property, so every call gives a map built from the
                // current CPVD user.
                return this@DataCenterApplication.microServerCustomMap
            }

            override fun getDensityConfigBuilder(): DensityConfigBuilder {
                return DensityConfigBuilder().apply {
                    // Font size changes from system settings are ignored, and density follows the
                    // screen width with a fixed custom density value.
                    setIsForbidFontSizeChangeBySystem(true)
                    setDensityAdaptationMode(
                        DensityAdaptationMode.ADAPTATION_MODE_WIDTH
                    )
                    setCustomDensity(1.74f)
                }
            }

            override fun getWholeLinkEnvironment(): WholeLinkEnvironment {
                return WholeLinkEnvironment.RELEASE
            }

            override fun getBuildTimeMillisFormatted(): String {
                return "20260625/14:31:40.082"
            }

            override fun isAppBuildTypeDebug(): Boolean {
                return false
            }

            override fun getAppId(): String {
                return Config.AppKeyConfig.KEY_APPID
            }
        }
    }

    override fun initRootUrlMap() {
        // 微服务需要的额外配置逻辑可在此处实现
    }

    override fun getS(): String {
        return ""
    }

    override fun getC(): String {
        return ""
    }

    override fun getM(): String {
        return ""
    }
}
