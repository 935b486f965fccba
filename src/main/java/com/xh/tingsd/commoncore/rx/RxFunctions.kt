package com.xh.tingsd.commoncore.rx

import android.os.Handler
import android.os.Looper
import com.xh.tingsd.commoncore.help.LogHelper

/**
 * desc Rx 辅助方法
 */
object RxFunctions {

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * 在主线程执行，异常只记录不抛出。On the main thread it runs at once, otherwise it is posted.
     */
    @JvmStatic
    fun runMainThreadSafe(block: () -> Unit) {
        val safe = Runnable {
            try {
                block()
            } catch (e: Exception) {
                LogHelper.e("RxFunctions", "主线程执行异常：${e.message}")
            }
        }
        if (Looper.myLooper() == Looper.getMainLooper()) safe.run() else mainHandler.post(safe)
    }
}
