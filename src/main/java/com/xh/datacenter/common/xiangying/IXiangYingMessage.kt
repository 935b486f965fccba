/*
 * Builds and sends a notification. sendToXiangYing turns each target into a NotifyTarget from its
 * type value and id. It then wraps provideXiangYingMessage in an XYNotifyMessage keyed by the app
 * package name, adds the app name and icon URL, and returns the Single from ResponseAppManager.
 * Implementers supply content and targets. The default message is plain text. App is a lateinit,
 * so AppManager.init must have run before sendToXiangYing or the default name provider is called.
 */
package com.xh.datacenter.common.xiangying

import com.xh.datacenter.R
import com.xh.datacenter.init.App
import com.xh.responsenotify.NotifyTarget
import com.xh.responsenotify.msg.XYNotifyMessage
import com.xh.responsenotify.msg.XYTextObject
import com.xh.tingsd.commoncore.manger.ResponseAppManager
import io.reactivex.Single

interface IXiangYingMessage {
    fun sendToXiangYing(): Single<String> {
        val targets = provideTargets().map {
            NotifyTarget(it.type.value, it.id)
        }

        val message = XYNotifyMessage(App.getPackageName(), provideXiangYingMessage())
        message.appName = provideAppName()
        message.iconUrl = provideIconUrl()
        return ResponseAppManager.get().sendNotifyMsg(App, targets, message)
    }

    fun provideContent(): String
    fun provideTargets(): List<XiangYingTarget>
    fun provideAppName() = App.getString(R.string.app_name)
    fun provideIconUrl() = ICON_URL

    fun provideXiangYingMessage(): XYNotifyMessage.IMessageObject {
        val message = XYTextObject()
        message.content = provideContent()
        return message
    }

    companion object {
        private const val ICON_URL = "https://files.example/SB201001/misback/icon/20201102/e78e785d48d3b79058380685251f2de0.png"
    }
}
