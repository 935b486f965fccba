/*
 * A singleton that init wires up. It stores the application, sets the global App, registers
 * lifecycle callbacks and calls CPVDBroadcastWraper.registerCPVD. Foreground state comes from a
 * counter of started minus stopped activities, and each switch is logged through UserEventHelper.
 * initControl routes the control manager's exit callback to exitApp. exitApp logs the exit, closes
 * the database, unregisters the broadcast, stops SyncService and then calls killAllProcess.
 */
package com.xh.datacenter.init

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import com.xh.xhcore.common.base.XhBaseApplication
import com.xuehai.service.control.ControlRealTimeManager
import com.xuehai.service.control.SyncService
import com.xuehai.service.control.TimeControl
import com.xh.xhcore.common.util.XHAppUtil
import com.xh.datacenter.common.helper.UserEventHelper
import com.xh.datacenter.common.manager.DBManager

/**
 * Reading App before AppManager.init assigns it throws UninitializedPropertyAccessException.
 */
lateinit var App: XhBaseApplication

/** The same application object, as DataCenterApplication. */
val app: DataCenterApplication get() = App as DataCenterApplication

class AppManager private constructor() {
    private var application: Application? = null
    var isOnForeground = false
        private set
    /**
     * Example: A starts (0→1, foreground), B starts (1→2), A stops (2→1, no change), B stops (1→0,
     * background).
     */
    private var activityCount = 0

    companion object {
        /**
         * The lazy delegate uses Kotlin's default synchronized mode, so concurrent first calls
         * share one instance.
         */
        private val instance by lazy { AppManager() }
        @JvmStatic
        fun get() = instance

        const val TAG = "AppManager"
    }

    fun init(application: XhBaseApplication) {
        this.application = application
        App = application
        registerActivityLifecycle()
        CPVDBroadcastWraper.registerCPVD(application)
    }


    private fun registerActivityLifecycle() {
        //设置监听器,管理页面是否在前台
        application?.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityPaused(activity: Activity) {}

            override fun onActivityStarted(activity: Activity) {
                if (activityCount == 0) {
                    //应用切换到前台
                    whenOnTop()
                }
                activityCount++
            }

            override fun onActivityDestroyed(activity: Activity?) {
                // Page in/out logging runs only for non-null activities.
                activity?.run { UserEventHelper.pageOut(this) }
            }

            override fun onActivityStopped(activity: Activity) {
                activityCount--
                if (activityCount == 0) {
                    //应用切换到后台
                    whenOnBackground()
                }
            }

            override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
                activity?.run { UserEventHelper.pageIn(this) }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityResumed(activity: Activity) {

            }
        })
    }

    fun initControl() {
        // Uses XhBaseApplication.getXhBaseApplication() rather than the application stored by
        // init.
        ControlRealTimeManager.get().init(XhBaseApplication.getXhBaseApplication(), ControlRealTimeManager.Config()).setControlCallBack(object : ControlRealTimeManager.ControlRealTimeCallBack {
            override fun onExit(activity: Activity, timeControl: TimeControl) {
                UserEventHelper.event("当前处于情景管控-退出")
                exitApp()
            }
        })
    }

    /**
     * 切换到后台
     */
    private fun whenOnBackground() {
        UserEventHelper.event(">>>应用切换到后台 : " + XhBaseApplication.sPackageName)
        isOnForeground = false
    }

    /**
     * 切换到前台
     */
    private fun whenOnTop() {
        UserEventHelper.event(">>>应用切换到前台 : " + XhBaseApplication.sPackageName)
        isOnForeground = true
    }


    /**
     * 退出应用
     */
    fun exitApp() {

        UserEventHelper.event("退出应用")
        //关闭数据库
        DBManager.get().close()
        CPVDBroadcastWraper.unRegisterCPVD()
        //结束同步服务
        application?.stopService(Intent(application, SyncService::class.java))

        XHAppUtil.killAllProcess()
    }
}
