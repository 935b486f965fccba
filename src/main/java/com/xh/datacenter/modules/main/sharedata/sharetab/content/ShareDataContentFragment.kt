/*
 * A fragment that shows shared resources as an expandable tree for either a student or a teacher.
 * newInstance packs the role, mode, grade and subject into arguments, and getBundleData copies
 * them into fields that the presenter reads through the View getters. The first load runs on first
 * user visibility with the stored sort. Adapter clicks go to the presenter, which calls back into
 * the success, failure and folder-expand methods. After each change in list size,
 * initAppbarLayoutAndFootView switches the host activity's AppBarLayout scrolling on or off.
 */
package com.xh.datacenter.modules.main.sharedata.sharetab.content

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.xh.datacenter.R
import com.xh.datacenter.base.ui.base.BaseListFragment
import com.xh.datacenter.common.bean.GradeItemInfo
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.bean.SubjectItemInfo
import com.xh.datacenter.common.dialog.ShareDataDialog
import com.xh.datacenter.common.dialog.ShareResourceDialog
import com.xh.datacenter.common.widget.TreeLayoutManager
import com.xh.datacenter.modules.browserecord.BrowseRecordActivity
import com.xh.tingsd.commoncore.help.MessageHelper
import com.xh.view.TipDialogHelper
import com.xh.view.XHAlertDialog

/**
 * 资源共享Fragment
 */
