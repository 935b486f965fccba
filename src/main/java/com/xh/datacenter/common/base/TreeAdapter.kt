/*
 * Provides a multi-type list adapter over ResourceInfo rows, in which folder rows expand to show
 * child rows and each row carries a loading flag. lastClickPosition links the two progress
 * methods. refreshCurrentProgressItem records the clicked row and sets its flag, and
 * refreshLastProgressItem later clears that flag. Folder expansion runs through expandItem.
 * folderExpandSuccess first replaces the folder's children, while expandItemAgain expands the
 * children already present. currentArrow is kept so expandItem can reset the previous folder's
 * arrow view, and callers supply it through setCurrentArrow.
 */
package com.xh.datacenter.common.base

import android.view.View
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.datacenter.base.helper.ViewHelper
import com.xh.datacenter.common.bean.ResourceInfo

abstract class TreeAdapter<K : BaseViewHolder> : BaseMultiItemQuickAdapter<ResourceInfo, K>(mutableListOf()) {

    companion object {
        const val TYPE_FILE = 1 //文件
        const val TYPE_FOLDER = 2 //文件夹
    }

    /**
     * 上一个展开的文件夹对应的箭头
     */
    private var currentArrow: View? = null
    /**
     * Index in getData() of the row last passed to refreshCurrentProgressItem; -1 until then,
     * which the bounds checks treat as nothing to refresh.
     */
    private var lastClickPosition = -1

    protected fun getCurrentArrow(): View? {
        return currentArrow
    }

    fun setCurrentArrow(currentArrow: View?) {
        this.currentArrow = currentArrow
    }


    /**
     * 刷新上一个菊花
     */
    fun refreshLastProgressItem() {
        val list = getData()
        // Clears only when the recorded row still exists and is still loading, so a stale or
        // already-cleared index changes nothing.
        if (list.size > lastClickPosition && lastClickPosition >= 0 && list[lastClickPosition].isLoading
        ) {
            list[lastClickPosition].isLoading = false
            notifyItemChanged(lastClickPosition)
        }
    }

    /**
    刷新指定的item
     */
    fun refreshCurrentProgressItem(position: Int, isLoading: Boolean) {
        // The position is recorded even when out of range; refreshLastProgressItem then skips it
        // through its own bounds check.
        lastClickPosition = position
        val list = getData()
        if (list.size > position && position >= 0) {
            list[position].isLoading = isLoading
            notifyItemChanged(position)
        }
    }

    /**
     * 最后一次点击item的index
     */
    val currentClickPosition: Int
        get() = lastClickPosition


    /**
     * 文件夹展开成功
     * @param position 点击的文件夹Item
     * @param list 文件夹下的子目录
     */
    fun folderExpandSuccess(position: Int, list: ArrayList<ResourceInfo>) {
        // Flag 0 makes expandItem swap the folder's children for list before expanding.
        expandItem(position, 0, list)
    }

    /**
     * 展开item数据动画
     * @param position 位置
     */
    fun expandItemAgain(position: Int) {
        // Flag 1 keeps the current children, so the empty list passed here is never read.
        expandItem(position, 1, arrayListOf())
    }


    /**
     *  item数据展开
     * @param position     资源下标
     * @param flag         0：刷新子数据并展开，1：仅展开
     * @param list         文件夹的子内容
     */
    private fun expandItem(position: Int, flag: Int, list: ArrayList<ResourceInfo>) {
        //如果还有之前展开的，先折叠
        currentArrow?.let {
            // Resets the stored arrow of the previously expanded folder; with no arrow set this
            // step is skipped.
            it.rotation = 0f
            ViewHelper.updateSwOpen(it, true, 0f, 90f, true)
        }
        val data = getData()
        if (data.size > position && position >= 0) {
            val item = data[position]
            //先折叠其他文件
            for (i in 0 until data.size) {
                if (data.size > i && data[i].isExpanded && getParentPositionInAll(position) == -1) {
                    // collapse takes an adapter position, so the data index is shifted by the
                    // header count.
                    collapse(i + headerLayoutCount)
                }
            }
            if (flag == 0) {
                //刷新数据
                val subList: MutableList<ResourceInfo> = item.subItems ?: mutableListOf()
                // The existing child list is reused and cleared, so new children replace old ones
                // rather than append, e.g. 3 old and 2 new leave 2.
                subList.clear()
                subList.addAll(list)
                item.subItems = subList
                // The item is looked up again because collapsing rows above it removes their
                // children and can shift its index away from position.
                val itemIndexInList = getData().indexOf(item)
                val itemPosition = itemIndexInList + headerLayoutCount
                //开始展开动画
                expand(itemPosition)

                // If the item was not found, itemIndexInList is -1, and this check
                // skips the write.
                if (data.size > itemIndexInList && itemIndexInList >= 0) {
                    // Writes the expanded state back only when the item was found at its new
                    // index.
                    item.isExpand = true
                    data[itemIndexInList] = item
                }
            } else {
                //展开动画
                expand(getData().indexOf(item) + headerLayoutCount)
            }
        }
    }
}
