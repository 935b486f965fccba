/*
 * Popup of sort groups, each holding SortItem options, with one selected option id shared across
 * all groups. A row click works out the next option from selectedId, stores its id, redraws all
 * rows, closes the popup and then runs onSelect with that option as receiver. convertDefItem reads
 * the same selectedId, so the group holding the selected option is highlighted and shows that
 * option's icon.
 */
package com.xh.datacenter.base.ui.pop

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.datacenter.base.R
import com.xh.tingsd.commonui.popup.SelectSimplePopWindow

/**
 * 分组排序弹窗: 每组一行, 选中组显示当前排序图标; 再次点选同一组时切换到 nextId (升降序互换)
 */
class SortPopWindow private constructor(
    context: Context,
    private val sortItems: List<SortPopItem>,
    private var selectedId: String,
    private val onSelect: SortItem.() -> Unit
) : SelectSimplePopWindow<SortPopItem>(context, sortItems) {

    init {
        setItemResId(R.layout.pop_item_sort_name_time)
    }

    override fun initRcv(recyclerView: RecyclerView) {
        recyclerView.layoutManager = LinearLayoutManager(context)
        initItemDecoration(recyclerView)
        val adapter = getAdapter(this)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            val group = sortItems[position]
            val current = group.sortList.firstOrNull { it.id == selectedId }
            // If the selected id belongs to another group, this group's first option is picked. If
            // the current option's nextId is in the group, that option is picked. If the nextId is
            // not found, the current option stays. Each group needs at least one option, since
            // first() throws on an empty list.
            val next = if (current == null) {
                group.sortList.first()
            } else {
                group.sortList.firstOrNull { it.id == current.nextId } ?: current
            }
            selectedId = next.id
            adapter.notifyDataSetChanged()
            popupWindow?.dismiss()
            next.onSelect()
        }
    }

    override fun convertDefItem(helper: BaseViewHolder, item: SortPopItem): SelectSimplePopWindow<SortPopItem> {
        val current = item.sortList.firstOrNull { it.id == selectedId }
        helper.getView<TextView>(R.id.tv_item)?.apply {
            text = item.name
            isSelected = current != null
        }
        helper.getView<ImageView>(R.id.iv_state)?.apply {
            visibility = if (current == null) View.GONE else View.VISIBLE
            current?.let { setImageResource(it.selectImg) }
        }
        return this
    }

    companion object {
        fun create(
            context: Context,
            items: List<SortPopItem>,
            selectedId: String,
            onSelect: SortItem.() -> Unit
        ): SortPopWindow = SortPopWindow(context, items, selectedId, onSelect)
    }
}
