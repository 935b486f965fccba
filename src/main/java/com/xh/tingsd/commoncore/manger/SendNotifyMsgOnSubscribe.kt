/*
 * Turns an app-notification send into a Single. Subscribing hands the targets and message to the
 * messenger along with a callback wrapping the emitter, which settles the Single later. A throw
 * during the call itself ends the Single with a ResponseRemoteException.
 */
package com.xh.tingsd.commoncore.manger

import com.xh.arespunc.IAppMessenger
import com.xh.responsenotify.NotifyTarget
import com.xh.responsenotify.msg.XYNotifyMessage
import com.xh.tingsd.commoncore.http.base.RxNetHelper
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

/**
 * desc 通过响应发送应用通知；结果由响应回调给出
 */
class SendNotifyMsgOnSubscribe(
    private val iAppMessenger: IAppMessenger,
    private val notifyTargetList: List<NotifyTarget>,
    private val xyNotifyMessage: XYNotifyMessage
) : SingleOnSubscribe<String> {

    override fun subscribe(emitter: SingleEmitter<String>) {
        try {
            iAppMessenger.sendNotifyMsg(
                notifyTargetList, xyNotifyMessage,
                ResponseAppManager.IAppMessengerCallbackRx(emitter)
            )
        } catch (e: Exception) {
            RxNetHelper.safeOnError(emitter, ResponseAppManager.ResponseRemoteException(e.message ?: "通知发送失败"))
        }
    }
}
