/*
 * Fills one browse_record_item row per BrowseRecordInfo in BaseQuickAdapter's convert: a position
 * number, the user and class names, a viewed marker, and the total and last browse times from the
 * item's own formatters.
 */
package com.xh.datacenter.modules.browserecord

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.datacenter.R
import com.xh.datacenter.common.bean.BrowseRecordInfo

class BrowseRecordAdapter :
    BaseQuickAdapter<BrowseRecordInfo, BaseViewHolder>(R.layout.browse_record_item) {

    override fun convert(helper: BaseViewHolder, item: BrowseRecordInfo?) {
        val view = helper.itemView
        val tvIndex = view.findViewById<TextView>(R.id.tv_item_browse_record_index)
        // One-based row number; the first row shows "1".
        tvIndex.text = (helper.adapterPosition + 1).toString()
        val tvName = view.findViewById<TextView>(R.id.tv_item_browse_record_name)
        // Each field is written on every bind, blank for a null item, so a recycled row never
        // keeps the previous record's text.
        tvName.text = item?.userName ?: ""
        val tvClassName = view.findViewById<TextView>(R.id.tv_item_browse_record_class)
        tvClassName.text = item?.className ?: ""
        val ivRead = view.findViewById<ImageView>(R.id.iv_item_browse_record_look)
        // GONE rather than INVISIBLE, so a row that was not viewed, or a null item, leaves no gap
        // where the marker would be.
        ivRead.visibility = if (item?.isLook() == true) View.VISIBLE else View.GONE
        val tvSeeTime = view.findViewById<TextView>(R.id.tv_item_browse_record_view_time)
        tvSeeTime.text = item?.getTotalBrowseTimeStr() ?: ""
        val tvSeeTimeTip = view.findViewById<TextView>(R.id.tv_item_browse_record_time)
        tvSeeTimeTip.text = item?.getLastBrowseTimeStr() ?: ""

    }
}
