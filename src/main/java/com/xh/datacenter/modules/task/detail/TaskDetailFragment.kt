/*
 * Shows one task's resources as a list, with a header built from the task's details.
 * beforeBindRecyclerView reads a log id, teacher id and teacher name from the arguments and binds
 * them to TaskDetailPresenter. It then asks the presenter for the header details. The presenter
 * answers through showStudentTitle or showTeacherTitle, which toggle the ll_task_info block and
 * pass the data on to the Parent set by bindParent. File clicks go to the presenter, which replies
 * through openPreview.
 */
package com.xh.datacenter.modules.task.detail

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.datacenter.R
import com.xh.datacenter.base.ui.base.BaseListFragment
import com.xh.datacenter.common.bean.PublishRecordInfo
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.bean.StudentNotice
import com.xh.datacenter.common.helper.UserEventHelper
import com.xh.datacenter.modules.filepreview.common.worker.FilePreviewEntranceWorker
import com.xh.xhcore.common.http.strategy.LogUtils

class TaskDetailFragment : BaseListFragment<ResourceInfo, TaskDetailContract.View, TaskDetailPresenter, BaseMultiItemQuickAdapter<ResourceInfo, BaseViewHolder>>(),
    TaskDetailContract.View {
    /**
     * Lets the host screen draw the title from the loaded header data.
     */
    interface Parent {
        fun showStudentTitle(studentNotice: StudentNotice)
        fun showTeacherTitle(publishRecordInfo: PublishRecordInfo)
    }

    companion object {
        const val EXTRA_LOG_ID = "EXTRA_LOG_ID"
        const val EXTRA_TEACHER_ID = "EXTRA_TEACHER_ID"
        const val EXTRA_TEACHER_NAME = "EXTRA_TEACHER_NAME";

        /**
         * The keys match the EXTRA_ constants that beforeBindRecyclerView reads back, so a bundle
         * built elsewhere must use the same keys.
         */
        fun newBundle(id:String, teacherId:String,teacherName:String): Bundle =
            Bundle().apply {
                putString(EXTRA_LOG_ID, id);
                putString(EXTRA_TEACHER_ID, teacherId)
                putString(EXTRA_TEACHER_NAME, teacherName)
            }

        fun newInstance(logId: String, teacherId: String, teacherName: String) =
            TaskDetailFragment().apply {
                arguments = newBundle(logId, teacherId, teacherName)
            }

        fun newInstance(args: Bundle) =
            TaskDetailFragment().apply {
                arguments = args
            }

        /**
         * A null message is dropped, and any other message is sent both as a user event and as a
         * debug log line.
         */
        fun log(msg:String?){
            if (null == msg)return;
            UserEventHelper.event(msg);
            LogUtils.d("TaskDetailFragment", msg);
        }
    }

    override fun getItemDecorations(): RecyclerView.ItemDecoration? = null

    /**
     * Each item click in the adapter is handed to presenter.onFileClicked.
     */
    override fun createAdapter(): BaseMultiItemQuickAdapter<ResourceInfo, BaseViewHolder> =
        TaskDetailAdapter(requireContext(), { presenter.onFileClicked(it) } ).realAdapter

    override fun initPresenter(): TaskDetailPresenter = TaskDetailPresenter()

    /**
     * The ids are bound before the detail request because the presenter's lateinit fields throw if
     * they are read while unset. A missing argument becomes an empty string.
     */
    override fun beforeBindRecyclerView() {
        super.beforeBindRecyclerView()
        presenter.bindData(
            requireArguments().getString(EXTRA_LOG_ID, ""),
            requireArguments().getString(EXTRA_TEACHER_ID, ""),
            requireArguments().getString(EXTRA_TEACHER_NAME, "")
        )
        presenter.getNoticeInfoDetail()//获取详情
    }

    override fun initView() {
    }

    override fun layoutId(): Int = R.layout.view_task_detail

    /**
     * If the fragment has no activity, no preview is opened.
     */
    override fun openPreview(worker: FilePreviewEntranceWorker) {
        activity?.let {
            worker.open(it)
        }
    }

    private fun setTaskInfoVisible(visible:Boolean){
        requireView().findViewById<LinearLayout>(R.id.ll_task_info).apply {
            setVisibility(if (visible) View.VISIBLE else View.GONE);
        }
    }

    override fun showTaskInfo(className: String, publicSettingStatus: String) {
        // A blank class name such as "  " hides the block. A non-blank name fills the texts but
        // leaves visibility to the caller.
        if (className.isBlank()){
            setTaskInfoVisible(false);
            return;
        }
        requireView().findViewById<TextView>(R.id.tv_class).apply {
            text = "对象：$className";
        }

        requireView().findViewById<TextView>(R.id.tv_public_status).apply {
            text = publicSettingStatus;
        }
    }

    override fun showStudentTitle(studentNotice: StudentNotice) {
        setTaskInfoVisible(false);
        mParent.showStudentTitle(studentNotice);
    }

    override fun showTeacherTitle(publishRecordInfo: PublishRecordInfo) {
        // The block is made visible first, but showTaskInfo hides it again when the class name is
        // blank.
        setTaskInfoVisible(true);
        showTaskInfo(publishRecordInfo.className, publishRecordInfo.publicSettingTextSingleLine);
        mParent.showTeacherTitle(publishRecordInfo);
    }

    /**
     * This field is read without a check, so a title callback that arrives before bindParent
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mParent: Parent;
    fun bindParent(parent:Parent){
        mParent = parent;
    }
}
