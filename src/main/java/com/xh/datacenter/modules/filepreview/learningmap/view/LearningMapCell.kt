/*
 * A table cell that picks its border by column position and lists its resources in a nested
 * RecyclerView. When a resource row is tapped, the cell forwards itself, CLICK_RESOURCE and a
 * CellOpenResourceActionData to the TableView's onCellListener.
 */
package com.xh.datacenter.modules.filepreview.learningmap.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.datacenter.R
import com.xh.datacenter.base.ui.widget.tabview.Cell
import com.xh.datacenter.base.ui.widget.tabview.TableView
import com.xh.datacenter.common.api.dto.ProblemResource
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.helper.FileTypeHelper
import com.xh.datacenter.modules.filepreview.learningmap.drawable.BottomLeftTopDrawable
import com.xh.tingsd.commoncore.ext.dp2px

/**
 * 学习地图 表格 单元格数据
 */
data class LearningMapCell(
    private val _rowIndex: Int,
    private val _columnIndex: Int,
    private val _columnSize: Int,
    private val problemResource: ProblemResource,
    private val resourceInfoList: List<ResourceInfo>? = null
) : Cell {

    override val rowIndex get() = _rowIndex

    override val columnIndex get() = _columnIndex

    override fun getLayoutResId(): Int = R.layout.item_learning_map_cell

    override val type: Int = 4

    override fun bindView(view: View, tableView: TableView) {
        val containerView = view.findViewById<View>(2131296534)
        val flRoot = view.findViewById<View>(R.id.fl_root)
        // The last column is index _columnSize - 1. With _columnSize 3, index 2 gets the rounded
        // right-side shape and 5dp end padding, while indexes 0 and 1 get the right-open outline.
        // Both branches set padding, so a rebound view never keeps padding from the other branch.
        if (_columnIndex == _columnSize - 1) {
            containerView.setBackgroundResource(R.drawable.shape_cell_title_right)
            flRoot.setPadding(0, 0, 5f.dp2px(), 0)
        } else {
            // A new drawable instance is created on every bind.
            containerView.background = BottomLeftTopDrawable(containerView.context)
            flRoot.setPadding(0, 0, 0, 0)
        }
        // The divider is looked up with a safe call, so a layout without v_line is skipped. The
        // divider is hidden only in the last column.
        view.findViewById<View>(R.id.v_line)?.run {
            visibility = if (_columnIndex == _columnSize - 1) View.GONE else View.VISIBLE
        }

        val cellRcv = view.findViewById<RecyclerView>(R.id.cellRcv)
        // A fresh adapter replaces any previous one each time the cell is bound.
        cellRcv.adapter = object : BaseQuickAdapter<ResourceInfo, BaseViewHolder>(
            R.layout.item_learning_map_cell_item,
            resourceInfoList
        ) {
            override fun convert(helper: BaseViewHolder, item: ResourceInfo) {
                helper.setImageResource(R.id.iv_icon, FileTypeHelper.getNormalResId(item.resourceType))
                // The same name string is shown in the row and passed in the click data, so the
                // listener receives exactly what the user saw.
                val showName = problemResource.getFileName(item)
                helper.setText(
                    R.id.tv_name,
                    showName
                )
                helper.itemView.setOnClickListener {
                    // The listener is read when the click happens, so a listener set after binding
                    // is still used. If it is null, the tap does nothing.
                    tableView.onCellListener?.onClick(
                        this@LearningMapCell,
                        LearningMapCellAction.CLICK_RESOURCE,
                        CellOpenResourceActionData(item, showName)
                    )
                }
            }

        }
    }

}
