package com.xh.tingsd.commoncore.ext

import android.view.View
import androidx.fragment.app.Fragment
import com.xh.tingsd.commoncore.help.MessageHelper
import com.xh.xhcore.common.util.DensityUtil

/**
 * dp 转 px，四舍五入，e.g. 5f on a 2x screen gives 10
 */
fun Float.dp2px(): Int = DensityUtil.dp2px(this)

fun show(view: View) {
    view.visibility = View.VISIBLE
}

fun hide(view: View) {
    view.visibility = View.GONE
}

fun Fragment.toast(msg: String) {
    MessageHelper.showToast(msg)
}
