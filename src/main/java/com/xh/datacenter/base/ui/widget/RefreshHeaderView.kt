/*
 * Pull-to-refresh header for SmartRefreshLayout: a centered text view whose message follows the
 * layout's refresh state as onStateChanged reports it.
 */
package com.xh.datacenter.base.ui.widget

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState

/**
 * 下拉刷新头: 按刷新状态显示提示文字
 */
class RefreshHeaderView(context: Context) : FrameLayout(context), RefreshHeader {

    private val tvState = TextView(context).apply {
        // ARGB with alpha 0x99 over a dark color, so the text is partly transparent.
        setTextColor(Color.parseColor("#99080B1A"))
        textSize = 14f
        text = "下拉刷新"
    }

    init {
        // 60 dp converted to pixels; for example, density 2.0 gives 120 px.
        minimumHeight = (60 * resources.displayMetrics.density).toInt()
        addView(tvState, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        // States not listed here keep whatever text was shown last.
        when (newState) {
            RefreshState.None, RefreshState.PullDownToRefresh -> tvState.text = "下拉刷新"
            RefreshState.ReleaseToRefresh -> tvState.text = "释放立即刷新"
            RefreshState.Refreshing -> tvState.text = "正在刷新..."
            RefreshState.RefreshFinish -> tvState.text = "刷新完成"
            else -> Unit
        }
    }
}
