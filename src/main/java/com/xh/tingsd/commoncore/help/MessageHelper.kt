package com.xh.tingsd.commoncore.help

import com.xh.tingsd.commoncore.util.ToastSafeUtil

/**
 * desc 提示信息
 */
object MessageHelper {

    /**
     * Safe from any thread; a null or empty message shows nothing.
     */
    @JvmStatic
    fun showToast(msg: String?) {
        ToastSafeUtil.showShort(msg)
    }
}
