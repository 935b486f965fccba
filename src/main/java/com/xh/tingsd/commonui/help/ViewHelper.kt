/*
 * Stateless helpers for list setup and arrow rotation; each call acts only on the view passed in.
 */
package com.xh.tingsd.commonui.help

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * desc 界面工具
 */
object ViewHelper {

    /**
     * 竖向列表，项之间有分割线
     */
    @JvmStatic
    fun initRv(context: Context, rv: RecyclerView) {
        rv.layoutManager = LinearLayoutManager(context)
        rv.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
    }

    /**
     * 展开/收起箭头：展开时转 180 度
     */
    @JvmStatic
    fun updateSwOpen(view: View, isOpen: Boolean, isAnim: Boolean) {
        val rotation = if (isOpen) 180f else 0f
        // Cancelling first keeps a running rotation from finishing after the new state is applied:
        // closing quickly during an open animation ends at 0 degrees, not 180.
        view.animate().cancel()
        if (isAnim) {
            view.animate().rotation(rotation).setDuration(200).start()
        } else {
            view.rotation = rotation
        }
    }
}
