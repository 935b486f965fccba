/*
 * Registers one platform broadcast callback with CPVDManager and can unregister it later. Each
 * callback logs the broadcast through both UserEventHelper and LogHelper; the data-cleared and
 * launcher-logout broadcasts also end the app through AppManager. The callback is kept in an
 * object-level field, so repeated registerCPVD calls do nothing once it is set. unRegisterCPVD
 * takes its context from XhBaseApplication.mContext rather than from the caller, and it ignores
 * any failure.
 */
package com.xh.datacenter.init

import android.app.Application
import android.content.Context
import com.xh.datacenter.common.helper.UserEventHelper
import com.xh.tingsd.commoncore.help.LogHelper
import com.xh.xhcore.common.base.XhBaseApplication
import com.xuehai.provider.core.CPVDManager
import com.xuehai.provider.core.CPVDReceiver

object CPVDBroadcastWraper {
    private const val TAG = "CPVDReceiver"
    /**
     * Non-null once registerCPVD has run, and it serves as the register-once guard; unRegisterCPVD
     * does not reset it, so a later registerCPVD call does not register again.
     */
    private var broadcastCallback: CPVDReceiver.BroadcastCallback? = null

    fun registerCPVD(application: Application) {
        // 平台广播只注册一次
        if (broadcastCallback == null) {
            broadcastCallback = object : CPVDReceiver.BroadcastCallback() {
                override fun onSessionReset(context: Context) {
                    UserEventHelper.event("平台广播：重置用户信息")
                    LogHelper.i("LogHelper", "平台广播：重置用户信息")
                }

                override fun onResourceUpdate(datacode: String) {
                    UserEventHelper.event("平台广播：资源更新：$datacode")
                    LogHelper.i("LogHelper", "平台广播：资源更新：$datacode")
                }

                override fun onAppDataCleared() {
                    UserEventHelper.event("平台广播：清理数据")
                    LogHelper.i("LogHelper", "平台广播：清理数据")
                    // Once the app's data has been cleared, the process shuts down through
                    // AppManager rather than keep running.
                    AppManager.get().exitApp()
                }

                override fun onLauncherLogout() {
                    UserEventHelper.event("平台广播：退出应用")
                    LogHelper.i("LogHelper", "平台广播：退出应用")
                    AppManager.get().exitApp()
                }
            }
            // Registered under KEY_APPID from Config, with the callback object built just above.
            CPVDManager.registerCPVD(application, Config.AppKeyConfig.KEY_APPID, broadcastCallback)
        }
    }

    fun unRegisterCPVD() {
        // Does nothing when mContext is null, and any exception from CPVDManager is swallowed by
        // the empty catch.
        try {
            XhBaseApplication.mContext?.apply {
                CPVDManager.unRegisterCPVD(this)
            }
        } catch (e: Exception) {
        }
    }

}
