/*
 * Binds to two services in a separate app package (a messenger service and an app-messenger
 * service) and exposes them as RxJava Singles for sending single, group and notification messages.
 * ResponseAppManager is one lazily created shared instance that caches each bound binder interface
 * in a field; onResume binds both services and onDestroy unbinds both. Senders call getIMessenger
 * or getIAppMessenger, which check that the package is installed and then reuse the cached
 * interface or bind and wait for onServiceConnected. They then flatMap into a Single built by an
 * OnSubscribe class, and the callback stubs at the end complete that Single with the remote reply
 * string or a ResponseAppException.
 */
package com.xh.tingsd.commoncore.manger

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.xh.arespunc.IAppMessenger
import com.xh.arespunc.IAppMessengerCallback
import com.xh.arespunc.IMessenger
import com.xh.arespunc.IMessengerCallback
import com.xh.responsenotify.NotifyTarget
import com.xh.responsenotify.msg.XYNotifyMessage
import com.xh.tingsd.commoncore.exception.CustomException
import com.xh.tingsd.commoncore.help.AppHelper
import com.xh.tingsd.commoncore.http.base.RxNetHelper
import com.xh.xhcore.common.base.XhBaseApplication
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.SingleTransformer
import java.util.concurrent.TimeUnit

class ResponseAppManager {

    /**
     * canNext is true for ResponseRemoteException and ResponseConnectTimeOut and false for the
     * other subclasses here; nothing in this class reads it.
     */
    open class ResponseAppException(msg: String,val canNext:Boolean = false) : CustomException(msg)
    open class ResponseRemoteException(msg: String) : ResponseAppException(msg,true)
    /**
     * extra carries a short reason telling which check failed, for example the service intent
     * resolving to nothing or asInterface returning null.
     */
    open class ResponseAppNotSupport(
            val msg: String = "响应版本太低，请更新响应后再试。",
            val extra: String
    ) : ResponseAppException(msg, false)
    open class ResponseNotInstallException(msg:String = "您没有安装响应") : ResponseAppException(msg,false)
    open class ResponseConnectTimeOut(msg:String = "连接响应超时，请手动打开响应重试") : ResponseAppException(msg,true)

    /**
     * Non-null means the service is connected, so bindMessenger and getIMessenger reuse it without
     * binding again; onServiceConnected sets it, and disconnect or unbind clears it.
     */
    internal var messenger: IMessenger? = null
    internal var appMessenger:IAppMessenger? = null
    /**
     * Kept so that unbindMessenger can pass unbindService the same connection object that was
     * given to bindService.
     */
    private var serviceConnection: ServiceConnection? = null
    private var appServiceConnection: ServiceConnection? = null

    companion object {
        private const val PACKAGE_NAME = "com.xh.arespunc"
        private const val ACTION = "com.xh.arespunc.messengerService"
        private const val ACTION_IAPP_MESSENGER = "com.xh.arespunc.appMessengerService"
        /**
         * SYNCHRONIZED lazy init makes concurrent first calls to get() share one instance.
         */
        @JvmStatic
        private val instance: ResponseAppManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ResponseAppManager()
        }

