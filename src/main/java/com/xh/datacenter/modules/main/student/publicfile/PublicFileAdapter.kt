/*
 * Binds each resource row with its type icon, open-time text, name and an unread marker. A day
 * header is shown above a row whose publish date differs from the row before it. Header visibility
 * is worked out from the adapter's whole data list by comparing the yyyy-MM-dd dates of
 * neighbouring rows. A click marks the row as browsed, hides its marker at once and forwards the
 * current position and item to the listener.
 */
package com.xh.datacenter.modules.main.student.publicfile

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.datacenter.R
import com.xh.datacenter.base.helper.ClickHelper
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.helper.FileTypeHelper
import org.joda.time.LocalDate

class PublicFileAdapter : BaseQuickAdapter<ResourceInfo, BaseViewHolder>(R.layout.main_item_student_pubic_file) {

    var listener: OnItemClickListener? = null

    override fun convert(helper: BaseViewHolder, item: ResourceInfo?) {
        helper.itemView.apply {
            findViewById<ImageView>(R.id.iv_item_file_icon).setImageResource(FileTypeHelper.getNormalResId(item?.resourceType))
            findViewById<TextView>(R.id.tv_item_file_open_time).text = item?.publicSettingText ?: ""
            findViewById<TextView>(R.id.tv_item_file_name).text = item?.name ?: ""

            // 未浏览过的文件显示标记
            val browseTime = item?.browseTime ?: 0L
            // A missing libraryId defaults to 1, so only an explicit -1 hides the marker. A row
            // with browseTime 0 and libraryId 5 shows the marker; the same row with libraryId -1
            // does not.
            val libraryId = item?.libraryId ?: 1L

            findViewById<ImageView>(R.id.iv_item_file_image_3).visibility = if (browseTime > 0 || libraryId == -1L) View.GONE else View.VISIBLE

            // 日期标题
            if (checkSectionDateVisible(helper.adapterPosition)) {
                findViewById<RelativeLayout>(R.id.ll_item_file_header_time).visibility = View.VISIBLE
                // The header shows only MM-dd, while the comparison uses yyyy-MM-dd. Two rows
                // dated 03-05 in different years therefore each get a header with the same text. A
                // null time is shown as the date of epoch 0 in the default zone.
                findViewById<TextView>(R.id.tv_item_student_file_time).text = (LocalDate(item?.publicCreateTime
                        ?: 0L)).toString("MM-dd")
            } else {
                findViewById<RelativeLayout>(R.id.ll_item_file_header_time).visibility = View.GONE
            }

            // 设置ITEM的点击事件
            ClickHelper.snakeClick(findViewById<ConstraintLayout>(R.id.cons_item_public_file)) { _, _ ->

                val adapterPosition = helper.adapterPosition

                // The position is read again at click time, because the row may have moved since
                // it was bound; the item is nullable here.
                val item = getItem(adapterPosition)
                // Setting browseTime to 1 makes later rebinds hide the marker through the
                // browseTime > 0 check. The line below hides it now without a rebind.
                item?.browseTime = 1

                findViewById<ImageView>(R.id.iv_item_file_image_3).visibility = View.GONE

                listener?.onFileItemClick(adapterPosition, item)
            }
        }
    }

    /**
     * 检测标题可见性
     *
     * @param position
     * @return
     */
    private fun checkSectionDateVisible(position: Int) :Boolean {
        // The first row always gets a header.
        if (position == 0) {
            return true
        }

        val currentData = data

        // The last row and the middle rows are split into separate checks; position 0 never
        // reaches either.
        return if (currentData.size == position + 1) {
            checkLastPositionTimeVisible(position, currentData)
        } else {
            checkMiddlePositionTimeVisible(position, currentData)
        }
    }

    private fun checkLastPositionTimeVisible(position: Int, currentData: List<ResourceInfo>) :Boolean {
        // 最后一个item的创建时间，只要和其前方的存在不同，则显示
        val positionBefore = position - 1

        // The first row was already handled, so here position is at least 1, except for position
        // -1 with an empty list, which returns false.
        return if (positionBefore < 0) false // 理论上不存在，但是只是为了避免报错，所以需要判断一下
        else {
            val positionBeforeTime = LocalDate(currentData[positionBefore].publicCreateTime
                    ?: 0L).toString("yyyy-MM-dd")

            LocalDate(currentData[position].publicCreateTime
                    ?: 0L).toString("yyyy-MM-dd") != positionBeforeTime

        }
    }

    /**
     * 中间Item
     */
    private fun checkMiddlePositionTimeVisible(position: Int, currentData: List<ResourceInfo>) :Boolean {
        // 当前的 createTime 不同于前方即可显示
        val positionBefore = position - 1
        val positionNext = position + 1

        // For a real middle row both bounds hold. A position of -1 from an unbound holder fails
        // positionBefore >= 0 and gets no header.
        return if (currentData.size > positionNext && positionBefore >= 0) {
            val positionBeforeTime = LocalDate(currentData[positionBefore].publicCreateTime
                    ?: 0L).toString("yyyy-MM-dd")

            val positionTime = LocalDate(currentData[position].publicCreateTime
                    ?: 0L).toString("yyyy-MM-dd")

            positionTime != positionBeforeTime

        } else {
            false
        }
    }

    /**
     * Implemented by PublicFileFragment, which receives the clicked position and item.
     */
    interface OnItemClickListener {

        fun onFileItemClick(position: Int, info: ResourceInfo?)
    }
}
