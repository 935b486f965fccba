/*
 * Table cell for column 0 of a given row. It shows a name taken from the map info, or an empty
 * name when problemName is null, on a rounded background with left padding.
 */
package com.xh.datacenter.modules.filepreview.learningmap.view

import android.view.View
import android.widget.TextView
import com.xh.datacenter.R
import com.xh.datacenter.base.ui.widget.tabview.Cell
import com.xh.datacenter.base.ui.widget.tabview.TableView
import com.xh.datacenter.common.api.dto.MapInfoDto
import com.xh.datacenter.modules.filepreview.learningmap.drawable.BottomLeftTopRadiusDrawable
import com.xh.tingsd.commoncore.ext.dp2px

// 单元格，位于第一列，该行第一组没有资源时只显示名称
data class LearningMapColumnHeader(
    private val _rowIndex: Int,
    private val mapInfoDto: MapInfoDto,
    private val name: String = mapInfoDto.problemName ?: ""
) : Cell {
    /**
     * rowIndex comes from the constructor, columnIndex is fixed at 0, and type uses
     * LearningMapRowCell's column-header constant.
     */
    override val rowIndex: Int
        get() = _rowIndex
    override val columnIndex: Int
        get() = 0
    override val type: Int
        get() = LearningMapRowCell.CELL_TYPE_COLUMN_HEADER

    override fun bindView(view: View, tableView: TableView) {
        // tv_name and cellRcv are looked up with safe calls, but fl_content_parent and fl_root
        // must exist in the layout, or the calls on a null view throw.
        view.findViewById<TextView>(R.id.tv_name)?.text = name
        view.findViewById<View>(R.id.fl_content_parent).background = BottomLeftTopRadiusDrawable(tableView.context)
        view.findViewById<View>(R.id.fl_root).setPadding(LearningMapRowCell.CELL_PADDING.dp2px(), 0, 0, 0)
        // 与带文件的首列共用布局，文件列表不显示
        view.findViewById<View>(R.id.cellRcv)?.visibility = View.GONE
    }

    override fun getLayoutResId(): Int {
        return R.layout.item_learning_map_column_header_file
    }
}
