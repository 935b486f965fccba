/*
 * Wraps one lazily built Gson for JSON conversion both ways. Serialization falls back to toString,
 * and the reified readers capture the full generic type through an anonymous TypeToken subclass.
 */
package com.xh.datacenter.base.helper

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

object GsonHelper {

    val gson by lazy { Gson() }

    fun Any?.toJsonExt(): String = toJson(this)

    /**
     * The same as [toJsonExt], for callers outside this object: GsonHelper.toJsonExt(x).
     */
    @JvmName("toJsonExtOf")
    fun toJsonExt(src: Any?): String = toJson(src)

    inline fun <reified T> gsonTypeOf(): Type {
        return object : TypeToken<T>() {}.type
    }

    @JvmStatic
    inline fun <reified T> fromJson(json: String?): T? {
        // Any parse failure, including malformed JSON, yields null instead of throwing.
        return runCatching {
            gson.fromJson<T>(json, object : TypeToken<T>() {}.type)
        }.getOrNull()
    }

    @JvmStatic
    inline fun <reified T> fromJsonWithError(json: String?): T {
        // Unlike fromJson, parse errors propagate to the caller.
        return gson.fromJson<T>(json, object : TypeToken<T>() {}.type)
    }

    @JvmStatic
    fun <T> fromJsonJava(json: String?, type: Class<T>): T? {
        return gson.fromJson(json, type)
    }

    @JvmStatic
    fun toJson(src:Any?): String {
        return runCatching {
            gson.toJson(src)
        }.getOrElse { src?.toString() ?: ""}
    }

    inline fun <reified T> String?.fromJsonExt(): T? {
        return runCatching {
            gson.fromJson<T>(this, object : TypeToken<T>() {}.type)
        }.getOrNull()
    }

}
