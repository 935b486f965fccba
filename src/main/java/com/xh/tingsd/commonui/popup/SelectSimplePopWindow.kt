/*
 * Shows a list of items in a popup and tracks one selected id. onCreateContentView builds the
 * content: a SizeFrameLayout styled by initSizeView wraps a RecyclerView set up by initRcv, and
 * its adapter from getAdapter renders each row through convertDefItem. itemResId is read only when
 * getAdapter builds the adapter, so a later setItemResId does not change an adapter that already
 * exists. When a callback is set, a row click records that item's id, redraws the rows, calls the
 * callback with the item and dismisses the popup.
 */
package com.xh.tingsd.commonui.popup

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.tingsd.commoncore.base.BasePopupWindow
import com.xh.tingsd.commoncore.widget.size.SizeFrameLayout
import com.xh.tingsd.commonui.R

/**
 * desc 单选列表弹窗：点击一项即选中它、回调并关闭
 * The content is a SizeFrameLayout holding a RecyclerView of the items; the row layout is set by
 * setItemResId and must have a TextView with id tv_item.
 */
open class SelectSimplePopWindow<T : SelectPopItem>(
    context: Context,
    private val items: List<T>
) : BasePopupWindow(context, 0) {

    private var itemResId = R.layout.tsui_pop_item_select
    /**
     * Compared by string equality with item ids, so all items that share an id show as selected.
     */
    private var mSelect: String? = null
    private var callBack: ((T?) -> Unit)? = null

    /**
     * The id of the selected item, null before one is set.
     */
    val select: String?
        get() = mSelect

    fun setItemResId(resId: Int) {
        itemResId = resId
    }

    fun setSelect(select: String): SelectSimplePopWindow<T> {
        mSelect = select
        return this
    }

    fun setCallBack(callBack: (T?) -> Unit): SelectSimplePopWindow<T> {
        this.callBack = callBack
        return this
    }

    fun isSelect(item: T): Boolean {
        // A null mSelect matches no item, because an item's id is never null.
        return item.id == mSelect
    }

    override fun onCreateContentView(inflater: LayoutInflater): View {
        val sizeView = SizeFrameLayout(context)
        val recyclerView = RecyclerView(context)
        sizeView.addView(recyclerView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        initSizeView(sizeView)
        initRcv(recyclerView)
        return sizeView
    }

    /**
     * A white card with rounded corners.
     */
    open fun initSizeView(sizeView: SizeFrameLayout) {
        // Density turns dp into px: at density 3 the corner radius is 24 px and the padding 12 px.
        val density = context.resources.displayMetrics.density
        sizeView.background = GradientDrawable().apply {
            setColor(Color.WHITE)
            cornerRadius = 8 * density
        }
        val padding = (4 * density).toInt()
        sizeView.setPadding(padding, padding, padding, padding)
    }

    open fun initRcv(recyclerView: RecyclerView) {
        recyclerView.layoutManager = LinearLayoutManager(context)
        initItemDecoration(recyclerView)
        val adapter = getAdapter(this)
        recyclerView.adapter = adapter
        // mSelect is updated and the rows redrawn before the callback runs, so a callback that
        // reads select sees the new id; dismiss comes last.
        adapter.setOnItemClickListener { _, _, position ->
            // Popups that handle their own clicks set no callback and are left alone here.
            val call = callBack ?: return@setOnItemClickListener
            // A null item ends the click with nothing changed.
            val item = adapter.getItem(position) ?: return@setOnItemClickListener
            mSelect = item.id
            // Every row is redrawn because both the previously selected row and the new one must
            // change their selected state.
            adapter.notifyDataSetChanged()
            call(item)
            dismiss()
        }
    }

    open fun initItemDecoration(rcv: RecyclerView) {
        rcv.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
    }

    open fun getAdapter(pop: SelectSimplePopWindow<T>): BaseQuickAdapter<T, BaseViewHolder> {
        // convert calls through pop rather than the adapter itself, so a subclass override of
        // convertDefItem is the one used.
        return object : BaseQuickAdapter<T, BaseViewHolder>(itemResId, items) {
            override fun convert(helper: BaseViewHolder, item: T) {
                pop.convertDefItem(helper, item)
            }
        }
    }

    /**
     * Shows the item's name, selected when it is the selected item.
     */
    open fun convertDefItem(helper: BaseViewHolder, item: T): SelectSimplePopWindow<T> {
        // isSelected drives any selected-state color or drawable in the row layout: with select
        // set to "2", only rows whose id equals "2" are marked.
        helper.getView<TextView>(R.id.tv_item)?.apply {
            text = item.name
            isSelected = isSelect(item)
        }
        return this
    }

    fun onDismiss() {
        dismiss()
    }
}
