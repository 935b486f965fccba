/*
 * Student task list screen that plugs its presenter, adapter and empty view into the shared task
 * activity base.
 */
package com.xh.datacenter.modules.task.list.student

import android.content.Intent
import com.xh.datacenter.R
import com.xh.datacenter.base.helper.EmptyViewHelper
import com.xh.datacenter.common.bean.StudentNotice
import com.xh.datacenter.modules.task.list.base.BaseTaskActivity

/**
 * 学生——任务列表
 */
class TaskListActivity : BaseTaskActivity<StudentNotice, TaskListContract.View, TaskListPresenter, TaskListAdapter>(), TaskListContract.View {

    companion object {

        /**
         * Sets an explicit package and class name without a Context, so any caller can build it;
         * no extras are added.
         */
        fun newIntent(): Intent {
            val intent = Intent()
            intent.setClassName("com.xh.datacenter", TaskListActivity::class.java.name)
            return intent
        }
    }

    override fun getEmptyView() =
        EmptyViewHelper.resourceEmptyView(this, R.mipmap.empty_nothing_img, resources.getString(R.string.task_list_empty))

    /**
     * The fragment manager lets rows open detail dialogs, and the spacing feeds name ellipsizing.
     */
    override fun createAdapter() =
        TaskListAdapter(supportFragmentManager, horizontalSpacingDP)

    override fun initPresenter() = TaskListPresenter()

}