        @JvmStatic
        fun get(): ResponseAppManager {
            return instance
        }
    }

    /**
     * Binds without an emitter, so the interfaces are only cached for later sends; the Boolean
     * results are ignored.
     */
    fun onResume(context: Context){
        bindMessenger(context)
        bindAppMessenger(context)
    }
    fun onDestroy(context: Context){
        unbindMessenger(context)
        unbindAppMessenger(context)
    }

    /**
     * 检查是否安装了
     */
    fun checkInstall(): Boolean {
        val packageManager = XhBaseApplication.getXhBaseApplication<XhBaseApplication>().packageManager
        // getLaunchIntentForPackage returns null when the package has no launcher activity, so
        // such an install also counts as not installed.
        val intent = packageManager.getLaunchIntentForPackage(PACKAGE_NAME)
        return intent != null
    }

    /**
     * 检查是否安装了
     */
    fun checkInstallRx(): Single<Boolean> {
        return if (checkInstall()) Single.just(true) else Single.error(ResponseNotInstallException())
    }

    /**
     * 绑定远端Service
     * @param context
     * @return true 绑定服务成功
     */
    fun bindMessenger(context: Context,emitter:SingleEmitter<IMessenger>? = null):Boolean {
        //获取messenger
        messenger?.apply {
            // The return inside apply leaves bindMessenger itself, so a cached messenger is handed
            // to the emitter with no new binding.
            emitter?.onSuccess(this)
            return true
        }
        //判断是否存在响应接受service
        if (!AppHelper.haveServices(createIntent())) {
            // When createIntent matches no service, the emitter fails with ResponseAppNotSupport
            // and false is returned before any bind is tried.
            emitter?.let {
                RxNetHelper.safeOnError(it, ResponseAppNotSupport(extra = "Service 不存在"))
            }
            return false
        }
        // bindService returning true only means binding has started; the emitter is completed
        // later from this callback, which Android runs on the main thread.
        val tempConnection = object : ServiceConnection {
            override fun onServiceConnected(
                    name: ComponentName,
                    service: IBinder
            ) {
                // asInterface gives null for a null binder, which is reported as
                // ResponseAppNotSupport instead of a success.
                IMessenger.Stub.asInterface(service)?.apply {
                    messenger = this
                    emitter?.onSuccess(this)
                } ?: run {
                    emitter?.let {
                        RxNetHelper.safeOnError(it, ResponseAppNotSupport(extra = "IMessenger is null"))
                    }
                }
            }

            override fun onServiceDisconnected(name: ComponentName) {
                // After a disconnect the cache is empty, so the next bindMessenger call unbinds
                // the old connection and binds a new one.
                messenger = null
            }
        }
        // Releases any earlier connection first, because once serviceConnection is overwritten
        // there is no reference left to unbind it.
        unbindMessenger(context)
        serviceConnection = tempConnection
        serviceConnection?.let {tConnection->
            try {
                // BIND_AUTO_CREATE starts the service if it is not running; a false result means
                // the system refused the bind and is reported as ResponseConnectTimeOut.
                val bindResult = context.bindService(createIntent(),tConnection,Context.BIND_AUTO_CREATE)
                if(!bindResult){
                    emitter?.let { it.also {
                        RxNetHelper.safeOnError(it, ResponseConnectTimeOut())
                    } }
                }
                return bindResult;
            }catch (e:Exception){
                // An exception thrown by bindService (for example a SecurityException) is sent to
                // the emitter, and the method then falls through to return false.
                emitter?.let {
                    RxNetHelper.safeOnError(it, ResponseConnectTimeOut())
                }
            }
        }

        return false;
    }

    fun createIntent() = Intent().apply {
        action = ACTION
        `package` = PACKAGE_NAME
    }

    fun unbindMessenger(context:Context){
        this.serviceConnection?.let {tConnection->
            try {
                // unbindService throws if the connection is not registered; that is swallowed so
                // the fields below are always cleared.
                context.unbindService(tConnection)
            }catch (e:Exception){}
        }
        this.serviceConnection = null
        this.messenger = null
    }

    /**
     * Mirrors bindMessenger for the app-messenger service, with the same caching, service check,
     * unbind-then-bind order and error types, but using createAppIntent and appServiceConnection.
     */
    fun bindAppMessenger(context: Context,emitter:SingleEmitter<IAppMessenger>? = null):Boolean {
        //获取messenger
        appMessenger?.apply {
            emitter?.onSuccess(this)
            return true
        }
        //判断是否存在响应接受service
        if (!AppHelper.haveServices(createAppIntent())) {
            emitter?.let {
                RxNetHelper.safeOnError(it, ResponseAppNotSupport(extra = "AppService 不存在"))
            }
            return false
        }
        val tempConnection = object : ServiceConnection {
            override fun onServiceConnected(
                    name: ComponentName,
                    service: IBinder
            ) {
                IAppMessenger.Stub.asInterface(service)?.apply {
                    appMessenger = this
                    emitter?.onSuccess(this)
                } ?: run {
                    emitter?.let {
                        RxNetHelper.safeOnError(it, ResponseAppNotSupport(extra = "IAppMessenger is null"))
                    }
                }
            }

            override fun onServiceDisconnected(name: ComponentName) {
                appMessenger = null
            }
        }
        unbindAppMessenger(context)
        appServiceConnection = tempConnection
        appServiceConnection?.let {tConnection->
            try {
                val bindResult = context.bindService(createAppIntent(),tConnection,Context.BIND_AUTO_CREATE)
                if(!bindResult){
                    emitter?.let { it.also {
                        RxNetHelper.safeOnError(it, ResponseConnectTimeOut())
                    } }
                }
                return bindResult;
            }catch (e:Exception){
                emitter?.let {
                    RxNetHelper.safeOnError(it, ResponseConnectTimeOut())
                }
            }
        }

        return false;
    }

    fun createAppIntent() = Intent().apply {
        action = ACTION_IAPP_MESSENGER
        `package` = PACKAGE_NAME
    }

    fun unbindAppMessenger(context:Context){
        this.appServiceConnection?.let {tConnection->
            try {
                context.unbindService(tConnection)
            }catch (e:Exception){}
        }
        this.appServiceConnection = null
        this.appMessenger = null
    }



    fun getIMessenger(context: Context):Single<IMessenger> {
        //检测是否安装
        return checkInstallRx().flatMap {
            if(it){
                messenger?.apply {
                    return@flatMap Single.just(this)
                }
                // Single.create is lazy: binding runs only on subscription, and the emitter
                // completes when onServiceConnected fires or when bindMessenger reports an error.
                return@flatMap Single.create(object :SingleOnSubscribe<IMessenger> {
                    override fun subscribe(emitter: SingleEmitter<IMessenger>) {
                        try {
                            val bindMessengerResult = bindMessenger(context,emitter)
                            if(!bindMessengerResult){
                                // A false result is reported here as well, so the subscriber still
                                // gets an error if bindMessenger returned false without signalling
                                // the emitter.
                                RxNetHelper.safeOnError(emitter, ResponseConnectTimeOut("连接IMessenger 失败"))
                            }
                        }catch (e:Exception){
                            RxNetHelper.safeOnError(emitter, ResponseConnectTimeOut("连接IMessenger 失败"))
                        }
                    }
                })
            }
            return@flatMap Single.error(ResponseNotInstallException())
        }
    }

    fun getIAppMessenger(context: Context):Single<IAppMessenger> {
        //检测是否安装
        return checkInstallRx().flatMap {
            if(it){
                appMessenger?.apply {
                    return@flatMap Single.just(this)
                }
                return@flatMap Single.create(object :SingleOnSubscribe<IAppMessenger> {
                    override fun subscribe(emitter: SingleEmitter<IAppMessenger>) {
                        try {
                            val bindAppMessengerResult = bindAppMessenger(context,emitter)
                            if(!bindAppMessengerResult){
                                RxNetHelper.safeOnError(emitter, ResponseConnectTimeOut())
                            }
                        }catch (e:Exception){
                            RxNetHelper.safeOnError(emitter, ResponseConnectTimeOut())
                        }
                    }
                })
            }
            return@flatMap Single.error(ResponseNotInstallException())
        }
    }


