package com.xh.tingsd.commonui.dialog.loading

import android.content.Context

/**
 * desc 加载框：show 与 dismiss 须在同一个实例上调用
 */
interface Loading {
    fun show(context: Context, msg: String?)
    fun dismiss()
}
