/*
 * A table widget that splits its rows into a header row and body rows. The first Row goes to a
 * fixed RowView at the top. The remaining rows go to a vertical list whose items are also
 * RowViews. All of these share one SlideSyncHelper and this view, so horizontal scrolling moves
 * every row together and cells can reach the table.
 */
package com.xh.datacenter.base.ui.widget.tabview

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xh.datacenter.base.R

class TableView : FrameLayout {
    var onCellListener: OnCellListener? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    init {
        // This inflation must run before the findViewById fields below, since initializers run in
        // declaration order.
        inflate(context, R.layout.view_table_view, this)
    }

    private val tableHeader: RowView = findViewById(R.id.headerRowView)
    private val tableContentRcv: RecyclerView = findViewById(R.id.column_rcv_content)

    private val slideSyncHelper: SlideSyncHelper by lazy { SlideSyncHelper() }

    private val tableContentAdapter: ColumnCellAdapter by lazy {
        ColumnCellAdapter(slideSyncHelper, this)
    }

    init {
        tableContentRcv.layoutManager = LinearLayoutManager(context)
        tableContentRcv.adapter = tableContentAdapter
        // Up to 1000 off-screen rows are kept bound, which avoids rebinding them as they scroll
        // back.
        tableContentRcv.setItemViewCacheSize(1000)
        tableHeader.setSlideSyncHelper(slideSyncHelper)
        tableHeader.setTableView(this)
    }

    fun setData(rowList: List<Row>) {
        val tableHeaderRow = rowList.firstOrNull()
        initTableHeader(tableHeaderRow)
        val tableContentRowList = try {
            // For an empty list, takeLast(-1) throws and the catch yields an empty body; a single
            // row gives a header and no body.
            rowList.takeLast(rowList.size - 1)
        } catch (e: Throwable) {
            arrayListOf<Row>()
        }
        initTableContent(tableContentRowList)
    }

    private fun initTableHeader(row: Row?) {
        tableHeader.setData(row)
    }

    private fun initTableContent(rowList: List<Row>) {
        tableContentAdapter.setNewData(rowList)
    }
}
