/*
 * Keeps every registered row's horizontal scroll offset equal. It records the last offset and
 * copies it to all other views whenever one of them scrolls.
 */
package com.xh.datacenter.base.ui.widget.tabview

import androidx.recyclerview.widget.RecyclerView

/**
 * 慢滑同步器
 * 给每一行添加统一的滑动监听，当其中一个滑动时，其它的会做出响应
 */
class SlideSyncHelper : RecyclerView.OnScrollListener(), TableScrollView.OnScrollListener {
    private val TAG = "SlideSyncHelper"

    private val viewList: ArrayList<TableScrollView> by lazy { arrayListOf<TableScrollView>() }
    private var scrollX = 0

    fun add(view: TableScrollView) {
        if (!viewList.contains(view)) viewList.add(view)
        // The listener is detached around scrollTo so that the programmatic scroll does not report
        // back and start another sync pass.
        view.addScrollListener(null)
        view.scrollTo(scrollX, 0)
        view.addScrollListener(this)
    }

    override fun onScrolled(view: TableScrollView, dx: Int, dy: Int) {
        // For example, if row A moves to 120, every other row is scrolled to 120 and a newly added
        // row starts at 120.
        scrollX = view.scrollX
        viewList.forEach {
            if (it != view) {
                it.addScrollListener(null)
                it.scrollTo(scrollX, 0)
                it.addScrollListener(this)
            }
        }
    }

}
