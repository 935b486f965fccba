/*
 * Keeps a breadcrumb trail of folders, with the last item as the current folder. enter either
 * appends a folder that is not yet in the trail or cuts the trail back to one already there. Each
 * row forwards its click to the CallBack supplied by the owner.
 */
package com.xh.datacenter.modules.main.learningmapbook.detail.filebrowser

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.datacenter.R
import com.xh.datacenter.base.helper.ClickHelper
import com.xh.datacenter.common.bean.ResourceInfo

class FileBrowserIndicatorAdapter(val callBack: CallBack) :
    BaseQuickAdapter<FileBrowserIndicatorAdapter.Item, BaseViewHolder>(R.layout.item_file_browser_indicator) {

    override fun convert(helper: BaseViewHolder, item: Item) {
        // 如果是当前文件夹，则展示不同的样式；否则展示同样的样式
        val isCurrent = helper.adapterPosition + 1 == itemCount
        val tvName = helper.getView<TextView>(R.id.tv_name)
        val itemShowName = item.showName
        with(tvName) {
            isSelected = isCurrent
            text = if (isCurrent) itemShowName else "$itemShowName /"
        }
        ClickHelper.snakeClick(helper.itemView) { _, _ ->
            callBack.onClickIndicator(item)
        }
    }

    /**
     * 点击某项文件夹进入
     */
    fun enter(resourceInfo: ResourceInfo?) {
        // Any exception thrown while updating the trail is discarded.
        runCatching {
            val index = data.map {
                it.resourceInfo
            }.indexOfFirst {
                // Matches by id. Entering null matches the root entry, whose resourceInfo is null,
                // so the trail is cut back to the root.
                resourceInfo?.id == it?.id
            }
            when (index) {//不在指示器中即为新增
                -1 -> {
                    data.add(Item(resourceInfo))
                    notifyDataSetChanged()
                }
                else -> {
                    // With four items and a match at index 1, takeLast(2) removes the items at
                    // indices 2 and 3.
                    val removeItems = data.takeLast(data.size - (index + 1))
                    if (removeItems.isNotEmpty()) {
                        data.removeAll(removeItems)
                        notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * Returns a new root Item when the trail is empty, so callers never get null.
     */
    fun getCurItem() = data.lastOrNull() ?: Item()

    interface CallBack {
        fun onClickIndicator(item: Item)
    }

    data class Item(val resourceInfo: ResourceInfo? = null) {
        val showName
            get() = if (resourceInfo == null) {
                "···"
            } else {
                resourceInfo.name ?: ""
            }
    }
}
