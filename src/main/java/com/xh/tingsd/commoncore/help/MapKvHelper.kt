package com.xh.tingsd.commoncore.help

import android.content.Context
import android.content.SharedPreferences
import com.xh.tingsd.commoncore.CommonCoreManager

/**
 * desc 持久化的键值存储
 * Values are kept as text: strings as they are, numbers and booleans as their text, any other
 * object as json.
 */
object MapKvHelper {

    private const val NAME = "tingsd_map_kv"
    private const val FLAG = "1"

    private val prefs: SharedPreferences
        get() = CommonCoreManager.get().context.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun put(key: String, value: Any?) {
        val text = when (value) {
            null -> null
            is String -> value
            is Number, is Boolean, is Char -> value.toString()
            else -> JsonHelper.toJson(value)
        }
        prefs.edit().apply {
            if (text == null) remove(key) else putString(key, text)
        }.apply()
    }

    /**
     * The stored text, or null when the key is absent.
     */
    @JvmStatic
    fun get(key: String): String? {
        return prefs.getString(key, null)
    }

    @JvmStatic
    @JvmOverloads
    fun getString(key: String, def: String = ""): String {
        return get(key) ?: def
    }

    /**
     * def when the key is absent or its text is not a whole number.
     */
    @JvmStatic
    fun getInt(key: String, def: Int): Int {
        return get(key)?.toIntOrNull() ?: def
    }

    @JvmStatic
    fun contains(key: String): Boolean {
        return prefs.contains(key)
    }

    /**
     * 设置一次性标记
     */
    @JvmStatic
    fun addFlag(key: String) {
        put(key, FLAG)
    }

    @JvmStatic
    fun haveFlag(key: String): Boolean {
        return get(key) == FLAG
    }
}
