/*
 * Binds student notices to list rows and opens a task detail dialog when a row is tapped. On each
 * bind, the resource name is shortened to fit the row and stored on the item. The notice text,
 * creation time and public setting are filled in, and public state toggles the enabled look.
 */
package com.xh.datacenter.modules.task.list.student

import android.widget.TextView
import androidx.annotation.IntRange
import androidx.fragment.app.FragmentManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.datacenter.R
import com.xh.datacenter.base.util.dp
import com.xh.datacenter.common.bean.StudentNotice
import com.xh.datacenter.common.helper.ResourceNameEllipsizeHelper
import com.xh.datacenter.modules.task.detail.TaskDetailLaunchHelper

/**
 * horizontalSpacingDP must be zero or more and is converted to pixels only when the name width is
 * measured.
 */
class TaskListAdapter(fragmentManager: FragmentManager, @IntRange(from = 0) private val horizontalSpacingDP: Int = 0)
    : BaseQuickAdapter<StudentNotice, BaseViewHolder>(R.layout.task_list_student_item) {

    init {
        setOnItemClickListener { _, _, position ->
            val item = getItem(position)
            // A tap on a position with no item does nothing.
            if (item != null) {
                // 任务
                TaskDetailLaunchHelper.openDialog(fragmentManager, item)
            }
        }
    }

    /**
     * One helper instance serves every row bound by this adapter.
     */
    private val mResourceNameEllipsizeHelper = ResourceNameEllipsizeHelper()

    override fun convert(helper: BaseViewHolder, item: StudentNotice) {
        // 教学资源名称
        with(helper.getView<TextView>(R.id.tv_resource_name)) {
            // The spacing lambda returns pixels via the dp extension, for example 8 becomes 8 dp
            // in pixels.
            mResourceNameEllipsizeHelper.calculateNameWidthIfNeed(helper.itemView, this) {
                horizontalSpacingDP.dp
            }
            // A missing size counts as 0, and a missing creator adds no teacher suffix.
            val ellipsizedResourcesName = mResourceNameEllipsizeHelper.getEllipsizedRecordName(this,
                    item, item.resourcesName, item.resourceSize ?: 0, item.creatorName?.let { "【${it}老师】" } ?: "")
            // Storing the shortened name lets later code reuse it without measuring again.
            item.ellipsizedResourcesName = ellipsizedResourcesName
            helper.setText(R.id.tv_resource_name, ellipsizedResourcesName)
        }

        helper.setText(R.id.tv_create_time, item.createTimeStr)
                .setText(R.id.tv_public_setting, item.publicSettingTextSingleLine)
                .setGone(R.id.tv_notice_content, !item.message.isNullOrBlank())
                .setText(R.id.tv_notice_content, item.message)
                .setEnabled(R.id.tv_resource_name, item.isPublic)
                .setEnabled(R.id.tv_public_setting, item.isPublic)
    }

}
