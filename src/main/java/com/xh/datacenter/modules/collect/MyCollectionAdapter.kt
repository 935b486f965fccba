/*
 * Reuses SearchResultAdapter's row binding for collection items and then marks every row as
 * collectable; the flag is set after super.convert, so it is the last value written for that row.
 */
package com.xh.datacenter.modules.collect

import com.chad.library.adapter.base.BaseViewHolder
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.widget.resource.ResourceItemLayout
import com.xh.datacenter.modules.search.SearchResultAdapter

class MyCollectionAdapter(onClickListener: ResourceItemLayout.OnResourceClickListener) :
        SearchResultAdapter(onClickListener) {

    override fun convert(helper: BaseViewHolder, item: ResourceInfo) {

        super.convert(helper, item)
        (helper.itemView as ResourceItemLayout).canCollect = true
    }

}
