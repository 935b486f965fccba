package com.xh.tingsd.commoncore.util

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.xh.tingsd.commoncore.CommonCoreManager
import com.xh.tingsd.commoncore.help.LogHelper

/**
 * desc 线程安全的 Toast：任意线程调用都在主线程显示
 */
object ToastSafeUtil {

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun showShort(msg: String?) {
        if (msg.isNullOrEmpty()) return
        val show = Runnable {
            try {
                Toast.makeText(CommonCoreManager.get().context, msg, Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                LogHelper.e("ToastSafeUtil", "toast 失败：${e.message}")
            }
        }
        if (Looper.myLooper() == Looper.getMainLooper()) show.run() else mainHandler.post(show)
    }
}
