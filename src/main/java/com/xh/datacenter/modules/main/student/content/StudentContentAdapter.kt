/*
 * Shows a student's resources as a tree list of folders and files, using a multi-item adapter from
 * the BRVAH library with one layout per item type. Folder clicks either collapse the folder,
 * re-expand children that were already loaded, or ask the listener to load children, which come
 * back through folderExpandSuccess. File rows report clicks, long presses and collect or uncollect
 * taps to the same listener. lastClickPosition links refreshCurrentProgressItem to the later
 * refreshLastProgressItem call that clears the row's spinner, and currentArrow holds the arrow of
 * the folder being opened until expandItem runs.
 */
package com.xh.datacenter.modules.main.student.content

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.datacenter.R
import com.xh.datacenter.base.helper.ClickHelper
import com.xh.datacenter.base.helper.ViewHelper
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.helper.FileTypeHelper

/**
 * 学生内容adapter
 */
open class StudentContentAdapter(private val mContexts: Context) :
    BaseMultiItemQuickAdapter<ResourceInfo, BaseViewHolder>(ArrayList()) {
    /**
     * Position of the row whose loading state was last set; -1 means none yet, and every read
     * checks the range before use.
     */
    private var lastClickPosition = -1
    var listener: OnItemClickListener? = null
    /**
     * Arrow of the folder whose children are being loaded, saved on click so expandItem can turn
     * it once the data arrives.
     */
    private var currentArrow: View? = null

    /**
     * Binds each item's type to its row layout; convert dispatches on the same two constants.
     */
    init {
        addItemType(TYPE_FOLDER, R.layout.main_item_student_content_folder)
        addItemType(TYPE_FILE, R.layout.main_item_student_content_file)
    }

    /**
     * 刷新item
     * @param position Int
     * @param collectionStatus Int
     */
    fun refreshItem(
        position: Int,
        collectionStatus: Int
    ) {
        // getItem can return null for a bad position, but notifyItemChanged is called either way.
        val item = getItem(position)
        item?.collectStatus = collectionStatus
        notifyItemChanged(position)
    }

    /**
     * 处理展开数据
     * @param position Int
     * @param list ArrayList<ResourceInfo>
     */
    fun folderExpandSuccess(
        position: Int,
        list: ArrayList<ResourceInfo>
    ) {
        expandItem(position, 0, list)
    }

    /**
     * 重新展开item
     * @param position Int
     */
    internal fun expandItemAgain(position: Int) {
        // Flag 1 skips replacing the children, so the empty list is never read.
        expandItem(position, 1, arrayListOf())
    }

    /**
     * 刷新最后一次点击item
     */
    fun refreshLastProgressItem() {
        val data = data
        // Only clears the spinner if that row is still loading, so it does no work when the row
        // already finished.
        if (data.size > lastClickPosition && lastClickPosition >= 0) {
            if (data[lastClickPosition].isLoading) {
                data[lastClickPosition].isLoading = false
                notifyItemChanged(lastClickPosition)
            }
        }
    }

    /**
     *更新当前item ui
     * @param position Int
     * @param isLoading Boolean
     */
    fun refreshCurrentProgressItem(
        position: Int,
        isLoading: Boolean
    ) {
        // Stored even when out of range, so refreshLastProgressItem and getCurrentClickPosition
        // see it, and the range check there skips it.
        lastClickPosition = position
        val data = data
        if (data.size > position && position >= 0) {
            data[position].isLoading = isLoading
            notifyItemChanged(position)
        }
    }

    /**
     * 获取当前点击的位置
     * @return Int
     */
    fun getCurrentClickPosition(): Int {
        return lastClickPosition
    }

    /**
     * 展开文件夹
     * @param flag Int 0：用新数据填充子项后展开，1：直接重新展开
     */
    private fun expandItem(
        position: Int,
        flag: Int,
        list: ArrayList<ResourceInfo>
    ) {
        // Resets the saved arrow to 0 degrees before ViewHelper animates it between 0 and 90.
        currentArrow?.let {
            it.rotation = 0f
            ViewHelper.updateSwOpen(it, true, 0f, 90f, true)
        }
        val data = data
        if (data.size > position && position >= 0) {
            val item = data[position]
            // Collapses every expanded item, but only when the clicked position has no parent.
            // Collapsing removes child rows and shrinks data, so the size check keeps i in range
            // as the loop goes on.
            for (i in 0 until data.size) {
                if (data.size > i && i >= 0 &&
                    data[i].isExpanded &&
                    getParentPositionInAll(position) == -1
                ) {
                    // collapse takes an adapter position, so header rows are added to the data
                    // index.
                    collapse(i + headerLayoutCount)
                }
            }
            if (flag == 0) {
                // Reuses the item's existing child list if it has one and replaces its contents
                // with the loaded list.
                val subItem = item.subItems ?: arrayListOf()
                subItem.clear()
                subItem.addAll(list)
                item.subItems = subItem
                // Looked up again because the collapses above can move the item. If position 4
                // follows a folder at 1 with two open children, the item ends up at index 2, and
                // expand gets 2 plus the header count.
                val dataIndex = data.indexOf(item)
                val realPosition = dataIndex + headerLayoutCount
                expand(realPosition)
                if (data.size > dataIndex && dataIndex >= 0) {
                    // isExpand marks the children as loaded, so a later click calls
                    // expandItemAgain instead of the listener.
                    item.isExpand = true
                    data[dataIndex] = item
                }
            } else {
                expand(data.indexOf(item) + headerLayoutCount)
            }
        }
    }

    /**
     * Views with any other type are left unbound.
     */
    override fun convert(helper: BaseViewHolder, item: ResourceInfo?) {
        when (helper.itemViewType) {
            TYPE_FILE -> bindFileData(helper, item)
            TYPE_FOLDER -> bindFolderData(helper, item)
        }
    }

    private fun bindFolderData(
        helper: BaseViewHolder,
        info: ResourceInfo?
    ) {
        val itemView = helper.itemView
        itemView.findViewById<TextView>(R.id.tv_item_folder_name).text = info?.name ?: ""
        itemView.findViewById<TextView>(R.id.tv_item_folder_num).text = ""
        // First-level rows hide the next icon.
        itemView.findViewById<ImageView>(R.id.iv_item_folder_next).visibility =
            if (info?.isLevelFirst == true) View.GONE else View.VISIBLE
        // Set on every bind because row views are recycled, so the arrow and folder icon must
        // match the current isExpanded.
        itemView.findViewById<ImageView>(R.id.iv_item_folder_arrow).rotation =
            if (info?.isExpanded == true) 90f else 0f
        itemView.findViewById<ImageView>(R.id.iv_item_folder_arrow).setImageResource(R.mipmap.ic_next)
        itemView.findViewById<View>(R.id.item_view_folder_student_divider).visibility = View.VISIBLE
        itemView.findViewById<ImageView>(R.id.iv_item_folder).setImageResource(
            if (info?.isExpanded == true) {
                R.mipmap.ic_folder_open
            } else {
                R.mipmap.ic_folder_close
            }
        )
        itemView.findViewById<ProgressBar>(R.id.item_progress)
            .visibility = if (info?.isLoading == true) View.VISIBLE else View.GONE
        val level = info?.localLevel ?: 0
        val params =
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                mContexts.resources.getDimensionPixelSize(R.dimen.dp_80)
            )
        // Indent grows with depth: level 2 gives twice the dp_48 size, and a null item gives level
        // 0, so no indent.
        params.leftMargin = mContexts.resources.getDimensionPixelSize(R.dimen.dp_48) * level
        itemView.findViewById<ConstraintLayout>(R.id.cons_item_student_folder).layoutParams = params
        // The position is read at click time, because the position at bind time may be out of date
        // after rows are inserted or removed.
        ClickHelper.snakeClick(itemView) { _, _ ->
            val adapterPosition = helper.adapterPosition
            val item = getItem(adapterPosition)
            if (item?.isExpanded == true) {
                collapse(adapterPosition)
                ViewHelper.updateSwOpen(
                    itemView.findViewById(R.id.iv_item_folder_arrow),
                    false,
                    0f,
                    90f,
                    true
                )
            } else {
                // Saved before the async load so the arrow can be animated when
                // folderExpandSuccess arrives.
                currentArrow = itemView.findViewById(R.id.iv_item_folder_arrow)
                if (item?.isExpand == true) {
                    expandItemAgain(adapterPosition)
                } else {
                    listener?.onFolderExpandItemClick(adapterPosition, item)
                }
            }
        }
    }

    /**
     * Open so a subclass can bind file rows differently.
     */
    protected open fun bindFileData(
        helper: BaseViewHolder,
        info: ResourceInfo?
    ) {
        val itemView = helper.itemView
        var ll = itemView.findViewById<LinearLayout>(R.id.llLabelInfo)
        var labelSet = info?.labelSet
        if (labelSet == null || labelSet.isEmpty()) {
            ll.visibility = View.GONE
        } else {
            ll.visibility = View.VISIBLE
            // Old tags are removed first because a recycled row still holds the previous item's
            // labels.
            ll.removeAllViews()
            for (vr in labelSet) {

                val tv = LayoutInflater.from(itemView.context).inflate(R.layout.item_label_tag, ll, false) as TextView
                tv.text = vr.labelName
                val tvParam = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                tvParam.setMarginEnd(itemView.context.resources.getDimensionPixelSize(R.dimen.dp_4))
                tv.layoutParams = tvParam
                ll.addView(tv)
            }
        }
        val browseTime = info?.browseTime ?: 0L
//        未更新标记
        itemView.findViewById<ImageView>(R.id.iv_item_file_image_1).visibility =
            if (browseTime <= 0 && info?.libraryId != -1L) View.VISIBLE else View.GONE
        itemView.findViewById<TextView>(R.id.tv_item_file_name).text = info?.name ?: ""
        itemView.findViewById<ImageView>(R.id.iv_item_collection_status)
            .setImageResource(
                if (info?.isCollection == true) {
                    R.mipmap.ic_shoucang_press_mini
                } else {
                    R.mipmap.ic_shoucang_mini
                }
            )
        itemView.findViewById<ImageView>(R.id.iv_item_file_image)
            .setImageResource(FileTypeHelper.getNormalResId(info?.resourceType))
        itemView.findViewById<ImageView>(R.id.iv_item_file_next).visibility =
            if (info?.isLevelFirst == true) View.GONE else View.VISIBLE

        itemView.findViewById<TextView>(R.id.tv_item_lose_time).visibility = View.VISIBLE
        val publicSettingText = info?.publicSettingText ?: ""

        // Blank text and the literal "永久开放" both show as empty text, while the view itself stays
        // visible.
        itemView.findViewById<TextView>(R.id.tv_item_lose_time).text =
            if (publicSettingText.isNotBlank() && publicSettingText != "永久开放") publicSettingText else ""
        val level = info?.localLevel ?: 0
        val params =
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                mContexts.resources.getDimensionPixelSize(R.dimen.dp_80)
            )

        params.leftMargin = mContexts.resources.getDimensionPixelSize(R.dimen.dp_48) * level
        itemView.findViewById<ConstraintLayout>(R.id.cons_item_student_file).layoutParams = params
        ClickHelper.snakeClick(itemView) { _, _ ->
            val adapterPosition = helper.adapterPosition
            val item = getItem(adapterPosition)
            // Changes the bound item and hides the mark at once, without notifyItemChanged.
            info?.browseTime = 1
            itemView.findViewById<ImageView>(R.id.iv_item_file_image_1).visibility = View.GONE
            listener?.onFileItemClick(adapterPosition, item)
        }
        // Which callback fires depends on the current isCollection; the icon changes only when the
        // row is bound again.
        ClickHelper.snakeClick(itemView.findViewById<FrameLayout>(R.id.item_frame_collection)) { _, _ ->
            val adapterPosition = helper.adapterPosition
            val item = getItem(adapterPosition)
            if (item?.isCollection == true) {
                listener?.onFileUnCollectionItemClick(adapterPosition, item)
            } else {
                listener?.onFileCollectionItemClick(adapterPosition, item)
            }
        }
        if (info?.libraryId != -1L) { // libraryId 为 -1 时禁用长按
            itemView.setOnLongClickListener { _ ->
                val adapterPosition = helper.adapterPosition
                val item = getItem(adapterPosition)
                listener?.onFileItemLongClick(adapterPosition, item)
                true
            }
        } else {
            // Cleared explicitly so a recycled row does not keep the previous item's long-press
            // handler.
            itemView.setOnLongClickListener(null)
        }
    }

    interface OnItemClickListener {
        // 主要点击文件
        fun onFileItemClick(position: Int, info: ResourceInfo?)

        // 点击文件夹
        fun onFolderExpandItemClick(position: Int, info: ResourceInfo?)

        // 长点击
        fun onFileItemLongClick(position: Int, info: ResourceInfo?)

        /**
         * Called from the collection frame when the item is not collected.
         */
        fun onFileCollectionItemClick(position: Int, info: ResourceInfo?)

        /**
         * Called from the collection frame when the item is already collected.
         */
        fun onFileUnCollectionItemClick(position: Int, info: ResourceInfo?)
    }

    companion object {
        private const val TYPE_FOLDER = 2
        private const val TYPE_FILE = 1
    }
}
