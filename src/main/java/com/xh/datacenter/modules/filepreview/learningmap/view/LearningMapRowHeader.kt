/*
 * Describes a header cell in row 0 of the learning-map table that shows a group name for one
 * column. bindView sets the text and hides the divider after the last column. It then picks one of
 * three drawables and the outer padding by whether the column is first, last or in between. This
 * matches the edge handling of the other cells here.
 */
package com.xh.datacenter.modules.filepreview.learningmap.view

import android.view.View
import android.widget.TextView
import com.xh.datacenter.R
import com.xh.datacenter.base.ui.widget.tabview.Cell
import com.xh.datacenter.base.ui.widget.tabview.TableView
import com.xh.datacenter.common.api.dto.ProblemResource
import com.xh.datacenter.modules.filepreview.learningmap.drawable.LeftTopDrawable
import com.xh.datacenter.modules.filepreview.learningmap.drawable.LeftTopRadisDrawable
import com.xh.datacenter.modules.filepreview.learningmap.drawable.LeftTopRightRadiusDrawable
import com.xh.tingsd.commoncore.ext.dp2px

data class LearningMapRowHeader(
    private val _columnIndex: Int,
    private val _columnSize: Int,
    private val problemResource: ProblemResource? = null,
    private val name: String = problemResource?.groupName?: ""
) : Cell {
    override val columnIndex: Int
        get() = _columnIndex
    override val rowIndex: Int
        get() = 0

    override val type: Int
        get() = LearningMapRowCell.CELL_TYPE_ROW_HEADER

    override fun bindView(view: View, tableView: TableView) {
        // By default, name is problemResource's groupName, or empty text when either of them is
        // null.
        view.findViewById<TextView>(R.id.tv_name)?.setText(name)
        val line = view.findViewById<View>(R.id.v_line)
        // With _columnSize 4, columns 0 to 2 show the divider and column 3 hides it.
        line?.visibility =
            if (_columnIndex == _columnSize - 1) View.GONE else View.VISIBLE

        // Text and divider are set before these early returns, so a layout missing either
        // container still shows the name and line.
        val backgroundView = view.findViewById<View>(R.id.fl_content_parent)?:return
        val flRoot = view.findViewById<View>(R.id.fl_root)?:return
        // With _columnSize 1, column 0 is both first and last. This branch wins, so that column
        // gets LeftTopRadisDrawable and left padding only.
        if (_columnIndex == 0) {
            backgroundView.background = LeftTopRadisDrawable(backgroundView.context)
            flRoot.setPadding(LearningMapRowCell.CELL_PADDING.dp2px(), 0, 0, 0)
        } else if (_columnIndex == _columnSize - 1) {
            backgroundView.background = LeftTopRightRadiusDrawable(backgroundView.context)
            flRoot.setPadding(0, 0, LearningMapRowCell.CELL_PADDING.dp2px(), 0)
        } else {
            backgroundView.background = LeftTopDrawable(backgroundView.context)
            flRoot.setPadding(0, 0, 0, 0)
        }


    }

    override fun getLayoutResId(): Int {
        return R.layout.item_learning_map_row_header
    }
}
