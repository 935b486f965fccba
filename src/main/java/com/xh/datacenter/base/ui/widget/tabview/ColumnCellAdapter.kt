/*
 * Feeds the table's body rows into a vertical list, with each item bound through a RowView. The
 * shared scroll synchronizer and the table are handed over before the Row data, because setData
 * needs the table for the header and the synchronizer for the scroll row.
 */
package com.xh.datacenter.base.ui.widget.tabview

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.datacenter.base.R

class ColumnCellAdapter(
    val slideSyncHelper: SlideSyncHelper,
    val tableView: TableView
) :
    BaseQuickAdapter<Row, BaseViewHolder>(R.layout.view_table_column) {
    override fun convert(helper: BaseViewHolder, item: Row) {
        helper.getView<RowView>(R.id.rowView)
            .run {
                setSlideSyncHelper(slideSyncHelper)
                setTableView(tableView)
                setData(item)
            }
    }
}
