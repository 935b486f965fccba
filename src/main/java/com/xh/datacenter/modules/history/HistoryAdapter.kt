/*
 * Displays history rows with the search result adapter. convert only calls the parent, so rows
 * look and handle clicks like search results.
 */
package com.xh.datacenter.modules.history

import com.chad.library.adapter.base.BaseViewHolder
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.widget.resource.ResourceItemLayout
import com.xh.datacenter.modules.search.SearchResultAdapter

class HistoryAdapter(onClickListener: ResourceItemLayout.OnResourceClickListener) : SearchResultAdapter(onClickListener) {

    override fun convert(helper: BaseViewHolder, item: ResourceInfo) {
        super.convert(helper, item)
    }
}
