/*
 * Shows a tree of ResourceInfo rows in two layouts, folders (type 2) and files (type 1), and
 * indents each row by its localLevel. convert sends each row to the binder for its view type.
 * Clicking a folder collapses it if it is open. If its children were loaded before, it expands
 * them again from the adapter's own data; otherwise it asks the listener to load them. Clicking a
 * file marks it as browsed and reports it, while its look-count frame reports its own clicks. The
 * constructor flag decides whether that frame is shown at all.
 */
package com.xh.datacenter.modules.main.sharedata.sharetab.content

import android.view.View
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseViewHolder
import com.xh.datacenter.R
import com.xh.datacenter.base.helper.ClickHelper
import com.xh.datacenter.base.helper.ViewHelper
import com.xh.datacenter.common.base.TreeAdapter
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.helper.FileTypeHelper
import com.xh.datacenter.common.manager.UserInfoManager
import kotlinx.android.synthetic.main.share_data_item_content_file.view.*
import kotlinx.android.synthetic.main.share_data_item_content_folder.view.*

/*
    分享资源库树形子页面适配器
 */
class ShareDataContentAdapter(private val flag: Int) : TreeAdapter<BaseViewHolder>() {

    // convert handles only the types registered here, so a row of any other view type gets no data
    // bound.
    init {
        // 绑定item布局：2 为文件夹，1 为文件
        addItemType(2,R.layout.share_data_item_content_folder)
        addItemType(1,R.layout.share_data_item_content_file)
    }

    // Nullable: with no listener set, folders still collapse and re-expand locally, but first-time
    // loading and file clicks reach nobody.
    var listener: OnItemClickListener? = null

    // onFolderExpandItemClick is the only callback that asks for new children; the other callbacks
    // report changes the adapter has already made.
    interface OnItemClickListener {
        fun onBrowseItemClick(position: Int, info: ResourceInfo?)
        fun onFileItemClick(position: Int, info: ResourceInfo?)
        fun onFolderExpandItemClick(position: Int, info: ResourceInfo?)
        fun onFolderExpandAgain()
        fun onFolderCollapse()
    }

    /*
      绑定数据
     */
    override fun convert(helper: BaseViewHolder, item: ResourceInfo?) {

        when (helper.itemViewType) {
            2 -> {
                bindFolderData(helper, item)
            }
            1 -> {
                bindFileData(helper, item)
            }
        }
    }

    /*
    * 绑定文件夹数据
    * */
    private fun bindFolderData(helper: BaseViewHolder, info: ResourceInfo?) {
        /* 初始化UI */
        val itemView = helper.itemView
        // A null info counts as not first level, so the next-arrow shows and the empty-folder
        // check falls through to filesNum.
        val isLevelFirst = info?.isLevelFirst ?: false
        itemView.tv_item_folder_name.text = info?.name ?: ""
        itemView.iv_item_folder_next.visibility = if (isLevelFirst) View.GONE else View.VISIBLE
        itemView.iv_item_folder_arrow.rotation = if (info?.isExpanded == true) 90f else 0f // 是否展开箭头方向
        itemView.iv_item_folder_arrow.setImageResource(R.mipmap.ic_next)
        itemView.item_view_folder_student_divider.visibility = View.VISIBLE

        // 文件夹图标
        val isEmptyFolder = !isLevelFirst && info?.filesNum == 0 // 非第一层且文件数为0时显示空文件夹
        // The empty icon is checked first, so an expanded folder with filesNum 0 below the first
        // level still shows the empty icon, not the open one.
        val folderIcon = when {
            isEmptyFolder -> R.mipmap.ic_folder_empty
            info?.isExpanded == true -> R.mipmap.ic_folder_open
            else -> R.mipmap.ic_folder_close
        }
        itemView.iv_item_folder.setImageResource(folderIcon)

        itemView.item_progress.visibility = if ((info?.isLoading == true)) View.VISIBLE else View.GONE

        // 根据层级结构设置左边距
        val localLevel = info?.localLevel ?: 0
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            mContext.resources.getDimensionPixelSize(R.dimen.dp_80)
        ).apply {
            // Example: localLevel 2 gives a left margin of twice dp_48, and the row height stays
            // fixed at dp_80.
            leftMargin = mContext.resources.getDimensionPixelSize(R.dimen.dp_48) * localLevel
        }
        itemView.cons_item_student_folder.layoutParams = layoutParams

