/*
 * Draws a divider drawable for each child of a RecyclerView that uses a LinearLayoutManager: a
 * strip below the child in vertical lists, and a strip along the child's left edge in horizontal
 * ones. getItemOffsets reserves the drawable's intrinsic height at the bottom or its width at the
 * right. onDraw walks the attached children, filters them by startOffset, endOffset and the Skip
 * rules, and then paints. Both methods copy the layout manager's orientation into one shared
 * field. Without a drawable neither method does anything. Because isSkip is a vararg, Kotlin
 * callers can pass the paddings after it only by name.
 */
package com.xh.datacenter.base.ui.widget

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * description: Linear布局item之间分隔器
 */
class RecyclerLinearItemDecoration @JvmOverloads constructor(
    /***
     * 起始（从0开始计数）偏移量，在[startOffset] 之前不绘制分隔器
     */
    val startOffset: Int,
    /**
     * 末尾（从0开始计数）偏移量，在距底部（见代码）[endOffset]内不绘制分隔器
     */
    val endOffset: Int,
    val drawable: Drawable?,
    /***
     * 不绘制分隔器以下条件
     */
    vararg val isSkip: Skip = emptyArray(),
    val paddingLeft: Int = 0,
    val paddingTop: Int = 0,
    val paddingRight: Int = 0,
    val paddingBottom: Int = 0
) : RecyclerView.ItemDecoration() {

    /**
     * Each rule is checked for every visible child in onDraw, and returning true leaves that child
     * without a divider. Its space from getItemOffsets is still reserved.
     */
    interface Skip {
        fun isSkip(
            decoration: RecyclerLinearItemDecoration,
            parent: RecyclerView,
            holder: RecyclerView.ViewHolder
        ): Boolean
    }

    object SkipBaseQuickAdapterNotDefaultViewHolder : Skip {
        override fun isSkip(
            decoration: RecyclerLinearItemDecoration,
            parent: RecyclerView,
            holder: RecyclerView.ViewHolder
        ): Boolean {
            // True only for a BaseViewHolder whose view type is not 0, so holders of other classes
            // are never skipped by this rule.
            return holder is BaseViewHolder && holder.itemViewType != 0
        }
    }

    object SkipBaseQuickAdapterFooterPreviousViewHolder : Skip {
        override fun isSkip(
            decoration: RecyclerLinearItemDecoration,
            parent: RecyclerView,
            holder: RecyclerView.ViewHolder
        ): Boolean {
            val adapter = parent.adapter
            // Counts back from the last attached child. Example: with 6 children, endOffset 1 and
            // 1 footer, indices 4 and 5 give 2 and 1, both at most 2, so both are skipped.
            val isSkip =
                holder is BaseViewHolder
                        && adapter is BaseQuickAdapter<*, *>
                        && parent.childCount - parent.indexOfChild(holder.itemView) <= decoration.endOffset + adapter.footerLayoutCount
            return isSkip
        }
    }


    /**
     * onDraw and getItemOffsets both refresh this from the LinearLayoutManager before using it.
     */
    private var orientation = RecyclerView.VERTICAL


    /**
     * A scratch rectangle reused for every child, which each draw helper refills from
     * getDecoratedBoundsWithMargins before changing it.
     */
    private val mBound = Rect()


    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (drawable == null) return
        val layoutManager = parent.layoutManager as? LinearLayoutManager ?: return
        // 对子View进行范围判断，如果进入了屏幕可见区域，就给它绘制上分割线
        val childCount = parent.childCount
        orientation = layoutManager.orientation

        // i indexes attached children, not adapter positions, so startOffset and endOffset count
        // from the first and last child currently laid out.
        for (i in 0 until childCount) {
            val child: View = parent.getChildAt(i)
            if (i < startOffset) continue
            // Example: with 5 children and endOffset 1, the last child gives 5 - 4 = 1 and is
            // skipped, while endOffset 0 skips none.
            if (childCount - i <= endOffset) continue

            val childHolder = parent.getChildViewHolder(child)
            if (isSkip.any { it.isSkip(this, parent, childHolder) }) continue


            if (RecyclerView.VERTICAL == orientation) drawHorizontalLine(
                c,
                parent,
                child,
                layoutManager
            )
            else drawVerticalLine(c, parent, child, layoutManager)

        }

    }

    // 绘制水平分割线
    private fun drawHorizontalLine(
        c: Canvas,
        parent: RecyclerView,
        child: View,
        layoutManager: LinearLayoutManager
    ) {
        drawable ?: return
        // 获得child的布局信息
        layoutManager.getDecoratedBoundsWithMargins(child, mBound)
        // 从child底部开始，加上分割线高度，得到分割线的底部
        val bottom = mBound.bottom
        // The strip starts at the bottom edge of the decorated bounds and is as tall as the
        // drawable, with its left and right moved inward by the paddings.
        val top = bottom + drawable.intrinsicHeight
        mBound.top = bottom
        mBound.bottom = top
        mBound.left += paddingLeft
        mBound.right -= paddingRight
        // 设置好分割线的坐标位置，绘制之
        drawable.bounds = mBound
        drawable.draw(c)
    }

    // 绘制竖直分割线
    private fun drawVerticalLine(
        c: Canvas,
        parent: RecyclerView,
        child: View,
        layoutManager: LinearLayoutManager
    ) {
        drawable ?: return
        layoutManager.getDecoratedBoundsWithMargins(
            child, mBound
        )
        val left = mBound.left
        // The strip spans the drawable's width from the left edge of the decorated bounds, with
        // its top and bottom moved inward by the paddings.
        val right = left + drawable.intrinsicWidth
        mBound.left = left
        mBound.right = right
        mBound.top += paddingTop
        mBound.bottom -= paddingBottom
        drawable.bounds = mBound
        drawable.draw(c)
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        drawable ?: return
        // 根据RecyclerView的方向，设置 outRect 的下或者右的偏移，即腾出分隔线的位置
        orientation = (parent.layoutManager as? LinearLayoutManager)?.orientation ?: orientation
        // Every item gets this space, because startOffset, endOffset and the Skip rules affect
        // only drawing.
        if (orientation == RecyclerView.VERTICAL) {
            outRect.bottom = drawable.intrinsicHeight
        } else {
            outRect.right = drawable.intrinsicWidth
        }

    }
}
