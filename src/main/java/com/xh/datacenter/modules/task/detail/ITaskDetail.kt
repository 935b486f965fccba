/*
 * Lets a host show a single TaskDetailFragment under a fixed tag in its container, using the
 * host's fragment manager, container id and arguments. A TaskDetailFragment already under the tag
 * is reused. Any other fragment under that tag is first removed right away, and then a new one is
 * created and bound to this host. The detail is then added, or shown again if it was hidden.
 */
package com.xh.datacenter.modules.task.detail

import android.os.Bundle

import androidx.fragment.app.FragmentManager

import com.xh.datacenter.common.manager.UserInfoManager

/**
 * 作业详情监听-仅当前
 *
 */
interface ITaskDetail : TaskDetailFragment.Parent {
    fun provideFragmentManager(): FragmentManager

    /**
     * 任务详情显示容器id
     */
    fun getContainerId(): Int

    /**
     * 任务Bundle支持
     */
    fun provideArguments(): Bundle

    /**
     * 根据任务Id--课堂测试Id展示任务详情
     */
    fun showTaskDetailFragment() {
        val fm = provideFragmentManager()
        val currentFragment =
            fm.findFragmentByTag(TAG_TASK_DETAIL)
        var taskDetailFragment: TaskDetailFragment?
        if (currentFragment !is TaskDetailFragment) {
            // The removal is committed at once, so its tag is gone before the new fragment is
            // added under that tag.
            currentFragment?.let {
                fm.beginTransaction()
                    .remove(it)
                    .commitNowAllowingStateLoss()
            }
            taskDetailFragment = TaskDetailFragment.newInstance(provideArguments())
            // Only a newly created fragment is bound; a reused one keeps the parent it got before.
            taskDetailFragment.bindParent(this)
        } else {
            taskDetailFragment = currentFragment
        }
        fm.beginTransaction().apply {
            // If the fragment is added and already visible, an empty transaction is committed.
            if (!taskDetailFragment.isAdded) {
                //未加入Activity
                add(getContainerId(), taskDetailFragment, TAG_TASK_DETAIL)
            } else {
                //已加入Activity
                if (taskDetailFragment.isHidden) {
                    show(taskDetailFragment)
                }
            }
        }.commit()
    }

    /**
     * 是否为学生
     */
    fun isStudent(): Boolean {
        return UserInfoManager.get().isStudent()
    }

    companion object {
        /**
         * 作业详情Fragment，Tag
         */
        private const val TAG_TASK_DETAIL = "TaskDetailFragment"

        /**
         * Bundle 部分数据支持
         */
        fun newBundle(id: String, teacherId: String, teacherName: String) =
            TaskDetailFragment.newBundle(id,teacherId,teacherName)
    }
}
