/*
 * Builds placeholder views through SimpleEmptyView.create: dataEmptyView uses a fixed image and
 * message, and resourceEmptyView takes both from the caller. @JvmStatic lets Java code call them
 * as static methods.
 */
package com.xh.datacenter.base.helper

import android.content.Context
import android.view.View
import com.xh.datacenter.base.R
import com.xh.datacenter.base.ui.widget.SimpleEmptyView
import kotlin.jvm.JvmStatic

object EmptyViewHelper {

    @JvmStatic
    fun dataEmptyView(context: Context): View {
        return SimpleEmptyView.create(context, R.mipmap.empty_bg1, "还没有任何数据")
    }

    @JvmStatic
    fun resourceEmptyView(context: Context, resId: Int, msg: String): View {
        return SimpleEmptyView.create(context, resId, msg)
    }

}
