/*
 * Shows a dialog for one task with its resource name, an optional teacher message, a close button
 * and a button that sends the task to XiangYing. newInstance puts a TaskDetailImplicit into the
 * arguments bundle, and initView reads it back to fill the views and set the click listeners.
 * Pressing send calls TeacherMessagePresenter.sendToXiangYing. When that request succeeds, the
 * presenter calls back sendToXiangYingSuccess, which dismisses the dialog. The presenter is
 * created and attached in initView and detached in onDestroyView.
 */
package com.xh.datacenter.modules.publishrecord

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.xh.datacenter.R
import com.xh.datacenter.base.ui.base.BaseNoNavDialog
import com.xh.datacenter.common.bean.PublishRecordInfo
import com.xh.datacenter.common.utils.DialogFragmentViewDelegate
import com.xh.datacenter.common.utils.IBaseDialogFragmentView
import com.xh.datacenter.modules.implicit.taskdetail.TaskDetailImplicit

class TeacherMessageDialog : BaseNoNavDialog() ,IBaseDialogFragmentView by DialogFragmentViewDelegate(),TeacherMessageContract.View{

    /**
     * Assigned only in initView, so onDestroyView's detach relies on initView having run first.
     */
    private lateinit var presenter : TeacherMessagePresenter

    companion object {
        private const val EXTRA_TASK_DETAIL_IMPLICIT = "EXTRA_TASK_DETAIL_IMPLICIT"

        fun newInstance(taskDetailImplicit : TaskDetailImplicit): TeacherMessageDialog {
            return TeacherMessageDialog().apply {
                this.arguments = Bundle().apply {
                    putParcelable(EXTRA_TASK_DETAIL_IMPLICIT, taskDetailImplicit)
                }
            }
        }

        /**
         * Returns null when fromPublishInfo cannot build a task, so callers must handle having no
         * dialog to show.
         */
        fun newInstance(info: PublishRecordInfo): TeacherMessageDialog? {
            val taskDetailImplicit = TaskDetailImplicit.fromPublishInfo(info)?: return null
            return newInstance(taskDetailImplicit)
        }
    }

    override fun getLayoutResId(): Int = R.layout.dialog_teacher_message

    override fun init() {}

    override fun initView(view: View) {
        // Binds this fragment to the delegate that implements IBaseDialogFragmentView before the
        // presenter is attached.
        bind(this)
        presenter = TeacherMessagePresenter()
        presenter.attach(this)

        // Without the task argument, this returns after the presenter is attached but before any
        // text or listener is set, so neither button responds.
        val taskDetailImplicit = requireArguments().getParcelable<TaskDetailImplicit>(EXTRA_TASK_DETAIL_IMPLICIT)?: return
        view.findViewById<TextView>(R.id.tv_resource_name).text = taskDetailImplicit.getResourcesNameForXiangYing()
        val teacherMessage = taskDetailImplicit.teacherMessage
        view.findViewById<TextView>(R.id.tv_teacher_message).run {
            // A null, empty or whitespace-only message hides the view; for example "  " gives
            // GONE.
            visibility = if (teacherMessage.isNullOrBlank()) View.GONE else View.VISIBLE
        }
        // Only a visible message is formatted into the string resource.
        if (view.findViewById<TextView>(R.id.tv_teacher_message).visibility == View.VISIBLE) {
            view.findViewById<TextView>(R.id.tv_teacher_message).text = requireContext().getString(R.string.teacher_message_dialog_message, teacherMessage)
        }
        view.findViewById<TextView>(R.id.tv_close).setOnClickListener {
            dismiss()
        }
        view.findViewById<TextView>(R.id.tv_send_to_xiangying).setOnClickListener {
            //发送
            presenter.sendToXiangYing(taskDetailImplicit)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detach()
    }

    /**
     * Called by the presenter once the send request succeeds.
     */
    override fun sendToXiangYingSuccess() {
        dismiss()
        showToast("发送成功")
    }


}
