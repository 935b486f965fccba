/*
 * Renders each SubjectItemInfo as a centered chip-styled TextView, sized by flag and colored by
 * checked state. A tap hands the holder's current position and the adapter's data list to
 * listener, whose signature mirrors the presenter's onSubjectItemClick, so the view can route it
 * there and apply the returned list.
 */
package com.xh.datacenter.modules.main.sharedata.gradefilter

import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.datacenter.R
import com.xh.datacenter.common.bean.SubjectItemInfo

class SubjectFilterAdapter(list: ArrayList<SubjectItemInfo> = ArrayList(), private val flag: Int = 0) :
    BaseQuickAdapter<SubjectItemInfo, BaseViewHolder>(R.layout.publish_setting_item_object, list) {

    /**
     * With no listener set, taps are ignored.
     */
    var listener: OnViewItemClickListener? = null

    override fun convert(helper: BaseViewHolder, item: SubjectItemInfo?) {
        val itemView = helper.itemView
        val isChecked: Boolean? = item?.isChecked

        // Flag 1 gives a compact chip, 40dp tall with 15dp side padding; any other flag gives 48dp
        // and 24dp. Margins stay 24dp left and 16dp bottom.
        val itemH = if (flag == 1) {
            mContext.resources.getDimensionPixelSize(R.dimen.dp_40)
        } else {
            mContext.resources.getDimensionPixelSize(R.dimen.dp_48)
        }

        val padding =
            mContext.resources.getDimensionPixelSize(if (flag == 1) R.dimen.dp_15 else R.dimen.dp_24)

        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, itemH)
        params.leftMargin = mContext.resources.getDimensionPixelSize(R.dimen.dp_24)
        params.bottomMargin = mContext.resources.getDimensionPixelSize(R.dimen.dp_16)
        val itemView1 = itemView.findViewById<TextView>(R.id.tv_item_publish_value)
        itemView1.layoutParams = params
        itemView1.setPadding(padding, 0, padding, 0)
        itemView1.gravity = Gravity.CENTER
        // A null item shows empty text and unchecked styling, since a null isChecked fails the ==
        // true test.
        var text = item?.subjectName ?: ""
        itemView1.text = text

        itemView1.setTextColor(
            if (isChecked == true) ContextCompat.getColor(
                mContext,
                R.color.white
            ) else ContextCompat.getColor(mContext, R.color.color_FF333333)
        )
        itemView1.setBackgroundResource(
            if (isChecked == true) R.drawable.publish_setting_text_checked_8 else R.drawable.publish_setting_text_unchecked_8
        )
        itemView1.setOnClickListener {
            // adapterPosition is read at tap time, so it reflects moves since binding; a detached
            // holder yields -1, which the presenter's negative check rejects.
            listener?.onSubjectItemClick(helper.adapterPosition, data)
        }
    }

    interface OnViewItemClickListener {
        fun onSubjectItemClick(position: Int, list: MutableList<SubjectItemInfo>)

    }
}
