/*
 * Shows a sort menu whose rows switch between time, file and default orderings, with each row's
 * state stored as a numeric string in its id. A click rewrites every item's id: the tapped row
 * moves to its next active state and every other row falls back to its group's inactive code. The
 * list is then redrawn and the tapped item is passed to back. convertDefItem maps each id to the
 * row's icon, visibility and selected flag, and width and x offset follow the same rules as
 * SimpleSelectMorePop.
 */
package com.xh.datacenter.base.ui.base

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.datacenter.base.R
import com.xh.datacenter.base.ui.getFullTag
import com.xh.tingsd.commoncore.call.Action
import com.xh.tingsd.commoncore.help.OnClickHelper
import com.xh.tingsd.commoncore.widget.size.SizeFrameLayout
import com.xh.tingsd.commonui.popup.SelectPopItem
import com.xh.tingsd.commonui.popup.SelectSimplePopWindow
import com.xh.xhcore.common.util.DensityUtil

class SortByNameTimePop<T : SelectPopItem>(
        context: Context,
        val items: List<T>,
        val width: Float = 166F,
        val minWidth: Float? = null,
        var back: Action<T>? = null
) : SelectSimplePopWindow<T>(context, items) {
    private var SHADOW_WIDTH: Int = 0

    init {
        setItemResId(com.xh.datacenter.base.R.layout.pop_item_sort_name_time)
    }

    override fun onPopupWindowCreated() {
        super.onPopupWindowCreated()
        if (minWidth != null) {
            setWidth(0)
        } else {
            setWidth(DensityUtil.dp2px(width + SHADOW_WIDTH + SHADOW_WIDTH))
        }
    }

    override fun initSizeView(sizeView: SizeFrameLayout) {
        super.initSizeView(sizeView)
        minWidth?.apply { sizeView.minimumWidth = DensityUtil.dp2px(this) }
    }

    override fun getContentView(): View {
        return super.getContentView()
    }

    override fun initRcv(recyclerView: RecyclerView) {
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(context)
        initItemDecoration(recyclerView)
        val adapter = getAdapter(this)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener { adapter, view, position ->
            if (OnClickHelper.isFastDoubleClick()) {
                return@setOnItemClickListener
            }
            items.forEachIndexed { index, t ->
                val tag = t.id.toInt()
                when {
                    index == position -> {
                        // The tapped row toggles within its group: time goes from 0 or 2 to 1 and
                        // from 1 to 2, file goes from 6 or 8 to 7 and from 7 to 8, and default
                        // always becomes 9. For example, ids 0, 6, 9 with position 0 tapped become
                        // 1, 6, 100.
                        t.id = when {
                            tag >= 9 -> DEFAULT
                            tag < 5 -> if (TIME_ASCEND == t.id) {
                                TIME_DESCEND
                            } else {
                                TIME_ASCEND
                            }
                            else -> if (FILE_ASCEND == t.id) FILE_DESCEND else FILE_ASCEND
                        }
                    }
                    tag >= 9 -> {
                        t.id = DEFAULT_DEFAULT
                    }
                    tag < 5 -> {
                        t.id = DEFAULT_TIME
                    }
                    else -> {
                        t.id = DEFAULT_FILE
                    }
                }
            }
            val t = items[position]
            // Any row's id may have changed, so the whole list is rebound before the callback
            // receives the tapped item.
            adapter.notifyDataSetChanged()
            back?.apply(t)
        }
    }

    override fun showAtAnchorView(anchor: View, vertGravity: Int, horizGravity: Int, x: Int, y: Int) {
        // If popupWindow is null, nothing is shown. The window is shown unfocusable, the content
        // view gets the getFullTag() flags, and then focusable is restored and update() applies it
        // to the showing window.
        popupWindow?.apply {
            isFocusable = false
            super.showAtAnchorView(
                    anchor,
                    vertGravity,
                    horizGravity,
                    calculateX(horizGravity, x),
                    y - SHADOW_WIDTH
            )
            this.contentView?.systemUiVisibility = getFullTag()
            isFocusable = true
            update()
        }
    }


    // Offsets x by the shadow width according to the horizontal gravity
    fun calculateX(horizGravity: Int, x: Int): Int {
        return when (horizGravity) {
            1, 3 -> x - SHADOW_WIDTH
            2, 4 -> x + SHADOW_WIDTH
            else -> x
        }
    }


    override fun convertDefItem(helper: BaseViewHolder, item: T): SelectSimplePopWindow<T> {
        helper.getView<TextView>(com.xh.datacenter.base.R.id.tv_item)?.apply {
            text = item.name
        }
        helper.getView<ImageView>(com.xh.datacenter.base.R.id.iv_state)?.apply {
            setImageResource(
                    when {
                        item.id == DEFAULT -> R.mipmap.default_sort_icon
                        else -> R.drawable.bg_select_arrow
                    }
            )
            visibility = when {
                // The inactive codes 0, 6 and 100 hide the icon. The descending codes 2 and 8 set
                // it selected, while the ascending codes 1 and 7 leave it unselected.
                item.id == DEFAULT_TIME || item.id == DEFAULT_FILE || item.id == DEFAULT_DEFAULT -> View.GONE
                else -> View.VISIBLE
            }
            isSelected = item.id == TIME_DESCEND || item.id == FILE_DESCEND
        }
        return this
    }

    /**
     * The click handler relies on these codes being grouped by numeric range: 0 to 2 are time, 6
     * to 8 are file, and 9 and 100 are default. Within those groups, 0, 6 and 100 mark a group
     * that is not the chosen sort.
     */
    companion object {
        const val TIME_ASCEND = "1"
        const val TIME_DESCEND = "2"
        const val DEFAULT_TIME = "0"
        const val DEFAULT_FILE = "6"
        const val FILE_ASCEND = "7"
        const val FILE_DESCEND = "8"
        const val DEFAULT = "9"
        const val DEFAULT_DEFAULT = "100"
    }


}
