/*
 * Shows a teacher's resources as a tree of folder and file rows and reports taps to an
 * OnItemClickListener. A folder tap either collapses it, re-expands children already loaded, or
 * asks the listener to load them; the host then calls folderExpandSuccess with the list, and
 * expandItem inserts it under the folder. The edit flag, the class-detail flag and the selected
 * classId are shared state read on every bind, so each setter ends with a full
 * notifyDataSetChanged. refreshCurrentProgressItem and refreshLastProgressItem work as a pair
 * around lastClickPosition to show and later clear a row's loading spinner.
 */
package com.xh.datacenter.modules.main.teacher.content

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.datacenter.R
import com.xh.datacenter.base.helper.ClickHelper
import com.xh.datacenter.base.helper.ViewHelper
import com.xh.datacenter.common.bean.ClassInfo
import com.xh.datacenter.common.bean.ClassPublishInfo
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.helper.FileTypeHelper
import com.xh.datacenter.common.manager.UserInfoManager

import java.util.ArrayList

/**
 * Multi-type adapter whose rows are ResourceInfo items; each item's type must be TYPE_FOLDER or
 * TYPE_FILE to find a layout. mContexts supplies the dimensions used for row height and
 * indentation, while colours come from the base adapter's mContext.
 */
open class MainTeacherAdapter(private val mContexts: Context, private val flag: Int) :
    BaseMultiItemQuickAdapter<ResourceInfo, BaseViewHolder>(ArrayList()) {
    /**
     * Read from UserInfoManager on first access and then kept; only parsePublishSettingToClass
     * reads it.
     */
    private val listClass: ArrayList<ClassInfo> by lazy { UserInfoManager.get().listClass }

    companion object {
        /**
         * Passed to expandItem: type 1 replaces the folder's children with a freshly loaded list,
         * type 2 re-expands the children it already holds.
         */
        private const val EXPAND_TYPE_1 = 0
        private const val EXPAND_TYPE_2 = 1

        /**
         * Registered against the folder and file layouts in init; convert switches on the same
         * values.
         */
        private const val TYPE_FOLDER = 2
        private const val TYPE_FILE = 1
    }

    /**
     * "-1" means no class is selected; isFolderClock and the edit-mode public status text both
     * test for it.
     */
    private var classId = "-1"
    /**
     * Arrow of the folder most recently tapped to expand, set in bindFolderData and rotated in
     * expandItem when the children arrive.
     */
    private var currentArrow: View? = null
    /**
     * Data index last passed to refreshCurrentProgressItem, -1 until then, so
     * refreshLastProgressItem knows which spinner to clear.
     */
    private var lastClickPosition = -1

    /**
     * In edit mode rows show check boxes, file labels are hidden and the public status text
     * replaces the browse area.
     */
    var isEditStatus: Boolean = false

    /**
     * Only matters together with isEditStatus; both must be true before bindClassInfo builds the
     * class detail grid.
     */
    var isOpenClassInfoDetail = false

    var listener: OnItemClickListener? = null

    init {
        addItemType(TYPE_FOLDER, R.layout.main_item_teacher_content_folder)
        addItemType(TYPE_FILE, R.layout.main_item_teacher_content_file)
    }

    /**
     * Rebinds every row because the flag changes check boxes, labels and the public area across
     * all visible rows.
     */
    fun initEditStatus(isEditStatus: Boolean) {
        this.isEditStatus = isEditStatus
        refreshUi()
    }

    fun setLookOpenClassInfo(isOpenClassInfoDetail: Boolean) {
        this.isOpenClassInfoDetail = isOpenClassInfoDetail
        refreshUi()
    }

    fun getCurrentClassId(): String {
        return classId
    }

    /**
     * 更新界面
     */
    fun refreshUi() {
        notifyDataSetChanged()
    }

    /**
     * Unlike initClassId, this redraws the list so the public status text follows the new class.
     */
    fun refreshItem(classId: String) {
        this.classId = classId
        notifyDataSetChanged()
    }

    /**
     * Stores the class without rebinding; visible rows keep their old status until the next
     * refresh.
     */
    fun initClassId(classId: String) {
        this.classId = classId
    }

    fun getParentPosition(position: Int): Int {
        return getParentPositionInAll(position)
    }

    /**
     * Called by the host after onFolderExpandItemClick has loaded the folder's children.
     */
    fun folderExpandSuccess(position: Int, list: ArrayList<ResourceInfo>) {
        expandItem(position, EXPAND_TYPE_1, list)
    }

    /**
     * The empty list is ignored, because the type 2 branch does not touch subItems.
     */
    fun expandItemAgain(position: Int) {
        expandItem(position, EXPAND_TYPE_2, ArrayList())
    }

    /**
     * 展开节点
     */
    private fun expandItem(position: Int, flag: Int, list: ArrayList<ResourceInfo>) {
        // 展开当前文件夹箭头
        currentArrow?.let {
            // Resets the arrow to 0 and animates it to 90 degrees, the same angle bindFolderData
            // uses for expanded folders.
            it.rotation = 0F
            ViewHelper.updateSwOpen(it, true, 0.0f, 90.0f, true)
        }

        // Guards against a stale position once the list has changed since the tap.
        if (data.size > position && position >= 0) {
            val resourceInfo = data[position]

            // When the tapped folder has no parent, every expanded row is collapsed first so only
            // one top-level folder stays open. The size check is repeated because each collapse
            // removes rows and shortens data while the loop runs.
            for (i in 0 until data.size) {
                if (data.size > i && data[i].isExpanded && getParentPosition(position) == -1) {
                    // Collapse takes an adapter position, so the header count is added to the data
                    // index.
                    this.collapse(i + headerLayoutCount)
                }
            }

            // 展开节点
            if (flag == EXPAND_TYPE_1) {
                // Reuses the folder's existing child list when there is one and swaps its
                // contents, so the folder ends up holding exactly the new list.
                val list1 = resourceInfo.subItems ?: ArrayList()
                list1.clear()
                list1.addAll(list)
                resourceInfo.subItems = list1

                // Looked up again instead of reusing position, because the collapses above can
                // move the folder. For example, with one header and the folder now at data index
                // 3, expand is called with 4.
                val dataIndex = data.indexOf(resourceInfo)
                val i = dataIndex + headerLayoutCount

                expand(i)

                if (data.size > dataIndex && dataIndex >= 0) {
                    // Records that children were loaded; a later tap sees isExpand and goes
                    // through expandItemAgain instead of asking the listener again.
                    resourceInfo.isExpand = true
                    data[dataIndex] = resourceInfo
                }
            } else {
                val i = data.indexOf(resourceInfo) + headerLayoutCount
                expand(i)
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: ResourceInfo?) {
        when (helper.itemViewType) {
            TYPE_FOLDER -> {
                bindFolderData(helper, item)
            }
            TYPE_FILE -> {
                bindFileData(helper, item)
                // Class details are only drawn for file rows, and only when the item is not null.
                item?.let { bindClassInfo(helper, it) }
            }
        }
    }

    /**
     * Lays out the item's publicSettingText as a two-column grid, one line of text per cell, with
     * up to six cells until the user expands it.
     */
    private fun bindClassInfo(helper: BaseViewHolder, item: ResourceInfo) {
        val llItemClassInfoContainer = helper.getView<RelativeLayout>(R.id.ll_item_class_info_container)
        // A locked item hides the container but still reaches the rows below, since the return
        // only tests the two flags.
        llItemClassInfoContainer.visibility =
            if (isOpenClassInfoDetail && isEditStatus && !item.isFolderClock) View.VISIBLE else View.GONE

        if (!isOpenClassInfoDetail || !isEditStatus) return

        val contentContainer = helper.getView<LinearLayout>(R.id.ll_item_class_content)
        val tvExpandCollapse = helper.getView<TextView>(R.id.tv_item_expand_collapse)

        // Rows are views reused across items, so the grid built for a previous item is cleared
        // before rebuilding.
        contentContainer.removeAllViews()

        val publicSettingText = item.publicSettingText ?: ""
        // An empty or null text yields one empty entry, giving a single row with a blank cell and
        // a spacer.
        val infoList = publicSettingText.split("\n")
        if (infoList.isEmpty()) return

        val maxDisplayCount = 6
        // With 7 lines and the item collapsed, 6 are shown; once expanded, all 7 are.
        val displayCount = if (infoList.size > maxDisplayCount && !item.isExpandedClassInfo) {
            maxDisplayCount
        } else {
            infoList.size
        }

        // Rounds up for the odd cell: 6 cells give 3 rows, 7 give 4, and the last row gets a
        // spacer on the right.
        val rowCount = (displayCount + 1) / 2
        for (i in 0 until rowCount) {
            val rowLayout = LinearLayout(helper.itemView.context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                orientation = LinearLayout.HORIZONTAL
                // Only rows after the first get top padding, so the grid starts flush with its
                // container.
                if (i > 0) {
                    setPadding(0, helper.itemView.context.resources.getDimensionPixelSize(R.dimen.dp_8), 0, 0)
                }
            }

            val leftIndex = i * 2
            if (leftIndex < displayCount) {
                val tvLeft = LayoutInflater.from(helper.itemView.context)
                    .inflate(R.layout.tea_mian_iten_open_class_info, contentContainer, false) as TextView
                tvLeft.text = infoList[leftIndex]

                // Zero width with weight 1 splits each row into two equal halves, whether the
                // right half is text or the spacer.
                val params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                tvLeft.layoutParams = params
                rowLayout.addView(tvLeft)
            }

            val rightIndex = leftIndex + 1
            if (rightIndex < displayCount) {
                val tvRight = LayoutInflater.from(helper.itemView.context)
                    .inflate(R.layout.tea_mian_iten_open_class_info, contentContainer, false) as TextView
                tvRight.text = infoList[rightIndex]

                val params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                tvRight.layoutParams = params
                rowLayout.addView(tvRight)
            } else {
                // 占位空View
                val emptyView = View(helper.itemView.context).apply {
                    val params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                    layoutParams = params
                }
                rowLayout.addView(emptyView)
            }

            contentContainer.addView(rowLayout)
        }

        // 控制展开/收起按钮显示
        tvExpandCollapse.visibility = if (infoList.size > maxDisplayCount) View.VISIBLE else View.GONE
        tvExpandCollapse.text = if (item.isExpandedClassInfo) "收起" else "展开"
        val drawableRes = if (item.isExpandedClassInfo) R.mipmap.ic_fold_up else R.mipmap.ic_unfold_down
        val drawable: Drawable? = ContextCompat.getDrawable(helper.itemView.context, drawableRes)
        // setCompoundDrawables draws nothing unless the bounds are set, so they come from the
        // drawable's own minimum size.
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        tvExpandCollapse.setCompoundDrawables(null, null, drawable, null)

        // 点击切换展开状态
        tvExpandCollapse.setOnClickListener {
            // The state lives on the item, not the row, so it survives recycling; the full refresh
            // rebinds the grid with the new count.
            val current = item.isExpandedClassInfo
            item.isExpandedClassInfo = !current
            notifyDataSetChanged()
        }
    }

    /**
     * 文件夹展示
     */
    private fun bindFolderData(helper: BaseViewHolder, item: ResourceInfo?) {
        val view = helper.itemView
        val includeView = view.findViewById<View>(R.id.include_student_folder)

        val firstBoo = item?.isLevelFirst
        includeView.findViewById<TextView>(R.id.tv_item_folder_name).text = item?.name ?: ""
        includeView.findViewById<TextView>(R.id.tv_item_folder_num).text = ""
        includeView.findViewById<ImageView>(R.id.iv_item_folder_next).visibility =
            if (firstBoo == true) View.GONE else View.VISIBLE
        // Every field is set on each bind, including the defaults, because a recycled row may
        // still show another folder's state.
        includeView.findViewById<ImageView>(R.id.iv_item_folder_arrow).rotation =
            if (item?.isExpanded == true) 90F else 0F
        includeView.findViewById<ImageView>(R.id.iv_item_folder_arrow).setImageResource(R.mipmap.ic_next)
        // An empty folder always gets the empty icon, even when expanded; otherwise the icon
        // follows isExpanded.
        includeView.findViewById<ImageView>(R.id.iv_item_folder).setImageResource(
            if (item?.filesNum == 0) R.mipmap.ic_folder_empty else if (item?.isExpanded == true) R.mipmap.ic_folder_open else R.mipmap.ic_folder_close
        )
        includeView.findViewById<ProgressBar>(R.id.item_progress).visibility =
            if (item?.isLoading == true) View.VISIBLE else View.GONE
        includeView.findViewById<ImageView>(R.id.iv_item_folder_quote).visibility =
            if (item?.isQuote == true) View.VISIBLE else View.GONE
        includeView.findViewById<ImageView>(R.id.iv_item_folder_quote)
            .setImageResource(if (item?.isFolderClock == true) R.mipmap.lable_quote_gary else R.mipmap.iable_quote_blue)
        // A locked folder shows the status mark and a lighter name colour, and its quote mark uses
        // the grey image.
        if (item?.isFolderClock == true) {
            includeView.findViewById<ImageView>(R.id.iv_item_folder_status).visibility = View.VISIBLE
            includeView.findViewById<TextView>(R.id.tv_item_folder_name)
                .setTextColor(ContextCompat.getColor(mContext, R.color.color_66000000))
        } else {
            includeView.findViewById<ImageView>(R.id.iv_item_folder_status).visibility = View.GONE
            includeView.findViewById<TextView>(R.id.tv_item_folder_name)
                .setTextColor(ContextCompat.getColor(mContext, R.color.color_CC000000))
        }

        // 多选
        view.findViewById<ImageView>(R.id.iv_item_teacher_status).visibility =
            if (isEditStatus) View.VISIBLE else View.GONE
        view.findViewById<ImageView>(R.id.iv_item_teacher_status).setImageResource(
            if (item != null && item.isChecked) R.mipmap.ic_xuanze else R.mipmap.ic_weixuan
        )

        // Each tree level indents the row by one dp_48 step: level 2 gets twice dp_48 of left
        // margin, a null item gets none.
        val localLevel = item?.localLevel ?: 0
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            mContexts.resources.getDimensionPixelSize(R.dimen.dp_80)
        )
        params.leftMargin = mContexts.resources.getDimensionPixelSize(R.dimen.dp_48) * localLevel
        view.findViewById<View>(R.id.include_student_folder).layoutParams = params

        view.findViewById<ImageView>(R.id.iv_item_teacher_status).setOnClickListener {
            onCheckItemClick(helper.adapterPosition)
        }

        // Reads adapterPosition when tapped rather than at bind time, so rows moved by earlier
        // expands or collapses report their current position.
        ClickHelper.snakeClick(view) { _, _ ->
            val position = helper.adapterPosition
            val resourceInfo = getItem(position)

            if (resourceInfo?.isExpanded == true) {
                // Collapse is given the adapter position directly, and the arrow is animated back
                // to 0 degrees.
                collapse(position)
                val ivItemFolderArrow =
                    view.findViewById<ImageView>(R.id.iv_item_folder_arrow)
                ViewHelper.updateSwOpen(
                    ivItemFolderArrow,
                    false,
                    0.0f,
                    0.0f,
                    true
                )
            } else {
                // Saved before the expand request so expandItem, possibly called later by the
                // host, can rotate this arrow.
                currentArrow = view.findViewById<ImageView>(R.id.iv_item_folder_arrow)

                if (resourceInfo?.isExpand == true) {
                    expandItemAgain(position)
                } else {
                    listener?.onFolderExpandItemClick(position, resourceInfo)
                }
            }
        }
    }

    /**
     * Clears the spinner set by refreshCurrentProgressItem, but only if that row is still in range
     * and still loading.
     */
    fun refreshLastProgressItem() {
        if (data.size > lastClickPosition && lastClickPosition >= 0 && data[lastClickPosition].isLoading) {
            data[lastClickPosition].isLoading = false
            notifyItemChanged(lastClickPosition)
        }
    }

    /**
     * The position is recorded even when it is out of range, so a later refreshLastProgressItem
     * checks the same index.
     */
    fun refreshCurrentProgressItem(position: Int, isLoading: Boolean) {
        lastClickPosition = position
        if (data.size > position && position >= 0) {
            data[position].isLoading = isLoading
            notifyItemChanged(position)
        }
    }

    fun getCurrentClickPosition() = lastClickPosition

    /**
     * With no class selected, the resource's own isFolderClock decides. Otherwise the entry in
     * classPublicSettingDTO whose classId matches decides, and only status "2" counts as locked;
     * no matching entry means not locked.
     */
    fun isFolderClock(info: ResourceInfo?): Boolean {
        // 未选择班级时取资源自身状态，否则取当前班级的公开设置
        if (classId == "-1") {
            return info?.isFolderClock == true
        }
        val settingList = info?.classPublicSettingDTO ?: ArrayList()
        val publishInfo = settingList.find { it.classId == classId }
        return publishInfo?.publicSettingStatus == "2"
    }

    /**
     * 文件展示
     */
    protected open fun bindFileData(helper: BaseViewHolder, item: ResourceInfo?) {
        val view = helper.itemView

        val llLabelContainer = helper.itemView.findViewById<LinearLayout>(R.id.llLabelInfo)
        // Labels are hidden in edit mode; otherwise one tag view per label is inflated, rebuilt on
        // each bind because the container is reused.
        if (isEditStatus || item?.labelSet.isNullOrEmpty()) {
            llLabelContainer.visibility = View.GONE
        } else {
            val labels = item?.labelSet!!
            if (labels.isNotEmpty()) {
                llLabelContainer.visibility = View.VISIBLE
                llLabelContainer.removeAllViews()
                for (label in labels) {
                    val tagView = LayoutInflater.from(view.context)
                        .inflate(R.layout.item_label_tag, llLabelContainer, false) as TextView
                    tagView.text = label.labelName
                    val params = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    params.marginEnd =  view.context.resources.getDimensionPixelSize(R.dimen.dp_4)
                    tagView.layoutParams = params
                    llLabelContainer.addView(tagView)
                }
            } else {
                llLabelContainer.visibility = View.GONE
            }
        }

        // Shows lookOver, or 0 when the item is null.
        val allPublicNum = item?.lookOver ?: 0
        //公开数量
        view.findViewById<TextView>(R.id.tv_item_teacher_public_num).text = allPublicNum.toString()

        //文件名称
        view.findViewById<TextView>(R.id.tv_item_teacher_file_name).text = item?.name ?: ""

        view.findViewById<TextView>(R.id.tv_item_teacher_file_name)
            .setTextColor(ContextCompat.getColor(mContext, R.color.color_CC000000))
        //多选
        view.findViewById<ImageView>(R.id.iv_item_student_status).visibility =
            if (isEditStatus) View.VISIBLE else View.GONE
        view.findViewById<ImageView>(R.id.iv_item_student_status).setImageResource(
            if (item != null && item.isChecked) R.mipmap.ic_xuanze else R.mipmap.ic_weixuan
        )

        //文件图标
        view.findViewById<ImageView>(R.id.iv_item_teacher_file)
            .setImageResource(FileTypeHelper.getNormalResId(item?.resourceType))

        // Public state picks the quote image colour and, outside edit mode, the name colour and
        // visibility icon.
        val boo = item?.isPublic
        view.findViewById<ImageView>(R.id.iv_item_file_next).visibility =
            if (item?.isLevelFirst == true) View.GONE else View.VISIBLE
        view.findViewById<ImageView>(R.id.iv_item_quote).visibility =
            if (item?.isQuote == true) View.VISIBLE else View.GONE
        view.findViewById<ImageView>(R.id.iv_item_quote).setImageResource(
            if (item?.isPublic == true) R.mipmap.iable_quote_blue else R.mipmap.lable_quote_gary
        )
        // The two lock marks differ: the first shows only in edit mode, the second whenever the
        // item is locked, and a locked file also hides its count.
        view.findViewById<ImageView>(R.id.iv_item_file_status).visibility =
            if (item?.isFolderClock == true && isEditStatus) View.VISIBLE else View.GONE
        view.findViewById<ImageView>(R.id.iv_item_file_status_1).visibility =
            if (item?.isFolderClock == true) View.VISIBLE else View.GONE
        view.findViewById<TextView>(R.id.tv_item_teacher_public_num).visibility =
            if (item?.isFolderClock == true) View.GONE else View.VISIBLE
        // Edit mode swaps the browse area for the public status text. Both branches set the
        // guideline to the same dp_120 end offset.
        if (isEditStatus) {
            view.findViewById<LinearLayout>(R.id.ll_item_teacher_public).visibility = View.GONE
            view.findViewById<Guideline>(R.id.guide_line_vertical).setGuidelineEnd(view.resources.getDimensionPixelSize(R.dimen.dp_120))
            view.findViewById<TextView>(R.id.tv_file_public_status).visibility = View.VISIBLE

            if (item?.isPublic == true) {
                view.findViewById<TextView>(R.id.tv_item_teacher_file_name)
                    .setTextColor(ContextCompat.getColor(mContext, R.color.color_CC000000))
            } else {
                view.findViewById<TextView>(R.id.tv_item_teacher_file_name)
                    .setTextColor(ContextCompat.getColor(mContext, R.color.color_66000000))
            }

            // With no class selected there is nothing to report for a class, so the status text
            // stays hidden.
            if (classId == "-1") {
                view.findViewById<TextView>(R.id.tv_file_public_status).visibility = View.GONE
            } else {
                view.findViewById<TextView>(R.id.tv_file_public_status).visibility =
                    if (item?.isFolderClock == true) View.GONE else View.VISIBLE

                val label = item?.publicSettingText ?: ""
                view.findViewById<TextView>(R.id.tv_file_public_status).text = label
            }

            ClickHelper.snakeClick(view.findViewById<TextView>(R.id.tv_file_public_status)) { clickView, _ ->
                val position = helper.adapterPosition
                val info = getItem(position)

                // The part-public list is opened for public files when a class is selected, the
                // only state in which the status text shows.
                if (info != null && info.isPublic && classId != "-1") {
                    listener?.onPartPublicFileItemClick(
                        clickView,
                        info.className ?: ArrayList()
                    )
                }
            }
        } else {
            // Outside edit mode the browse area is shown, and the name is dimmed for files that
            // are not public.
            view.findViewById<LinearLayout>(R.id.ll_item_teacher_public).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.tv_file_public_status).visibility = View.GONE
            view.findViewById<Guideline>(R.id.guide_line_vertical).setGuidelineEnd(view.resources.getDimensionPixelSize(R.dimen.dp_120))

            if (boo == true) {
                view.findViewById<ImageView>(R.id.iv_item_teacher_public_status)
                    .setImageResource(R.mipmap.ic_kejian)
                view.findViewById<TextView>(R.id.tv_item_teacher_file_name)
                    .setTextColor(ContextCompat.getColor(mContext, R.color.color_CC000000))
            } else {
                view.findViewById<ImageView>(R.id.iv_item_teacher_public_status)
                    .setImageResource(R.mipmap.ic_bukejian)
                view.findViewById<TextView>(R.id.tv_item_teacher_file_name)
                    .setTextColor(ContextCompat.getColor(mContext, R.color.color_66000000))
            }
        }
        // Set after both branches, so the visibility icon is hidden whichever image was chosen
        // above.
        view.findViewById<ImageView>(R.id.iv_item_teacher_public_status).visibility = View.GONE

        // Same indentation rule as folder rows, applied to the file row's inner layout.
        val localLevel = item?.localLevel ?: 0
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            mContexts.resources.getDimensionPixelSize(R.dimen.dp_80)
        )
        params.leftMargin = mContexts.resources.getDimensionPixelSize(R.dimen.dp_48) * localLevel
        view.findViewById<ConstraintLayout>(R.id.cons_item_main_student).layoutParams = params

        // Check box taps go to the listener's onCheckItemClick through onCheckItemClick, the same
        // path folder rows use.
        ClickHelper.snakeClick(view.findViewById<ImageView>(R.id.iv_item_student_status)) { _, _ ->
            val position = helper.adapterPosition
            onCheckItemClick(position)
        }

        ClickHelper.snakeClick(view) { _, _ ->
            val position = helper.adapterPosition
            val resourceInfo = getItem(position)
            listener?.onFileItemClick(position, resourceInfo)
        }

        ClickHelper.snakeClick(view.findViewById<LinearLayout>(R.id.ll_item_teacher_public)) { _, _ ->
            val position = helper.adapterPosition
            val resourceInfo = getItem(position)
            listener?.onBrowseItemClick(position, resourceInfo)
        }

        // The listener is cleared for a libraryId of -1, because a recycled row would otherwise
        // keep the handler bound for a previous file.
        if (item?.libraryId == -1L) {
            view.setOnLongClickListener(null)
        } else {
            view.setOnLongClickListener {
                val position = helper.adapterPosition
                val resourceInfo = getItem(position)
                listener?.onFileItemLongClick(position, resourceInfo)
                // Returning true consumes the long press, so no ordinary click follows it.
                return@setOnLongClickListener true
            }
        }
    }

    /**
     * Only forwards to the listener; the adapter keeps no selection state of its own, and each
     * row's check image reads item.isChecked.
     */
    fun onCheckItemClick(position: Int) {
        listener?.onCheckItemClick(position)
    }

    /**
     * Keeps the order of the settings list and skips any classId not in listClass, so the result
     * can be shorter than the input.
     */
    private fun parsePublishSettingToClass(list: ArrayList<ClassPublishInfo>): ArrayList<ClassInfo> {
        val resultList = ArrayList<ClassInfo>()
        for (set in list) {
            listClass.find { it.classId == set.classId }?.let {
                resultList.add(it)
            }
        }
        return resultList
    }

    /**
     * Implemented by the host screen. Positions are adapter positions read when tapped, and items
     * are passed as nullable ResourceInfo.
     */
    interface OnItemClickListener {
        /**
         * 文件夹展开
         */
        fun onFolderExpandItemClick(position: Int, resourceInfo: ResourceInfo?)

        /**
         * 文件点击
         */
        fun onFileItemClick(position: Int, resourceInfo: ResourceInfo?)


        /**
         * 文件长按点击
         */
        fun onFileItemLongClick(position: Int, resourceInfo: ResourceInfo?)

        /**
         * 复选框点击
         */
        fun onCheckItemClick(position: Int)

        /**
         * 文件部分公开查看
         */
        fun onPartPublicFileItemClick(view: View, list: ArrayList<String>)

        /**
         * 浏览点击
         */
        fun onBrowseItemClick(position: Int, resourceInfo: ResourceInfo?)

    }
}
