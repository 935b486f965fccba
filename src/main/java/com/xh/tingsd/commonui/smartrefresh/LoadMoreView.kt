/*
 * Builds a SmartRefreshLayout footer in code: a hidden spinner followed by a gray label. The
 * library reports state changes through onStateChanged, which maps each RefreshState to a label
 * and shows the spinner only while in Loading. setNoMoreData stores a flag that makes
 * onStateChanged return at once, so the no-more-data label stays until setNoMoreData(false) puts
 * back the pull label.
 */
package com.xh.tingsd.commonui.smartrefresh

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState

/**
 * desc 上拉加载更多的底部视图：提示文字随状态变化，加载中显示转圈
 */
open class LoadMoreView(context: Context) : LinearLayout(context), RefreshFooter {

    private val progressBar: ProgressBar
    private val textView: TextView
    private var noMoreData = false

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        val density = context.resources.displayMetrics.density
        minimumHeight = (60 * density).toInt()
        progressBar = ProgressBar(context).apply { visibility = View.GONE }
        // The spinner is 20 dp square with an 8 dp gap before the label; at density 2 that is 40
        // px and 16 px.
        addView(progressBar, LayoutParams((20 * density).toInt(), (20 * density).toInt()).apply {
            rightMargin = (8 * density).toInt()
        })
        textView = TextView(context).apply {
            setTextColor(Color.parseColor("#999999"))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            text = PULL_TEXT
        }
        addView(textView)
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        if (noMoreData) return
        progressBar.visibility = if (newState == RefreshState.Loading) View.VISIBLE else View.GONE
        // States not listed here, such as None or PullUpToLoad, fall back to the pull text.
        textView.text = when (newState) {
            RefreshState.ReleaseToLoad -> "释放立即加载"
            RefreshState.Loading -> "正在加载..."
            RefreshState.LoadFinish -> "加载完成"
            else -> PULL_TEXT
        }
    }

    /**
     * Shows "没有更多数据了" while there is no more data; returns true as it shows that state.
     */
    override fun setNoMoreData(noMoreData: Boolean): Boolean {
        this.noMoreData = noMoreData
        progressBar.visibility = View.GONE
        textView.text = if (noMoreData) "没有更多数据了" else PULL_TEXT
        return true
    }

    private companion object {
        const val PULL_TEXT = "上拉加载更多"
    }
}
