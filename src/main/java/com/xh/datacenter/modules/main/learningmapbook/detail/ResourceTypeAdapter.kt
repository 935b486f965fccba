/*
 * Single-choice list of resource types. The chosen item is kept in mSelectedResourceType, and
 * convert marks a row's view as selected when its item equals that field. Selecting by position
 * redraws both the old row and the new one.
 */
package com.xh.datacenter.modules.main.learningmapbook.detail

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.datacenter.R
import com.xh.datacenter.common.api.dto.ResourceCountInfo

/**
 *  资源类型
 */
class ResourceTypeAdapter : BaseQuickAdapter<ResourceCountInfo, BaseViewHolder>(R.layout.search_item_resource_type) {
    var mSelectedResourceType: ResourceCountInfo? = null

    fun getSelect(): ResourceCountInfo? {
        return mSelectedResourceType
    }

    fun selectResourceType(position: Int) {
        // An out-of-range position gives no item, so nothing changes.
        val item = getItem(position)
        item?.let { selectResourceType(it) }
    }

    private fun selectResourceType(resourceType: ResourceCountInfo) {
        //取消上次选中的
        val no = data.indexOfFirst { it == mSelectedResourceType } + headerLayoutCount
        //选中当前
        val yes = data.indexOfFirst { it == resourceType } + headerLayoutCount
        if (no > -1) notifyItemChanged(no)
        if (yes > -1) notifyItemChanged(yes)
        // Rows are rebound later in the layout pass, so the redrawn rows read this new value.
        mSelectedResourceType = resourceType
    }

    override fun convert(helper: BaseViewHolder, item: ResourceCountInfo) {
        helper.setText(R.id.tv_item_resource_type, item.resourceName)
        val isSelect = mSelectedResourceType == item
        helper.getView<View>(R.id.view_item_resource_type).isSelected = isSelect
    }
}