        /* ——————————————— 点击事件 ——————————————— */
        ClickHelper.snakeClick(itemView) { _, _ ->

            val currentPosition = helper.adapterPosition // 当前item的位置
            val currentItem = getItem(currentPosition)

            // isExpanded is the current open state, while isExpand marks children that were
            // already loaded; the branches below depend on the two being different flags.
            if (currentItem?.isExpanded == true) { // 已展开
                // 折叠已展开的子item
                collapse(currentPosition)
                ViewHelper.updateSwOpen(itemView.iv_item_folder_arrow, false, 0f, 0f,true)
                listener?.onFolderCollapse()
            } else { // 未展开

                // The arrow changes before either branch runs, so it turns even when loading has
                // only been requested.
                setCurrentArrow(itemView.iv_item_folder_arrow)
                if (currentItem?.isExpand == true) { // 已加载过，直接添加
                    // 展开旧的子item
                    expandItemAgain(currentPosition)
                    listener?.onFolderExpandAgain()
                } else {
                    // 加载新数据时
                    listener?.onFolderExpandItemClick(currentPosition, currentItem)
                }
            }
        }
    }

    /*
    * 绑定文件数据
    * */
    private fun bindFileData(helper: BaseViewHolder, info: ResourceInfo?) {

        val itemView = helper.itemView
        // Missing values count as unbrowsed and as a normal library. Example: a student with
        // browseTime 0 and libraryId 5 sees the marker, but libraryId -1 hides it.
        val browseTime = info?.browseTime ?: 0L // 是否已浏览
        val classId = info?.libraryId ?: 1L

        // 只显示班级库正常的资源并且是未浏览的状态并且是学生
        itemView.iv_item_file_image_2.visibility =
            if (browseTime <= 0 && classId != -1L && !UserInfoManager.get().isTeacher()) {
                View.VISIBLE
            } else View.GONE


        val name = info?.name ?: ""
        itemView.tv_item_file_name.text = name
        itemView.iv_item_file_image.setImageResource(
            FileTypeHelper.getNormalResId(
                info?.resourceType)
        )
        itemView.iv_item_file_next.visibility = if (info?.isLevelFirst == true) View.GONE else View.VISIBLE

        // Flag 0 hides the look-count frame; any other value shows it, and the number inside is
        // hidden when the count is 0 or null.
        if(flag == 0) {
            itemView.frame_item_file_look_num.visibility = View.GONE
        } else {
            itemView.frame_item_file_look_num.visibility = View.VISIBLE
            val num = info?.lookOver ?: 0
            itemView.tv_item_file_look_num.text = num.toString()
            itemView.tv_item_file_look_num.visibility = if(num > 0) View.VISIBLE else View.GONE
        }

        val localLevel = info?.localLevel ?: 0
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            mContext.resources.getDimensionPixelSize(R.dimen.dp_80)
        ).apply {
            leftMargin = mContext.resources.getDimensionPixelSize(R.dimen.dp_48) * localLevel
        }
        itemView.cons_item_student_file.layoutParams = layoutParams


        ClickHelper.snakeClick(itemView) { _, _ ->
            // 获取当前点击item
            val position = helper.adapterPosition
            val currentItem = getItem(position)

            // 已点击的标记
            info?.browseTime = 1
            itemView.iv_item_file_image_2.visibility = View.GONE

            listener?.onFileItemClick(position, currentItem)
        }

        // The look-count frame has its own handler, which reports onBrowseItemClick instead of
        // onFileItemClick.
        ClickHelper.snakeClick(itemView.frame_item_file_look_num) { _, _ ->
            // 获取当前点击item
            val position = helper.adapterPosition
            val currentItem = getItem(position)

            listener?.onBrowseItemClick(position, currentItem)
        }
    }
}
