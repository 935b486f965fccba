package com.xh.tingsd.commoncore.help

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * desc Json 工具
 */
object JsonHelper {

    @JvmStatic
    val gson: Gson by lazy { Gson() }

    @JvmStatic
    fun toJson(any: Any?): String {
        return gson.toJson(any)
    }

    /**
     * Null instead of an exception when the object cannot be serialised.
     */
    @JvmStatic
    fun toJsonSafe(any: Any?): String? {
        return try {
            gson.toJson(any)
        } catch (e: Exception) {
            LogHelper.e("JsonHelper", "toJson 失败：${e.message}")
            null
        }
    }

    /**
     * Null for null, empty or malformed json.
     */
    @JvmStatic
    fun <T> fromJson(json: String?, clazz: Class<T>): T? {
        return fromJson<T>(json, clazz as Type)
    }

    @JvmStatic
    fun <T> fromJson(json: String?, type: Type): T? {
        if (json.isNullOrEmpty()) return null
        return try {
            gson.fromJson<T>(json, type)
        } catch (e: Exception) {
            LogHelper.e("JsonHelper", "fromJson 失败：${e.message}")
            null
        }
    }

    /**
     * The type of List<clazz>, e.g. for String gives List<String>.
     */
    @JvmStatic
    fun <T> getListType(clazz: Class<T>): Type {
        return TypeToken.getParameterized(List::class.java, clazz).type
    }
}
