/*
 * Shows a grouped single-choice list in which each SelectMultiItem is drawn as a header or as a
 * selectable row, according to its item type. The two layouts are registered on a multi-type
 * adapter over the constructor list. Tapping a row hands the tapped item to the callback set
 * through setCallback and then dismisses the popup. bindHeader attaches no click listener.
 */
package com.xh.datacenter.base.ui.base

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.datacenter.base.R
import com.xh.datacenter.base.bean.SelectMultiItem
import com.xh.tingsd.commoncore.call.Action
import com.xh.tingsd.commonui.popup.SelectSimplePopWindow

class SimpleSelectMultiPop(
    val mContext: Context,
    val list: List<SelectMultiItem>
) : SimpleSelectMorePop<SelectMultiItem>(mContext, list) {
    companion object {
        const val TYPE_HEADER = 1
        const val TYPE_ITEM = 2
    }

    override fun getAdapter(pop: SelectSimplePopWindow<SelectMultiItem>): BaseQuickAdapter<SelectMultiItem, BaseViewHolder> {
        return SelectMultiPopAdapter()
    }

    // No item decoration between entries
    override fun initItemDecoration(rcv: RecyclerView) {
    }

    private var listener: Action<SelectMultiItem>? = null
    fun setCallback(callBack: Action<SelectMultiItem>?): SimpleSelectMultiPop {
        this.listener = callBack
        return this
    }

    private fun checkIsSelected(key: String?): Boolean {
        // A row counts as selected when its key equals the base class's select value, so a null
        // key matches only a null select.
        return key == select
    }

    private inner class SelectMultiPopAdapter : BaseMultiItemQuickAdapter<SelectMultiItem, BaseViewHolder>(list) {
        init {
            addItemType(TYPE_HEADER, R.layout.multi_pop_item_header)
            addItemType(TYPE_ITEM, R.layout.multi_pop_item_select)
        }

        override fun convert(helper: BaseViewHolder, item: SelectMultiItem?) {
            // View types other than TYPE_HEADER and TYPE_ITEM are left unbound.
            when (helper.itemViewType) {
                TYPE_HEADER -> bindHeader(helper, item)
                TYPE_ITEM -> bindItem(helper, item)
                else -> {

                }
            }
        }

        private fun bindHeader(helper: BaseViewHolder, item: SelectMultiItem?) {
            val itemView: View = helper.itemView
            itemView.findViewById<TextView>(R.id.tv_pop_item_header).text = item?.value ?: ""
        }

        private fun bindItem(helper: BaseViewHolder, item: SelectMultiItem?) {
            with(helper.itemView) {
                findViewById<TextView>(R.id.tv_item).text = item?.value ?: ""
                findViewById<TextView>(R.id.tv_item).isSelected = checkIsSelected(item?.key)
                setOnClickListener {
                    // The item is looked up by the holder's adapter position at click time rather
                    // than taken from the bound item, because the listener is reattached on every
                    // bind of a recycled view.
                    val item = getItem(helper.adapterPosition)
                    this@SimpleSelectMultiPop.listener?.apply(item)
                    onDismiss()
                }
            }
        }
    }
}
