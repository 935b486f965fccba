/*
 * Draws one table row as a fixed header cell next to a horizontally scrolling strip of the
 * remaining cells. setData splits the Row into the first cell and the rest. The header is inflated
 * directly into a frame, and the rest go to a RowCellAdapter inside a TableScrollView. The scroll
 * view is then registered with the shared SlideSyncHelper so that all rows move together.
 * setTableView must come before setData, or the header stays empty and the content cells are not
 * bound.
 */
package com.xh.datacenter.base.ui.widget.tabview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xh.datacenter.base.R

class RowView : FrameLayout {
    private var tableView: TableView? = null

    private var slideSyncHelper: SlideSyncHelper? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Init blocks and property initializers run in declaration order, so the layout is inflated
     * here before the findViewById fields below are read.
     */
    init {
        inflate(context, R.layout.view_table_row, this)
    }

    private val headerView: FrameLayout = findViewById(R.id.row_header)

    private val contentViewH: TableScrollView = findViewById(R.id.sv)
    private val contentView: RecyclerView = findViewById(R.id.row_rcv_cell)

    private val contentAdapter: RowCellAdapter by lazy {
        RowCellAdapter()
    }

    init {
        contentView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        contentView.setHasFixedSize(true)
        contentView.adapter = contentAdapter
    }

    fun setSlideSyncHelper(slideSyncHelper: SlideSyncHelper) {
        this.slideSyncHelper = slideSyncHelper
    }

    fun setTableView(tableView: TableView?) {
        this.tableView = tableView
        contentAdapter.setTableView(tableView)
    }

    fun setData(row: Row?) {
        val headerCell = row?.columnList?.firstOrNull()
        initHeader(headerCell)
        val contentCellList: List<Cell> = try {
            // For a row with no cells, size - 1 is -1, so takeLast throws and the catch yields an
            // empty list. A null row also yields an empty list.
            row?.columnList?.takeLast(row.columnList.size - 1) ?: arrayListOf()
        } catch (e: Throwable) {
            arrayListOf()
        }
        initContent(contentCellList)
    }

    /**
     * 同步子View的高度
     */
    private fun syncViewHeight() {
        post {
            if (headerView.measuredHeight != contentViewH.measuredHeight) {
                if (headerView.measuredHeight > contentViewH.measuredHeight) {
                    setViewHeight(contentViewH, headerView.measuredHeight)
                } else {
                    setViewHeight(headerView, contentViewH.measuredHeight)
                }
            }
        }
    }

    private fun setViewHeight(view: View, heightTemp: Int) {
        val tagLayoutParams = view.layoutParams
        tagLayoutParams.height = heightTemp
        view.layoutParams = tagLayoutParams
    }

    private fun initHeader(headerCell: Cell?) {
        // Old header views are cleared first, so a recycled RowView never shows two headers.
        headerView.removeAllViews()
        headerCell?.let { cell ->
            tableView?.let {tableView ->
                View.inflate(tableView.context, cell.getLayoutResId(), headerView)
                    .also { view ->
                        cell.bindView(view, tableView)
                    }
            }
        }
    }

    private fun initContent(cellList: List<Cell>) {
        contentAdapter.setNewData(cellList.toMutableList())
        // Adding a view twice is ignored by the helper, which also scrolls this row to the shared
        // offset, so a rebound row lines up with the others.
        slideSyncHelper?.add(contentViewH)
    }
}
