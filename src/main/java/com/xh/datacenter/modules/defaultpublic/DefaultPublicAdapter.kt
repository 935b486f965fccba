/*
 * Shows a tree of folders and files in which opening a folder loads its children once and then
 * reuses them, and each row can be checked. It builds on the BRVAH multi-item adapter. A row click
 * either collapses the row, re-expands children that were already loaded, or asks the listener to
 * load them. Loaded children come back through folderExpandSuccess and are expanded in place.
 * Opening a top-level row first collapses every other expanded row. Each row is indented by its
 * level and shows its public state, its expand arrow and a check icon.
 */
package com.xh.datacenter.modules.defaultpublic

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.datacenter.R
import com.xh.datacenter.base.helper.ClickHelper
import com.xh.datacenter.common.bean.ResourceInfo

/**
 * 缺省文档，默认公开
 */
class DefaultPublicAdapter(private val mContexts: Context) :
    BaseMultiItemQuickAdapter<ResourceInfo, BaseViewHolder>(mutableListOf()) {
    /**
     * Both type codes map to the same layout in init, so every row is bound the same way whatever
     * its type.
     */
    companion object {
        private const val TYPE_FOLDER = 2
        private const val TYPE_FILE = 1
    }

    /**
     * The host supplies children through folderExpandSuccess after onFolderExpandItemClick fires.
     */
    interface OnItemClickListener {
        /**
         * 展开item的点击事件
         */
        fun onFolderExpandItemClick(position: Int, info: ResourceInfo?)

        fun onCheckItemClick(position: Int)
    }

    /**
     * When this is null, check clicks and load requests are dropped, but collapse and re-expand
     * still work.
     */
    var listener: OnItemClickListener? = null

    init {
        //文件夹和文件共用同一布局
        addItemType(TYPE_FOLDER, R.layout.main_item_teacher_content_folder)
        addItemType(TYPE_FILE, R.layout.main_item_teacher_content_folder)
    }

    fun refreshUi() {
        notifyDataSetChanged()
    }

    /**
     * Returns -1 for a top-level item, and expandItem depends on that -1 to decide whether to
     * collapse other rows.
     */
    fun getParentPosition(position: Int): Int {
        return super.getParentPositionInAll(position)
    }

    /**
     * 展开文件夹成功
     */
    fun folderExpandSuccess(position: Int, list: ArrayList<ResourceInfo>) {
        // Replaces the children of the row at position with list and expands it (flag 0).
        expandItem(position, 0, list)
    }

    /**
     * 重新展开item
     */
    internal fun expandItemAgain(position: Int) {
        // Expands the row again from the children it already holds, without loading anything (flag
        // 1).
        expandItem(position, 1, arrayListOf())
    }

    private fun expandItem(position: Int, flag: Int, data: ArrayList<ResourceInfo>) {
        val list = this.data
        if (list.size <= position || position < 0) return
        val info = list[position]
        // Collapsing removes child rows, so the list shrinks during the loop and the size check
        // skips indexes that are now past its end. Other rows are closed only when the target row
        // is top-level, so a nested folder opens without closing its siblings.
        for (i in headerLayoutCount until list.size) {
            if (list.size <= i) continue
            val infos = list[i]
            if (infos.isExpanded && getParentPositionInAll(position) == -1) {
                collapse(i)
            }
        }
        if (flag == 0) {
            // Keeps the existing subItems list and swaps only its contents.
            val infos = info.subItems ?: mutableListOf()
            infos.clear()
            infos.addAll(data)
            info.subItems = infos
            // The index is looked up again because the collapses above may have moved the row. For
            // example, a row at 5 with an expanded sibling at 1 that had three children ends up at
            // 2.
            val index = list.indexOf(info) + headerLayoutCount
            expand(index)
            if (list.size <= index || index < 0) return
            // isExpand records that children were loaded once, while isExpanded is the library's
            // current open state. The click handler reads both flags to choose between
            // re-expanding and loading.
            info.isExpand = true
            list[index] = info
        } else {
            expand(list.indexOf(info) + headerLayoutCount)
        }
    }

    private fun initChildParent(level: Int, newList: ArrayList<ResourceInfo>) {
        val list = this.data
        for (info in list) {
            val infos = info.subItems ?: mutableListOf()
            newList.addAll(infos)
            initChildParent(level, newList)
        }
    }

    override fun convert(helper: BaseViewHolder, item: ResourceInfo?) {
        bindFolderData(helper, item)
    }

    private fun bindFolderData(helper: BaseViewHolder, item: ResourceInfo?) {
        val itemView = helper.itemView
        with(itemView) {
            val isLevelFirst = item?.isLevelFirst
            with(findViewById<View>(R.id.include_student_folder)) {
                // Shows the public label when isPublic is true, and the closed label when it is
                // false or the item is null.
                findViewById<TextView>(R.id.tv_item_folder_num).text =
                    if (item?.isPublic == true) "已公开" else "已关闭"
                findViewById<TextView>(R.id.tv_item_folder_name).text = item?.name ?: ""
                // The next icon is hidden for first-level rows, and the arrow shows the pull icon
                // while the row is expanded.
                findViewById<ImageView>(R.id.iv_item_folder_next).visibility =
                    if (isLevelFirst == true) View.GONE else View.VISIBLE
                findViewById<ImageView>(R.id.iv_item_folder_arrow).setImageResource(
                    if (item?.isExpanded == true) R.mipmap.ic_pull else R.mipmap.ic_next
                )
            }
            with(findViewById<ImageView>(R.id.iv_item_teacher_status)) {
                //选择按钮
                visibility = View.VISIBLE
                setImageResource(if (item?.isChecked == true) R.mipmap.ic_xuanze else R.mipmap.ic_weixuan)
            }
            // Indentation grows with depth: level 2 gives a left margin of twice dp_48 pixels, and
            // a null item gets level 0.
            val level = item?.localLevel ?: 0
            val lp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                mContexts.resources.getDimensionPixelSize(R.dimen.dp_80)
            )
            lp.leftMargin = mContexts.resources.getDimensionPixelSize(R.dimen.dp_48) * level
            findViewById<View>(R.id.include_student_folder).layoutParams = lp
            //点击切换状态事件
            ClickHelper.snakeClick(findViewById<ImageView>(R.id.iv_item_teacher_status)) { _, _ ->
                val position = helper.adapterPosition
                listener?.onCheckItemClick(position)
            }
            //点击item展开事件
            ClickHelper.snakeClick(this) { _, _ ->
                val position = helper.adapterPosition
                val info = getItem(position)
                // An open row collapses, a row whose children are already loaded re-expands, and
                // only a row never loaded asks the listener to load its children.
                if (info?.isExpanded == true) {
                    collapse(position)
                } else if (info?.isExpand == true) {
                    expandItemAgain(position)
                } else {
                    listener?.onFolderExpandItemClick(position, info)
                }
            }
        }
    }

}
