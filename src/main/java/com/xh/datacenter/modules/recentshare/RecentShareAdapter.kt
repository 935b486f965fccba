/*
 * Reuses SearchResultAdapter rows for the recent-share list. The init block sets the parent's
 * isRecentShare flag before any row is bound. convert only delegates to the parent.
 */
package com.xh.datacenter.modules.recentshare

import com.chad.library.adapter.base.BaseViewHolder
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.widget.resource.ResourceItemLayout
import com.xh.datacenter.modules.search.SearchResultAdapter

/**
 * 最近分享页面列表的adapter
 */
class RecentShareAdapter(onClickListener :ResourceItemLayout.OnResourceClickListener): SearchResultAdapter(onClickListener){
    init {
        isRecentShare = true
    }

    override fun convert(helper: BaseViewHolder, item: ResourceInfo) {
        super.convert(helper, item)
    }
}