class ShareDataContentFragment : BaseListFragment<ResourceInfo, ShareDataContentContract.View, ShareDataContentPresenter, ShareDataContentAdapter>(),
    ShareDataContentContract.View, ShareDataContentAdapter.OnItemClickListener, ShareDataDialog.OnShareDataConfirmClickListener {



    companion object {
        /**
         * 0 表示学生
         * 1 表示老师
         */
        fun newInstance(flag: Int, isYearMode: Boolean,grade: GradeItemInfo? = null, subject: SubjectItemInfo? = null): ShareDataContentFragment {
            val args = Bundle()
            args.putInt("flag", flag)
            args.putBoolean("isYearMode", isYearMode)
            // Year mode stores the grade's year under grade_year, and grade mode stores its grade
            // number under the same key. A null grade stores 0 and an empty name in either mode.
            if (isYearMode){
                args.putInt("grade_year", grade?.year ?: 0)
                args.putString("grade_year_Name",grade?.yearName ?: "")
            }else{
                args.putInt("grade_year", grade?.grade ?: 0)
                args.putString("grade_year_Name",grade?.gradeName ?: "")
            }
            args.putString("gradeName",grade?.gradeName ?: "")
            args.putInt("subject", subject?.subject ?: 0)
            args.putString("subjectName",subject?.subjectName ?: "")

            val fragment = ShareDataContentFragment()
            fragment.arguments = args
            return fragment
        }

    }

    /**
     * These fields are filled by getBundleData. grade_year stays null until then, and setSort
     * checks it to tell whether the arguments have been read.
     */
    private var flag = 0
    private var isYearMode = false
    private var grade_year: Int? = null
    private var grade_yearName: String? = null
    private var subject: Int? = null
    private var subjectName: String? = null
    /**
     * Initial sort value, handed to the presenter on the first visible load and replaced by
     * setSort.
     */
    private var sort = 9

    /**
     * Receives true when a loaded list is empty and false otherwise, so the host can react to an
     * empty tab.
     */
    var mNotifyTabVisible : ((Boolean) -> Unit)? = null


    /**
     * Load-more is disabled, so a single request delivers the whole list.
     */
    override fun getEnabledLoadMore(): Boolean {
        return false
    }

    override fun getFirstPageShowNoMoreData(): Boolean {
        return true
    }

    override fun initView() {
    }

    override fun getItemDecorations(): RecyclerView.ItemDecoration? {
        return null
    }

    override fun getLayoutManger(): RecyclerView.LayoutManager {
        return TreeLayoutManager(mContext)
    }

    /**
     * The list is not refreshed when the view is bound. onFirstUserVisible starts the first load
     * instead.
     */
    override fun getRefreshAfterBind(): Boolean {
        return false
    }

    override fun getEmptyView(): View {
        val emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_share_view, null)
        // Only the teacher role (flag 1) shows the link that opens ShareResourceDialog. The
        // student empty view keeps that text hidden.
        if (flag == 1) {
            emptyView.findViewById<TextView>(R.id.tv_look_resource).visibility = View.VISIBLE
            emptyView.findViewById<TextView>(R.id.tv_look_resource).setOnClickListener {
                showTeacherLookResourceDialog()
            }
        }
        return emptyView
    }

    override fun getBundleData() {
        arguments?.apply {
            flag = getInt("flag", 0)
            isYearMode = getBoolean("isYearMode")
            // getInt falls back to 0, so grade_year and subject are non-null once this has run,
            // even if the keys are missing.
            grade_year = getInt("grade_year",0)
            grade_yearName = getString("grade_year_Name","")
            subject = getInt("subject",0)
            subjectName = getString("subjectName","")
        }
    }

    override fun createAdapter(): ShareDataContentAdapter {
        return ShareDataContentAdapter(flag).apply {
            listener = this@ShareDataContentFragment
        }
    }

    override fun initPresenter(): ShareDataContentPresenter {
        return ShareDataContentPresenter()
    }

    override fun onFirstUserVisible() {
        // The sort is set on the presenter before refreshing, so the first request already uses
        // it.
        presenter.sort = sort
        refreshList(true)
    }

    override fun checkRoleIsStudent(): Boolean {
        return flag == 0
    }

    override fun isYear(): Boolean {
        return isYearMode
    }

    override fun getCurrentGrade(): Int {
        // The -1 fallback applies only before getBundleData has filled the field.
        return grade_year ?: -1
    }

    override fun getCurrentGradeName(): String {
        return grade_yearName ?: ""
    }

    override fun getCurrentSubject(): Int {
        return subject ?: -1
    }

    override fun getCurrentSubjectName(): String {
        return subjectName ?: ""
    }

    override fun showLevelMoreThanThreeMsg(maxLocalLevel: Int) {
        // Both buttons only dismiss the dialog. The message inserts the level limit the presenter
        // passes in.
        TipDialogHelper.showNoTitleDialog(
            requireActivity(), "暂无法查看${maxLocalLevel}级之后的文件\n请至后台调整文件目录层级",
            "取消", "确定",
            object : XHAlertDialog.DialogActionListener {
                override fun onPositiveAction(dialog: Dialog?) {
                    dialog?.dismiss()
                }

                override fun onNegativeAction(dialog: Dialog?) {
                    dialog?.dismiss()
                }

                override fun onReportAction(dialog: Dialog?) {
                }
            }
        )
    }

    override fun refreshLastProgressUi() {
        adapter.refreshLastProgressItem()
    }

    override fun refreshProgressUi(position: Int, isLoading: Boolean) {
        adapter.refreshCurrentProgressItem(position, isLoading)
    }

    override fun checkPositionIsSame(position: Int): Boolean {
        // Compares a position against the row the adapter last recorded as clicked.
        return adapter.currentClickPosition == position
    }

    override fun folderExpandSuccess(position: Int, list: ArrayList<ResourceInfo>) {
        // An empty folder only shows a toast and leaves the adapter unchanged. The app bar is
        // recalculated in both branches.
        if (list.isEmpty()) {
            MessageHelper.showToast("该文件夹无内容，无法查看")
        } else {
            adapter.folderExpandSuccess(position, list)
        }
        initAppbarLayoutAndFootView()
    }

    override fun showFolderClockMsg(info: ResourceInfo?) {

    }

    override fun showNoPermissionDialog() {
        ShareDataDialog.newInstance().apply {
            listener = this@ShareDataContentFragment
        }.show(childFragmentManager)
    }

    /**
     * 老师的空状态下点击查看资源弹窗显示
     */
    private fun showTeacherLookResourceDialog() {
        ShareResourceDialog.newInstance().show(childFragmentManager)
    }

    //****************
    //点击事件
    //****************
    override fun onFolderExpandItemClick(position: Int, info: ResourceInfo?) {
        presenter?.onFolderExpandItemClick(position, info)
    }

    override fun onFileItemClick(position: Int, info: ResourceInfo?) {
        // A file click is dropped when the fragment is not attached to an activity, because the
        // presenter needs it.
        activity?.let {
            presenter?.onFileItemClick(info, it)
        }
    }

    override fun onBrowseItemClick(position: Int, info: ResourceInfo?) {
        BrowseRecordActivity.open(mContext, info)
    }

    override fun onFolderCollapse() {
        initAppbarLayoutAndFootView()
    }

    override fun onFolderExpandAgain() {
        initAppbarLayoutAndFootView()
    }

    //*******************
    //老师无共享数据弹窗
    //******************
    private fun refreshShareDataUi() {
        val intent = Intent()
        // Local broadcast for the share-data refresh, sent when the no-permission dialog is
        // confirmed through onOkItemClick.
        intent.action = "com.datacenter_refresh_share_data"
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent)
    }

    override fun onOkItemClick() {
        refreshShareDataUi()
    }

    override fun dataLoadSuccess(list: ArrayList<ResourceInfo>, autoFinish: Boolean) {
        // The tab callback fires before the data reaches the adapter. The app bar is recalculated
        // after super, so it sees the new row count.
        mNotifyTabVisible?.invoke(list.isEmpty())
        super.dataLoadSuccess(list, autoFinish)
        initAppbarLayoutAndFootView()
    }

    override fun dataLoadFailure(errorMsg: String, autoFinish: Boolean) {
        super.dataLoadFailure(errorMsg, autoFinish)
        initAppbarLayoutAndFootView()
    }

    /**
     * 获取列表列中的长度，来控制（关闭或打开） AppBarLayout 滑动
     */
    private fun initAppbarLayoutAndFootView() {
        // The adapter's row count, including expanded folder children, decides scrolling. For
        // example, 10 rows give SCROLL plus ENTER_ALWAYS, so the bar collapses, while 9 rows give
        // flags 0, so the bar stays fixed. The method returns early when there is no app bar or a
        // child lacks AppBarLayout.LayoutParams, leaving the later children unchanged.
        val size = adapter.data.size
        val appbarLayout = requireActivity().findViewById<AppBarLayout>(R.id.app_bar_layout) ?: return
        val childCount = appbarLayout.childCount
        for (i in 0 until childCount) {
            val childAt = appbarLayout.getChildAt(i) ?: return
            val layoutParams = childAt.layoutParams as? AppBarLayout.LayoutParams ?: return
            layoutParams.scrollFlags = if (size >= 10) AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
                    AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
            else 0
            // The params are assigned back so the new scroll flags are applied to the child.
            childAt.layoutParams = layoutParams
        }
    }


    /**
     * 切换Fragment调用
     * Viewpager切换是调用
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The isAdded check matters because requireActivity inside the recalculation throws when
        // the fragment is not attached.
        if (isVisibleToUser && isAdded) {
            initAppbarLayoutAndFootView()
        }
    }


    /**
     * 设置排序方式，参数已加载且排序变化时刷新列表
     * @param sort Int 排序方式
     */
    fun setSort(sort: Int) {
        // Before the arguments are read, the sort is only stored, and onFirstUserVisible applies
        // it later. After that, a new value refreshes the list, while repeating the current value
        // does nothing.
        if (grade_year == null) {
            this.sort = sort
            return
        }

        if (this.sort != sort) {
            this.sort = sort
            presenter.sort = sort
            refreshList(true)
        }
    }
}
