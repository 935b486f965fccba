/*
 * Describes the first-column cell of a learning-map row, which shows the problem name above a
 * nested list of resource files. bindView sets the name, a BottomLeftTopRadiusDrawable background
 * and left padding. It then attaches a BaseQuickAdapter over resourceInfoList that shows each
 * file's type icon and name. Tapping a file reports back through the TableView's onCellListener
 * with action 1 and a CellOpenResourceActionData. The code that owns the table decides what
 * opening a file means.
 */
package com.xh.datacenter.modules.filepreview.learningmap.view

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.datacenter.R
import com.xh.datacenter.base.ui.widget.tabview.Cell
import com.xh.datacenter.base.ui.widget.tabview.TableView
import com.xh.datacenter.common.api.dto.MapInfoDto
import com.xh.datacenter.common.api.dto.ProblemResource
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.helper.FileTypeHelper
import com.xh.datacenter.modules.filepreview.learningmap.drawable.BottomLeftTopRadiusDrawable
import com.xh.tingsd.commoncore.ext.dp2px

// 单元格，位于第一列
data class LearningMapColumnWithFileHeader(
    private val _rowIndex: Int,
    private val mapInfoDto: MapInfoDto,
    private val problemResource: ProblemResource,
    private val resourceInfoList: MutableList<ResourceInfo>? = null,
    private val name: String = mapInfoDto.problemName ?: ""
) : Cell {
    override val rowIndex: Int
        get() = _rowIndex
    /**
     * Column index is fixed at 0 whatever the row, so this cell only ever sits in the first
     * column.
     */
    override val columnIndex: Int
        get() = 0

    override val type: Int
        get() = LearningMapRowCell.CELL_TYPE_COLUMN_HEADER_FILE

    override fun bindView(view: View, tableView: TableView) {
        // By default, name is the problem name, or empty text when that is null.
        view.findViewById<TextView>(R.id.tv_name)?.setText(name)
        val backgroundView = view.findViewById<View>(R.id.fl_content_parent)
        backgroundView.background = BottomLeftTopRadiusDrawable(tableView.context)
        val flRoot = view.findViewById<View>(R.id.fl_root)
        flRoot.setPadding(LearningMapRowCell.CELL_PADDING.dp2px(), 0, 0, 0)

        val cellRcv = view.findViewById<RecyclerView>(R.id.cellRcv)
        // A new adapter is built on every bind. A recycled view therefore shows this cell's files
        // and not the previous row's.
        cellRcv?.adapter = object :
            BaseQuickAdapter<ResourceInfo, BaseViewHolder>(
                R.layout.item_learning_map_cell_item,
                resourceInfoList
            ) {
            override fun convert(helper: BaseViewHolder, item: ResourceInfo) {
                helper.setImageResource(
                    R.id.iv_icon,
                    FileTypeHelper.getNormalResId(item.resourceType)
                )
                // The label comes from problemResource.getFileName, not from the item alone. The
                // same string is handed to the listener on click.
                val fileName = problemResource.getFileName(item)
                helper.setText(R.id.tv_name, fileName)
                // 点击打开资源文件
                helper.itemView.setOnClickListener {
                    // The listener receives this cell, action code 1 and the item with its file
                    // name. With no listener set, the safe call makes the tap do nothing.
                    tableView.onCellListener?.onClick(
                        this@LearningMapColumnWithFileHeader,
                        1,
                        CellOpenResourceActionData(item, fileName)
                    )
                }
            }
        }

    }

    override fun getLayoutResId(): Int {
        return R.layout.item_learning_map_column_header_file
    }
}
