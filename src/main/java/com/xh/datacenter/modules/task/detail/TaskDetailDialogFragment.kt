/*
 * Dialog that hosts the task detail content in a child container and renders its header for
 * students or teachers. The ITaskDetail overrides expose the arguments, the child fragment manager
 * and the container id. initView wires the back button and calls showTaskDetailFragment. Titles
 * are built from a notice's teacher name and resource names and ellipsized to fit the header; the
 * teacher variant also enables the message button.
 */
package com.xh.datacenter.modules.task.detail

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.xh.datacenter.R
import com.xh.datacenter.base.util.requireArguments
import com.xh.datacenter.common.bean.BaseNoticeBean
import com.xh.datacenter.common.bean.PublishRecordInfo
import com.xh.datacenter.common.bean.StudentNotice
import com.xh.datacenter.common.dialog.BaseNoNavigationBarDialog
import com.xh.datacenter.common.helper.ResourceNameEllipsizeHelper
import com.xh.datacenter.modules.implicit.taskdetail.TaskDetailImplicit
import com.xh.datacenter.modules.publishrecord.TeacherMessageDialog

class TaskDetailDialogFragment : BaseNoNavigationBarDialog(), ITaskDetail {

    companion object {

        /**
         * Only attaches the given bundle; provideArguments later returns this same bundle.
         */
        fun newInstance(args: Bundle): TaskDetailDialogFragment {
            val instance = TaskDetailDialogFragment()
            instance.arguments = args
            return instance
        }

    }

    private val mResourceNameEllipsizeHelper = ResourceNameEllipsizeHelper()

    override fun init() {
    }

    override fun initView(view: View) {
        requireView().findViewById<ImageView>(R.id.include_header_back).setOnClickListener {
            dismiss()
        }
        showTaskDetailFragment()
    }

    override fun provideArguments(): Bundle = this.requireArguments()

    override fun provideFragmentManager(): FragmentManager = childFragmentManager

    /**
     * Needs the view to exist, since the id comes from looking up fl_container in it.
     */
    override fun getContainerId(): Int = requireView().findViewById<FrameLayout>(R.id.fl_container).id

    override fun getLayoutResId(): Int = R.layout.task_detail_dialog_fragment

    private fun showTitle(
        teacherName: String,
        resourceNameList: List<String>,
        resourceSize: Int,
        message: String,
    ) {
        // The lambda fills the title with 200 characters, giving the helper an over-long title to
        // measure against, and returns 0 as the extra horizontal padding.
        mResourceNameEllipsizeHelper.calculateNameWidthIfNeed(
            requireView().findViewById<TextView>(R.id.include_header_title).parent as View,
            requireView().findViewById<TextView>(R.id.include_header_title)
        ) {
            val targetTitle = StringBuilder().apply {
                (0 until 200).forEach { _ ->
                    append("字")
                }
            }.toString()
            requireView().findViewById<TextView>(R.id.include_header_title).text = targetTitle
            // 标题栏没有额外的左右留白
            0
        }
        // For students the resource names are prefixed with the teacher name in brackets; teachers
        // get no prefix.
        val ellipsizemaxTitle = mResourceNameEllipsizeHelper.getEllipsizedRecordName(
            requireView().findViewById<TextView>(R.id.include_header_title),
            resourceNameList,
            resourceNameList,
            resourceSize,
            if (isStudent()) "【${teacherName}老师】" else ""
        )
        requireView().findViewById<TextView>(R.id.include_header_title).text = ellipsizemaxTitle
    }

    private fun showTitle(
        baseNoticeBean: BaseNoticeBean
    ) {
        // Null fields fall back to an empty name, an empty list and a size of 0.
        showTitle(
            baseNoticeBean.creatorName ?: "",
            baseNoticeBean.resourcesName ?: emptyList(),
            baseNoticeBean.resourceSize ?: 0,
            baseNoticeBean.message ?: ""
        )
    }

    override fun showTeacherTitle(publishRecordInfo: PublishRecordInfo) {
        showTitle(publishRecordInfo)
        requireView().findViewById<FrameLayout>(R.id.fl_message).setOnClickListener {
            // Students cannot open the message dialog, and nothing happens when no implicit can be
            // built from the record.
            if (isStudent()) return@setOnClickListener
            val implicit = TaskDetailImplicit.fromPublishInfo(publishRecordInfo) ?: return@setOnClickListener
            TeacherMessageDialog.newInstance(implicit).show(childFragmentManager)
        }
        // Selected when the record has at least one response; for example, 3 responses selects it,
        // while null counts as 0 and leaves it unselected.
        requireView().findViewById<FrameLayout>(R.id.fl_message).isSelected =
            (publishRecordInfo.responseTimes ?: 0) > 0
    }

    override fun showStudentTitle(studentNotice: StudentNotice) {
        showTitle(studentNotice)
    }

}
