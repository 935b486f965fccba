/*
 * Describes one bottom decoration cell of a learning-map table row. It reports its row, column and
 * type, and names its layout. When bound, it picks a line background and horizontal padding by
 * whether the cell is first, last or in between among _columnSize columns.
 */
package com.xh.datacenter.modules.filepreview.learningmap.view

import android.view.View
import com.xh.datacenter.R
import com.xh.datacenter.base.ui.widget.tabview.Cell
import com.xh.datacenter.base.ui.widget.tabview.TableView
import com.xh.tingsd.commoncore.ext.dp2px

// 底部装饰线
data class LearningMapCellBottomLine(
    private val _rowIndex: Int,
    private val _columnIndex: Int,
    private val _columnSize: Int
) : Cell {
    override val rowIndex: Int
        get() = _rowIndex
    override val columnIndex: Int
        get() = _columnIndex

    override val type: Int
        get() = LearningMapRowCell.CELL_TYPE_CELL_BOTTOM_LINE

    override fun bindView(view: View, tableView: TableView) {
        // If either view is missing from the inflated layout, binding stops and nothing is styled.
        val vLine = view.findViewById<View>(R.id.v_line)?: return
        val flRoot = view.findViewById<View>(R.id.fl_root)?: return

        // With _columnSize 4, column 0 takes the left style, column 3 the right style and columns
        // 1 and 2 the center style. With _columnSize 1, column 0 matches this first branch.
        if (_columnIndex == 0) {
            vLine.setBackgroundResource(R.drawable.bg_learning_map_bottom_line_left)
            flRoot.setPadding(10F.dp2px(), 0, 0, 0)
        } else if (_columnIndex == _columnSize - 1) {
            vLine.setBackgroundResource(R.drawable.bg_learning_map_bottom_line_right)
            flRoot.setPadding(0, 0, 10F.dp2px(), 0)
        } else {
            vLine.setBackgroundResource(R.drawable.bg_learning_map_bottom_line_center)
            flRoot.setPadding(0, 0, 0, 0)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.item_learning_map_cell_bottom_line
    }
}
