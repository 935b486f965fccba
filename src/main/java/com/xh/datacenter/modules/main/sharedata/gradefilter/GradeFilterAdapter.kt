/*
 * Renders each GradeItemInfo as a single centred TextView chip whose size depends on flag, whose
 * label comes from the year or grade name, and whose colours follow isChecked. The adapter never
 * changes selection itself. A tap only passes the row position and the adapter's whole data list
 * to the listener, which has to update isChecked and refresh the adapter for the chip to change
 * look.
 */
package com.xh.datacenter.modules.main.sharedata.gradefilter

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.datacenter.R
import com.xh.datacenter.common.bean.GradeItemInfo

/**
 * 类描述：获取全部班级适配器
 */
class GradeFilterAdapter(
    private val contexts: Context,
    list: ArrayList<GradeItemInfo> = arrayListOf(),
    private val flag: Int = 0
) : BaseQuickAdapter<GradeItemInfo, BaseViewHolder>(R.layout.publish_setting_item_object, list) {
    /**
     * When no listener is set, taps on a chip do nothing.
     */
    var listener: OnViewItemClickListener? = null

    override fun convert(helper: BaseViewHolder, item: GradeItemInfo?) {
        val itemView = helper.itemView
        // isSelect is nullable, so a null item or a null isChecked falls into the else branches
        // below and draws the unchecked style.
        val isSelect = item?.isChecked
        //flag 为 1 时使用较小的高度和内边距
        val height = if (flag == 1) {
            contexts.resources.getDimensionPixelSize(R.dimen.dp_40)
        } else {
            contexts.resources.getDimensionPixelSize(R.dimen.dp_48)
        }
        val padding = if (flag == 1) {
            contexts.resources.getDimensionPixelSize(R.dimen.dp_15)
        } else {
            contexts.resources.getDimensionPixelSize(R.dimen.dp_24)
        }
        // New params are built on every bind, so a recycled view never keeps an earlier size. With
        // flag 1 the height is dp_40 and the padding dp_15; any other flag gives dp_48 and dp_24.
        val pamsTag = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            height
        )
        pamsTag.leftMargin = contexts.resources.getDimensionPixelSize(R.dimen.dp_24)
        pamsTag.bottomMargin = contexts.resources.getDimensionPixelSize(R.dimen.dp_16)
        val textView = itemView.findViewById<TextView>(R.id.tv_item_publish_value)
        textView.layoutParams = pamsTag
        textView.setPadding(padding, 0, padding, 0)
        textView.gravity = Gravity.CENTER
        // The label prefers yearName, then gradeName, then an empty string.
        textView.text = item?.yearName ?: item?.gradeName ?: ""
        textView.setTextColor(
            when (isSelect) {
                true -> ContextCompat.getColor(contexts, R.color.white)
                else -> ContextCompat.getColor(contexts, R.color.color_FF333333)
            }
        )
        textView.setBackgroundResource(
            when (isSelect) {
                true -> R.drawable.publish_setting_text_checked_8
                else -> R.drawable.publish_setting_text_unchecked_8
            }
        )
        textView.setOnClickListener {
            // The position is read when the tap happens, not when the row was bound, so it
            // reflects the row's current place.
            listener?.onItemClick(helper.adapterPosition, data)
        }
    }

    interface OnViewItemClickListener {
        fun onItemClick(position: Int, list: MutableList<GradeItemInfo>)
    }
}
