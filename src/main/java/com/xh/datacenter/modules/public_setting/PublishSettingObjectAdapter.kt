/*
 * Shows each class as a chip whose text is the class name and whose colours and background mark
 * whether it is checked. It reports chip taps to a listener with the position and the whole data
 * list, and never changes the checked state itself.
 */
package com.xh.datacenter.modules.public_setting

import android.content.Context
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.datacenter.R
import com.xh.datacenter.common.bean.ClassInfoWrapper

class PublishSettingObjectAdapter(private val mContexts: Context) :
    BaseQuickAdapter<ClassInfoWrapper, BaseViewHolder>(R.layout.publish_setting_item_object) {

    var listener:OnViewItemClickListener?=null
    override fun convert(helper: BaseViewHolder, item: ClassInfoWrapper?) {


        val itemView=helper.itemView
        // isChecked is nullable, and only true gives the checked style, so null and false items
        // look the same. A null item or info shows empty text.
        val isChecked=item?.isChecked
        val textView = itemView.findViewById<TextView>(R.id.tv_item_publish_value)
        textView.text = item?.info?.className ?: ""

        textView.setTextColor(
            if (isChecked == true) ContextCompat.getColor(
                mContexts,
                R.color.white
            ) else ContextCompat.getColor(mContexts, R.color.color_FF333333)
        )
        textView.setBackgroundResource(if (isChecked == true) R.drawable.publish_setting_text_checked_8 else R.drawable.publish_setting_text_unchecked_8)

        textView.setOnClickListener {
            // The position is read when the chip is tapped rather than when it is bound, so it
            // follows the item's current place in the adapter.
            val position=helper.adapterPosition
            listener?.onItemClick(position,data)
        }
    }

    interface OnViewItemClickListener{
        fun onItemClick(position: Int, list: List<ClassInfoWrapper>)
    }

}
