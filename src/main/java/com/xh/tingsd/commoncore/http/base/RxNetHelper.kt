package com.xh.tingsd.commoncore.http.base

import com.google.gson.JsonParser
import com.xh.tingsd.commoncore.exception.CustomException
import com.xh.tingsd.commoncore.exception.XHNetException
import com.xh.tingsd.commoncore.help.JsonHelper
import com.xh.tingsd.commoncore.help.LogHelper
import com.xh.tingsd.commoncore.http.DefHandelCallBack
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestProxy
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.Call
import okhttp3.Response
import java.io.IOException
import java.lang.reflect.Type

/**
 * desc 网络请求的 Rx 工具
 * Replies follow the server contract: HTTP 200 carries the bare json of the expected type (a String
 * result is the raw body), any other status carries {"code": Long, "msg": String}.
 */
object RxNetHelper {

    private const val TAG = "RxNetHelper"

    /**
     * 子线程请求，主线程回调
     */
    @JvmStatic
    fun <T> main(): SingleTransformer<T, T> {
        return SingleTransformer { upstream ->
            upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        }
    }

    /**
     * Emits the error only while the emitter is still subscribed; a disposed one drops it.
     */
    @JvmStatic
    fun safeOnError(emitter: SingleEmitter<*>, t: Throwable) {
        emitter.tryOnError(t)
    }

    /**
     * 用平台的请求构建器发送请求，按 type 解析结果
     */
    @JvmStatic
    fun <T> createRequest(request: XHRequestProxy, type: Type): Single<T> {
        return Single.create<T> { emitter ->
            try {
                val result: T = parse(request.execute(), type)
                emitter.onSuccess(result)
            } catch (e: Throwable) {
                safeOnError(emitter, toNetError(e))
            }
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Runs an OkHttp call when subscribed; disposing cancels it.
     */
    internal fun <T> execute(call: () -> Call, type: Type): Single<T> {
        return Single.create<T> { emitter ->
            try {
                val realCall = call()
                emitter.setCancellable { realCall.cancel() }
                val result: T = parse(realCall.execute(), type)
                emitter.onSuccess(result)
            } catch (e: Throwable) {
                safeOnError(emitter, toNetError(e))
            }
        }.subscribeOn(Schedulers.io())
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> parse(response: Response, type: Type): T {
        response.use {
            val body = it.body()?.string() ?: ""
            if (!it.isSuccessful) {
                throw errorOf(it.code(), body, it.request().url().toString())
            }
            if (type == String::class.java) return body as T
            return JsonHelper.gson.fromJson<T>(body, type)
                ?: throw CustomException("服务器返回数据为空")
        }
    }

    private fun errorOf(httpCode: Int, body: String, url: String): XHNetException {
        LogHelper.e(TAG, "请求失败 $httpCode $url $body")
        var code = httpCode.toLong()
        var msg: String? = null
        try {
            val json = JsonParser.parseString(body).asJsonObject
            json.get("code")?.takeIf { e -> e.isJsonPrimitive }?.let { e -> code = DefHandelCallBack.fullCode(e.asLong) }
            json.get("msg")?.takeIf { e -> e.isJsonPrimitive }?.let { e -> msg = e.asString }
        } catch (e: Exception) {
            // Not the error json: the status code stands for the error.
        }
        val showMsg = msg ?: "请求失败($httpCode)，请稍后再试"
        return XHNetException(XHNetException.ErrorInfo(code), showMsg)
    }

    /**
     * Transport failures become an XHNetException with code -1; errors already made here pass.
     */
    private fun toNetError(e: Throwable): Throwable {
        return when (e) {
            is XHNetException, is CustomException -> e
            is IOException -> XHNetException(XHNetException.ErrorInfo(-1), "网络连接失败，请检查网络后再试", e)
            else -> XHNetException(XHNetException.ErrorInfo(-1), "数据解析失败，请稍后再试", e)
        }
    }
}
