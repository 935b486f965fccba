/*
 * Builds a single-choice popup list on top of SelectSimplePopWindow. Each row shows an item's name
 * and is marked selected when the base class reports it as chosen, and an optional hook can
 * restyle that TextView. The popup is sized either by a fixed dp width or, when minWidth is given,
 * by a minimum width on the size view. An arrow view registered through setArrowView is switched
 * open when the popup is created and closed when it is dismissed.
 */
package com.xh.datacenter.base.ui.base

import android.content.Context
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.datacenter.base.R
import com.xh.tingsd.commoncore.widget.size.SizeFrameLayout
import com.xh.tingsd.commonui.help.ViewHelper
import com.xh.tingsd.commonui.popup.SelectPopItem
import com.xh.tingsd.commonui.popup.SelectSimplePopWindow
import com.xh.xhcore.common.util.DensityUtil

open class SimpleSelectMorePop<T : SelectPopItem>(
    context: Context,
    items: List<T>,
    val width: Float = 166F,
    val minWidth: Float? = null,
    private val itemTextViewAction: ((TextView) -> Unit)? = null
) : SelectSimplePopWindow<T>(context, items) {
    private var SHADOW_WIDTH: Int = 0

    init {
        setItemResId(com.xh.datacenter.base.R.layout.pop_item_select_simple)
    }

    override fun initSizeView(sizeView: SizeFrameLayout) {
        super.initSizeView(sizeView)
        // Runs only when minWidth is set, and the value is in dp, so 120F becomes dp2px(120F)
        // pixels.
        minWidth?.apply { sizeView.minimumWidth = DensityUtil.dp2px(this) }
    }

    override fun onPopupWindowCreated() {
        super.onPopupWindowCreated()
        // With a minimum width, the fixed width is skipped and 0 is passed. Otherwise the dp width
        // plus a shadow margin on each side is converted, so 166F with SHADOW_WIDTH 0 gives
        // dp2px(166F).
        if (minWidth != null) {
            setWidth(0)
        } else {
            setWidth(DensityUtil.dp2px(width + SHADOW_WIDTH + SHADOW_WIDTH))
        }
        arrowView?.run { ViewHelper.updateSwOpen(this, true, true) }
    }

    override fun onPopupWindowDismiss() {
        super.onPopupWindowDismiss()
        arrowView?.run { ViewHelper.updateSwOpen(this, false, true) }
    }

    override fun getContentView(): View {
        return super.getContentView()
    }

    override fun showAtAnchorView(anchor: View, vertGravity: Int, horizGravity: Int, x: Int, y: Int) {
        super.showAtAnchorView(
            anchor, vertGravity, horizGravity,
            calculateX(horizGravity, x),
            y - SHADOW_WIDTH
        )
    }

    // Offsets x by the shadow width according to the horizontal gravity
    fun calculateX(horizGravity: Int, x: Int): Int {
        return when (horizGravity) {
            1, 3 -> x - SHADOW_WIDTH
            2, 4 -> x + SHADOW_WIDTH
            else -> x
        }
    }

    private var arrowView: View? = null

    override fun convertDefItem(helper: BaseViewHolder, item: T): SelectSimplePopWindow<T> {
        helper.getView<TextView>(com.xh.datacenter.base.R.id.tv_item)?.apply {
            text = item.name
            // Selection state comes from the base class's isSelect, and itemTextViewAction runs
            // last, so its changes to the TextView win.
            isSelected = isSelect(item)
            itemTextViewAction?.invoke(this)
        }
        return this
    }

    fun setArrowView(arrowView: View?): SelectSimplePopWindow<T> {
        this.arrowView = arrowView
        return this
    }
}
