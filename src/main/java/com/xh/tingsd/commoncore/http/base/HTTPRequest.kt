package com.xh.tingsd.commoncore.http.base

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.xh.tingsd.commoncore.CommonCoreManager
import com.xh.tingsd.commoncore.exception.CustomException
import com.xh.tingsd.commoncore.help.JsonHelper
import com.xh.xhcore.common.http.XHMicroServer
import io.reactivex.Single
import okhttp3.Call
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

/**
 * desc 应用的网络请求
 * The path, filled by String.format with the extra arguments, is appended to the base URL of the
 * micro-service given to CommonCoreManager.initNet. GET and DELETE send the data as query
 * parameters, POST, PUT and PATCH as a json body. Nothing is sent before the Single is subscribed.
 */
class HTTPRequest private constructor(private val method: String, private val path: String) {

    companion object {
        private val JSON = MediaType.get("application/json; charset=utf-8")

        private val client by lazy {
            OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build()
        }

        /**
         * Extra arguments beyond the path's placeholders are ignored.
         */
        @JvmStatic
        fun sendGet(path: String, vararg args: Any?) = HTTPRequest("GET", String.format(path, *args))

        @JvmStatic
        fun sendPost(path: String, vararg args: Any?) = HTTPRequest("POST", String.format(path, *args))

        @JvmStatic
        fun sendPut(path: String, vararg args: Any?) = HTTPRequest("PUT", String.format(path, *args))

        @JvmStatic
        fun sendPatch(path: String, vararg args: Any?) = HTTPRequest("PATCH", String.format(path, *args))

        @JvmStatic
        fun sendDelete(path: String, vararg args: Any?) = HTTPRequest("DELETE", String.format(path, *args))
    }

    private var data: Any? = null

    /**
     * 请求数据：Map 或参数对象；null 字段不发送
     */
    fun setData(data: Any?): HTTPRequest {
        this.data = data
        return this
    }

    fun <T> send(clazz: Class<T>): Single<T> {
        return send(clazz as Type)
    }

    fun <T> send(type: Type): Single<T> {
        return RxNetHelper.execute({ createCall() }, type)
    }

    fun <T> sendList(clazz: Class<T>): Single<List<T>> {
        return send(JsonHelper.getListType(clazz))
    }

    private fun createCall(): Call {
        val serverType = CommonCoreManager.get().serverType ?: throw CustomException("网络未初始化")
        val base = XHMicroServer.getInstance().getServerUrl(serverType)
        if (base.isNullOrEmpty()) throw CustomException("服务地址未配置：$serverType")
        val url = HttpUrl.parse(base + path)?.newBuilder() ?: throw CustomException("请求地址错误：$base$path")
        val body = when (method) {
            "GET", "DELETE" -> {
                queryParams().forEach { (name, value) -> url.addQueryParameter(name, value) }
                null
            }
            else -> RequestBody.create(JSON, data?.let { JsonHelper.toJson(it) } ?: "")
        }
        val request = Request.Builder().url(url.build()).method(method, body).build()
        return client.newCall(request)
    }

    /**
     * Each field of the data as name=value; a list is sent joined with commas, e.g. [1,2] as "1,2".
     */
    private fun queryParams(): List<Pair<String, String>> {
        val tree = data?.let { JsonHelper.gson.toJsonTree(it) } ?: return emptyList()
        if (!tree.isJsonObject) return emptyList()
        return tree.asJsonObject.entrySet().mapNotNull { (name, value) ->
            textOf(value)?.let { name to it }
        }
    }

    private fun textOf(value: JsonElement): String? {
        return when {
            value.isJsonNull -> null
            value.isJsonPrimitive -> value.asString
            value is JsonArray -> value.mapNotNull { textOf(it) }.joinToString(",")
            else -> value.toString()
        }
    }
}