///////////////////////////////////////////单人消息///////////////////////////////////////////////////////

    /**
     * 发送单一接受者
     */
    fun sendSingleMsg(context: Context,contactId:Int,msgContent: String):Single<String>{
        // The 2-second timeout covers only obtaining the messenger (install check plus binding);
        // the send inside flatMap is not bounded by it, and expiry raises a TimeoutException
        // rather than ResponseConnectTimeOut.
        return getIMessenger(context)
                .timeout(2,TimeUnit.SECONDS)
                .flatMap {
                    sendSingleMsg(contactId,msgContent,it)
                }
    }


    /**
     * Builds the send directly over an already connected messenger, which skips the install check
     * and binding.
     */
    fun sendSingleMsg(contactId:Int,msgContent: String,iMessenger: IMessenger):Single<String>{
        return Single.create(SendSingleMsgOnSubscribe(iMessenger,contactId, msgContent))
    }

///////////////////////////////////////////群发消息///////////////////////////////////////////////////
    /**
     * 发送群发消息
     */
    fun sendGroupMsg(context: Context,contactIdList:List<Int>,noticeTitle:String, groupType: Int, msgContent: String):Single<String>{
        return getIMessenger(context)
            .timeout(2,TimeUnit.SECONDS)
            .flatMap {
                sendGroupMsg(contactIdList, noticeTitle, groupType, msgContent, it)
            }
    }
    fun sendGroupMsg(contactIdList:List<Int>,noticeTitle:String, groupType: Int, msgContent: String,iMessenger: IMessenger):Single<String>{
        return Single.create(SendGroupMsgOnSubscribe(iMessenger, contactIdList, noticeTitle, groupType, msgContent))
    }

////////////////////////////////////////////app通知消息///////////////////////////////////////////////
    /**
     * 发送app通知消息
     */
    fun sendNotifyMsg(context: Context,notifyTargetList:List<NotifyTarget>, xyNotifyMessage: XYNotifyMessage):Single<String>{
        return getIAppMessenger(context)
                .timeout(2,TimeUnit.SECONDS)
                .compose(error())
                .flatMap {
                    sendNotifyMsg(notifyTargetList, xyNotifyMessage, it)
                }
    }
    fun sendNotifyMsg(notifyTargetList:List<NotifyTarget>, xyNotifyMessage: XYNotifyMessage,iAppMessenger: IAppMessenger):Single<String>{
        return Single.create(SendNotifyMsgOnSubscribe(iAppMessenger, notifyTargetList, xyNotifyMessage))
    }



    /**
     * Generic factory, so compose can infer T from the upstream Single.
     */
    private fun <T> error() : SingleTransformer<T,T> {
        return ErrorTransformer<T>()
    }

    /**
     * Binder stub handed to the remote side; its callbacks arrive on a binder thread and finish
     * the Single, with a null json becoming an empty string.
     */
    internal class IMessengerCallbackRx(val emitter:SingleEmitter<String>) : IMessengerCallback.Stub(){
        override fun onSuccess(json: String?) {
            emitter.onSuccess(json?:"")
        }

        override fun onFailed(msg: String?) {
            // A null failure message falls back to a default text, so the exception message is
            // never null.
            RxNetHelper.safeOnError(emitter, ResponseAppException(msg?:"信息发送失败"))
        }
    }

    internal class IAppMessengerCallbackRx(val emitter:SingleEmitter<String>) : IAppMessengerCallback.Stub(){

        override fun onSuccess(json: String?) {
            emitter.onSuccess(json?:"")
        }

        override fun onFailed(code: Int,msg: String?) {
            // The error code is appended only when msg is null: code 3 with msg null gives
            // "信息发送失败, 错误码：3", while a non-null msg is used as it is and the code is dropped.
            RxNetHelper.safeOnError(emitter, ResponseAppException(msg?:"信息发送失败, 错误码："+code))
        }
    }

}
