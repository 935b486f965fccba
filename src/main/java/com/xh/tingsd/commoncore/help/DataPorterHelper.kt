package com.xh.tingsd.commoncore.help

import android.os.Bundle
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * desc 通过 Bundle 传递大数据：对象留在进程内，Bundle 里只放一个令牌
 * The object lives as long as the process, so a recreated screen in the same process still finds
 * it; after a process restart getFromBundle gives null.
 */
object DataPorterHelper {

    private val store = ConcurrentHashMap<String, Any>()

    @JvmStatic
    fun saveToBundle(key: String, value: Any?, bundle: Bundle) {
        if (value == null) {
            bundle.remove(key)
            return
        }
        val token = store.entries.firstOrNull { it.value === value }?.key ?: UUID.randomUUID().toString()
        store[token] = value
        bundle.putString(key, token)
    }

    @JvmStatic
    fun getFromBundle(key: String, bundle: Bundle): Any? {
        val token = bundle.getString(key) ?: return null
        return store[token]
    }
}
