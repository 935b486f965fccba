/*
 * Turns the messenger's callback-style group send into a Single. On subscribe, the call is made
 * with a callback that holds the emitter and later settles the result. A throw during the call
 * itself becomes a ResponseRemoteException passed through safeOnError.
 */
package com.xh.tingsd.commoncore.manger

import com.xh.arespunc.IMessenger
import com.xh.tingsd.commoncore.http.base.RxNetHelper
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

/**
 * desc 通过响应群发消息；结果由响应回调给出
 */
class SendGroupMsgOnSubscribe(
    private val iMessenger: IMessenger,
    private val contactIdList: List<Int>,
    private val noticeTitle: String,
    private val groupType: Int,
    private val msgContent: String
) : SingleOnSubscribe<String> {

    override fun subscribe(emitter: SingleEmitter<String>) {
        try {
            iMessenger.sendGroupMsg(
                contactIdList, noticeTitle, groupType, msgContent,
                ResponseAppManager.IMessengerCallbackRx(emitter)
            )
        } catch (e: Exception) {
            // An exception with no message gets the fixed text instead.
            RxNetHelper.safeOnError(emitter, ResponseAppManager.ResponseRemoteException(e.message ?: "信息发送失败"))
        }
    }
}
