/*
 * A horizontal scroll view that reports each scroll change to a single listener and slows flings
 * sharply.
 */
package com.xh.datacenter.base.ui.widget.tabview

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView

class TableScrollView : HorizontalScrollView {

    private var mOnScrollListener: OnScrollListener? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Only one listener is held, so each call replaces the previous one and null silences reports.
     */
    fun addScrollListener(onScrollListener: OnScrollListener?) {
        mOnScrollListener = onScrollListener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        mOnScrollListener?.onScrolled(this, l, t)
    }

    override fun fling(velocityX: Int) {
        // The velocity is divided by 1000 before the fling, so 3000 becomes 3 and the fling barely
        // carries.
        super.fling(velocityX / 1000)
    }

    interface OnScrollListener {
        fun onScrolled(view: TableScrollView, dx: Int, dy: Int)
    }

}
