/*
 * Shared list screen in which the presenter's time limit splits records into tiers. List page
 * numbers become per-tier pages by subtracting nextTierFirstPage. A short first-tier page moves to
 * the next tier and loads it at once, and a refresh resets both. A TaskDetailImplicit extra opens
 * the detail dialog.
 */
package com.xh.datacenter.modules.task.list.base

import android.content.Intent
import android.os.Bundle
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.datacenter.base.ui.base.BaseListActivity
import com.xh.datacenter.common.bean.BaseNoticeBean
import com.xh.datacenter.common.manager.UserInfoManager
import com.xh.datacenter.modules.implicit.taskdetail.TaskDetailImplicit
import com.xh.datacenter.modules.publishrecord.PublishRecordActivity
import com.xh.datacenter.modules.task.detail.TaskDetailLaunchHelper
import com.xh.datacenter.modules.task.list.student.TaskListActivity

/**
 * 任务列表基类（学生任务列表 / 教师公开记录）
 * 先按第一档时间限制分页；第一档加载完后，接着加载下一档（更早）的记录，下拉刷新回到第一档。
 * 由隐式启动打开时，列表之上再弹出该任务的详情。
 */
abstract class BaseTaskActivity<M : BaseNoticeBean, V : BaseTaskContract.View<M>,
        P : BaseTaskPresenter<V, M>, A : BaseQuickAdapter<M, BaseViewHolder>>
    : BaseListActivity<M, V, P, A>(), BaseTaskContract.View<M> {

    companion object {
        private const val EXTRA_IMPLICIT = "EXTRA_TASK_DETAIL_IMPLICIT"

        /**
         * 学生打开任务列表，教师打开公开记录；可从非 Activity 的 context 启动
         */
        fun newIntent(implicit: TaskDetailImplicit): Intent {
            // The signed-in role picks the screen; the implicit extra and NEW_TASK are added
            // either way.
            val intent = if (UserInfoManager.get().isStudent) TaskListActivity.newIntent() else PublishRecordActivity.newIntent()
            return intent.putExtra(EXTRA_IMPLICIT, implicit).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    }

    /**
     * 列表行左右留白（dp），交给适配器在计算资源名称宽度时扣除；列表占满屏宽，不留白
     */
    protected val horizontalSpacingDP = 0

    // 下一档的第一页在列表分页中的页码
    private var nextTierFirstPage = 0
    /**
     * List page of the request in flight, so a short first-tier page can mark where the next tier
     * starts.
     */
    private var loadingPage = 0
    /**
     * Last requested page size; a result with fewer items than this ends the first tier.
     */
    private var pageSize = 10

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Skipped on recreation, so the detail is not opened a second time from the same intent.
        if (savedInstanceState == null) openImplicitDetail(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        openImplicitDetail(intent)
    }

    private fun openImplicitDetail(intent: Intent?) {
        val implicit = intent?.getParcelableExtra<TaskDetailImplicit>(EXTRA_IMPLICIT) ?: return
        TaskDetailLaunchHelper.openDialog(supportFragmentManager, implicit)
    }

    override fun startLoadNetWorkData(isRefresh: Boolean, currentPage: Int, pageSize: Int) {
        if (isRefresh) {
            presenter.resetTimeLimit()
            nextTierFirstPage = 0
        }
        loadingPage = currentPage
        this.pageSize = pageSize
        // Example: if the first tier's short page was list page 1, nextTierFirstPage is 2, so list
        // page 2 goes to the presenter as page 0 of the next tier.
        super.startLoadNetWorkData(isRefresh, currentPage - nextTierFirstPage, pageSize)
    }

    override fun dataLoadSuccess(list: ArrayList<M>, autoFinish: Boolean) {
        if (presenter.isFirstTimeLimit() && list.size < pageSize) {
            // 第一档已加载完，接着加载下一档（列表未满一屏时无法上拉）
            presenter.loadNextTimeLimit()
            nextTierFirstPage = loadingPage + 1
            // autoFinish is false, and refresh and load-more are finished here instead.
            super.dataLoadSuccess(list, false)
            smartRefresh.finishRefresh()
            smartRefresh.finishLoadMore()
            smartRefresh.resetNoMoreData()
            smartRefresh.autoLoadMore()
            return
        }
        super.dataLoadSuccess(list, autoFinish)
    }
}
