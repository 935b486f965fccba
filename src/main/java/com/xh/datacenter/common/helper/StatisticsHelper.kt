/*
 * Configures and starts the ObtarenAgent analytics SDK for the current user. initStatistics takes
 * the key and upload URL from the StatisticsDTO when it has them and falls back to the constants
 * otherwise, logging both values and the user id through UserEventHelper. It then builds an
 * ObtarenConfig with AES encryption, time correction and automatic page, click and heat-map
 * tracking, identifies the user, initializes the agent and registers the package name and roles as
 * super properties.
 */
package com.xh.datacenter.common.helper

import android.content.Context
import com.obtaren.ObtarenAgent
import com.obtaren.ObtarenConfig
import com.obtaren.EncryptEnum
import com.xh.datacenter.common.bean.StatisticsDTO
import com.xh.xhcore.common.base.XhBaseApplication
import com.xh.xhcore.common.util.XHAppUtil

object StatisticsHelper {
    private const val PACKAGE_NAME = "package_name"
    private const val ROLES = "roles"

    const val APP_KEY = "YOUR_APP_KEY"
    const val UPLOAD_URL = "http://203.0.113.1:8089"

    fun initStatistics(context: Context = XhBaseApplication.mContext, userId: String?,
                       roles: List<String>?, statistics: StatisticsDTO?){
        // With a null statistics both lookups fall back, so APP_KEY and UPLOAD_URL are used.
        val arkKey = statistics?.arkKey ?: APP_KEY
        val uploadUrl = statistics?.uploadUrl ?: UPLOAD_URL
        UserEventHelper.event("设置统计用户Id为："+userId)
        UserEventHelper.event("设置统计Key为："+arkKey)
        UserEventHelper.event("设置统计地址为："+uploadUrl)
        val config = ObtarenConfig()
        config.setAppKey(arkKey) // 设置AppKey
        config.setAutoProfile(true) // 是否自动采集$AppProfile事件
        config.setAutoInstallation(true) // 是否自动触发$AppInstallation事件
        config.setEncryptType(EncryptEnum.AES) // 设置加密类型，使用AES加密
        config.setAllowTimeCheck(true) // 是否开启时间校正
        config.setMaxDiffTimeInterval(5 * 60L) // 本地时间和服务器时间之间允许的最大偏差：5分钟
        config.setAutoHeatMap(true) // 开启点击图功能
        config.setAutoTrackPageView(true) // 开启Activity自动采集
        config.setAutoTrackFragmentPageView(true) // 开启Fragment自动采集
        config.setAutoTrackClick(true) // 开启控件点击事件自动采集。
        // A null userId skips identify, so the agent starts without a user id being set here.
        if(null != userId){
            ObtarenAgent.identify(context, userId)
        }
        ObtarenAgent.init(context, config)
        ObtarenAgent.registerSuperProperty(context, PACKAGE_NAME, XHAppUtil.getPackageName());
        // The package name is always registered, but roles only when the list is non-null.
        if(null != roles){
            ObtarenAgent.registerSuperProperty(context, ROLES, roles);
        }
        ObtarenAgent.setUploadURL(context, uploadUrl)  // 设置数据发送地址
        // These two URLs have no fallback constants, so they are null whenever statistics is null.
        ObtarenAgent.setVisitorDebugURL(context, statistics?.visitorDebugURL)
        ObtarenAgent.setVisitorConfigURL(context, statistics?.visitorConfigURL)
    }
}
