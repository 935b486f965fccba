/*
 * Describes a filler cell with no content in the learning-map table. bindView gives it a
 * background and outer padding by its position in the row, like the other cells in this package.
 * It also shows the divider line on every column except the last.
 */
package com.xh.datacenter.modules.filepreview.learningmap.view

import android.view.View
import com.xh.datacenter.R
import com.xh.datacenter.base.ui.widget.tabview.Cell
import com.xh.datacenter.base.ui.widget.tabview.TableView
import com.xh.datacenter.modules.filepreview.learningmap.drawable.BottomLeftTopDrawable
import com.xh.datacenter.modules.filepreview.learningmap.drawable.BottomLeftTopRadiusDrawable
import com.xh.tingsd.commoncore.ext.dp2px

data class LearningMapCellEmpty(
    private val _rowIndex: Int,
    private val _columnIndex: Int,
    private val _columnSize: Int
) : Cell {
    override val rowIndex: Int
        get() = _rowIndex
    override val columnIndex: Int
        get() = _columnIndex

    override val type: Int
        get() = LearningMapRowCell.CELL_TYPE_CELL_EMPTY

    override fun bindView(view: View, tableView: TableView) {
        // These two lookups have no null check, so the layout must contain fl_content_parent and
        // fl_root.
        val backgroundView = view.findViewById<View>(R.id.fl_content_parent)
        val flRoot = view.findViewById<View>(R.id.fl_root)
        // 第一个
        if (_columnIndex == 0) {
            backgroundView.background = BottomLeftTopRadiusDrawable(tableView.context)
            // CELL_PADDING is 5 dp and is converted to pixels here. Only the row's outer edge gets
            // padding.
            flRoot.setPadding(LearningMapRowCell.CELL_PADDING.dp2px(), 0, 0, 0)
        } else if (_columnIndex == _columnSize - 1) { // 最后一个
            backgroundView.setBackgroundResource(R.drawable.shape_cell_title_right)
            flRoot.setPadding(0, 0, LearningMapRowCell.CELL_PADDING.dp2px(), 0)
        } else {// 中间
            backgroundView.background = BottomLeftTopDrawable(tableView.context)
            flRoot.setPadding(0, 0, 0, 0)
        }
        val line = view.findViewById<View>(R.id.v_line)
        // With _columnSize 3, columns 0 and 1 show the line and column 2 hides it. A single-column
        // row hides it, because column 0 is then also the last column.
        line?.visibility =
            if (_columnIndex == _columnSize - 1) View.GONE else View.VISIBLE
    }

    override fun getLayoutResId(): Int {
        return R.layout.item_learning_map_cell_empty
    }
}
