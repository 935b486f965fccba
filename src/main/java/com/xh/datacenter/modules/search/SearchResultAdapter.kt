/*
 * Shows search results as ResourceItemLayout rows, colours the search keyword in each name and can
 * show an update time. A full bind runs through convert, which sets the row flags and hands
 * bindData two callbacks that fill in the name and time text. Partial refreshes carry the
 * PAYLOAD_KEYWORD or PAYLOAD_COLLECT payload, so only the name or the collect state is redrawn.
 * mKeyword is the state shared by these paths: updateKeywordForHighlight stores the new keyword
 * before it triggers the refresh, so resolveHighlight reads the new value. Row clicks are logged
 * and then passed on to the constructor listener.
 */
package com.xh.datacenter.modules.search

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.datacenter.R
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.helper.UserEventHelper
import com.xh.datacenter.common.utils.TimeUtils
import com.xh.datacenter.common.widget.resource.ResourceItemLayout
import com.xh.datacenter.init.app
import com.xh.tingsd.commoncore.help.LogHelper

open class SearchResultAdapter(private val onClickListener: ResourceItemLayout.OnResourceClickListener) :
    BaseQuickAdapter<ResourceInfo, BaseViewHolder>(R.layout.search_item_search_result) {

    companion object {

        private val TAG = SearchResultAdapter::class.java.simpleName

        const val PAYLOAD_COLLECT = "PAYLOAD_COLLECT"

        const val PAYLOAD_KEYWORD = "PAYLOAD_KEYWORD"
    }

    /**
     * Stays false in this class, so the time text is hidden; subclasses can set it to show each
     * row's update time in convertShareTime.
     */
    protected var isRecentShare = false

    /**
     * Wraps the constructor listener so each item or collect click is logged before it is
     * forwarded.
     */
    private val mOnClickListener = object : ResourceItemLayout.OnResourceClickListener {
        override fun onItemClicked(res: ResourceInfo) {
            log("点击文件 id = ${res.id}, name = ${res.name}")
            onClickListener.onItemClicked(res)
        }

        override fun onCollectClicked(res: ResourceInfo) {
            log("点击收藏 id = ${res.id}, name = ${res.name}")
            onClickListener.onCollectClicked(res)
        }
    }

    private var mKeyword: String = ""

    /**
     * 更新关键词用于高亮标题内的关键词
     */
    fun updateKeywordForHighlight(keyword: String) {
        // An unchanged keyword causes no refresh. Otherwise every position is rebound with the
        // keyword payload, so only the names are redrawn.
        if (mKeyword != keyword) {
            this.mKeyword = keyword
            notifyItemRangeChanged(0, itemCount, PAYLOAD_KEYWORD)
        }
    }

    /**
     * 更新收藏
     */
    fun updateCollect(resource: ResourceInfo) {
        // A resource with a null id returns here and nothing is refreshed.
        updateCollect(resource.id ?: return)
    }

    /**
     * 更新收藏
     */
    fun updateCollect(resourceId: String) {
        val index = data.indexOfFirst {
            it.id == resourceId
        }
        if (index < 0) return
        // Data indices are offset by the header rows. For example, data index 2 with one header
        // becomes adapter position 3.
        notifyItemChanged(index + headerLayoutCount, PAYLOAD_COLLECT)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        // No payload means a full rebind through the base adapter, which ends in convert.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }
        // Header rows have no ResourceInfo, so payload updates skip them.
        if (position < headerLayoutCount) return
        val item = getItem(position - headerLayoutCount) ?: return
        val itemView = (holder.itemView as ResourceItemLayout)
        // Several payloads can arrive together; each one is applied, and payloads of any other
        // kind are ignored.
        for (obj in payloads) {
            if (obj == PAYLOAD_KEYWORD) {
                itemView.bindName(item)
            } else if (obj == PAYLOAD_COLLECT) {
                itemView.bindCollect(item)
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: ResourceInfo) {
        val itemView = (helper.itemView as ResourceItemLayout)
        itemView.onClickListener = mOnClickListener
        itemView.canCollect = false
        itemView.showFullPath = true
        itemView.checkable = false
        // The name and share-time callbacks let this adapter decide the highlighted title and the
        // time text.
        itemView.bindData(item,
            nameSetter = { it, textView ->
                convertResourceName(it, textView)
            }, shareTimeSetter = { it, visible, textView ->
                convertShareTime(it, visible, textView)
            })
    }

    /**
     * 高亮关键词
     * @param name 名字
     */
    private fun resolveHighlight(name: String, ignoreCase: Boolean): CharSequence {
        // A blank keyword or blank name returns the plain text, so no empty-length span is made.
        if (mKeyword.isBlank() || name.isBlank()) {
            return name
        }
        // Only the first match is coloured. For example, keyword "ab" in "xAbab" with ignoreCase
        // gives index 1, and the span covers characters 1 to 3.
        val index = name.indexOf(mKeyword, startIndex = 0, ignoreCase = ignoreCase)
        if (index < 0) return name

        val span = SpannableStringBuilder()
        span.append(name)
        // The span is exclusive at both ends, so text inserted at its edges is not coloured.
        span.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    app, R.color.color_FF22A565
                )
            ), index, index + mKeyword.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        return span
    }

    /**
     * 转换标题(ResourceName)，高亮关键词
     */
    private fun convertResourceName(resource: ResourceInfo, tv: TextView) {
        // A null name becomes the empty string, which resolveHighlight returns unchanged.
        tv.text = resolveHighlight(resource.name ?: "", ignoreCase = true)
    }

    /**
     * 转换分享时间(ResourceExtra, shareTime)
     */
    private fun convertShareTime(resource: ResourceInfo, visible: Boolean, tv: TextView) {
        val updateTime = resource.updateTime
        // The time is shown only when isRecentShare is set and updateTime is a positive value;
        // otherwise the view is removed from layout.
        if (isRecentShare && updateTime != null && updateTime > 0) {
            tv.text = TimeUtils.longToString1(updateTime)
            tv.visibility = View.VISIBLE
        } else {
            tv.visibility = View.GONE
        }
    }

    /**
     * Each message is recorded twice: as a user event with a prefix, and as an info log under TAG.
     */
    private fun log(msg: String) {
        UserEventHelper.event("资源Adapter - $msg")
        LogHelper.i(TAG, msg)
    }
}
