/*
 * Binds a ClassInfoWrapper to a list row: the class name goes into the text view and isChecked
 * sets the container's selected state, while a null item or name gives an empty, unselected row.
 */
package com.xh.datacenter.modules.datacontrol

import android.widget.CheckedTextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.datacenter.R
import com.xh.datacenter.common.bean.ClassInfoWrapper

class DataControlAdapter : BaseQuickAdapter<ClassInfoWrapper, BaseViewHolder>(R.layout.search_item_resource_type) {
    override fun convert(helper: BaseViewHolder, item: ClassInfoWrapper?) {
        helper.itemView.apply {
            findViewById<CheckedTextView>(R.id.tv_resource_type_name).text = item?.info?.className ?: ""
            findViewById<ConstraintLayout>(R.id.cl_resource_type_container).isSelected = item?.isChecked ?: false
        }
    }
}
