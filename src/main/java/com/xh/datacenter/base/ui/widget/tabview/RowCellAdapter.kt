/*
 * Shows a row's cells side by side, each in its own layout, and binds each one by passing the item
 * view to the cell.
 */
package com.xh.datacenter.base.ui.widget.tabview

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class RowCellAdapter : BaseMultiItemQuickAdapter<Cell, BaseViewHolder>(null) {
    private var tableView: TableView? = null
    fun setTableView(tableView: TableView?) {
        this.tableView = tableView
    }

    override fun setNewData(data: MutableList<Cell>?) {
        // Each cell's type is mapped to its layout before the list is replaced, so every type can
        // be inflated; a repeated type just maps again.
        data?.forEach { addItemType(it.getItemType(), it.getLayoutResId()) }
        super.setNewData(data)
    }

    override fun convert(helper: BaseViewHolder, item: Cell) {
        // While no table is set, the cell's view is left unbound.
        tableView?.let { tableView1 ->
            item.bindView(helper.itemView, tableView1)
        }
    }
}
