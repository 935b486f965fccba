/*
 * Shows a short toast from any thread using CommonCoreManager's context. Null or empty text is
 * skipped before any hop to the main thread.
 */
package com.xh.tingsd.commoncore.util

import android.widget.Toast
import com.xh.tingsd.commoncore.CommonCoreManager
import com.xh.tingsd.commoncore.rx.RxFunctions

/**
 * desc 线程安全的 Toast：任意线程调用都在主线程显示
 */
object ToastSafeUtil {

    @JvmStatic
    fun showShort(msg: String?) {
        if (msg.isNullOrEmpty()) return
        RxFunctions.runMainThreadSafe {
            Toast.makeText(CommonCoreManager.get().context, msg, Toast.LENGTH_SHORT).show()
        }
    }
}
