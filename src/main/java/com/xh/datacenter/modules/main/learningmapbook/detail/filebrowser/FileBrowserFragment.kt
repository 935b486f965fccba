/*
 * Shows a refreshable list of resources with a horizontal folder trail above it, which
 * FileBrowserIndicatorAdapter keeps. Tapping a folder in the list or a trail entry goes through
 * entry, which updates the trail and then tells the host activity through
 * FileBrowserContract.CallBack. load copies the trail's last folder into the query params as the
 * parent and starts a refresh. initView must seed the trail first, so that the root entry exists
 * before any load.
 */
package com.xh.datacenter.modules.main.learningmapbook.detail.filebrowser

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xh.datacenter.R
import com.xh.datacenter.base.helper.EmptyViewHelper
import com.xh.datacenter.base.ui.base.BaseListFragment
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.helper.UserEventHelper
import com.xh.tingsd.commoncore.help.LogHelper

class FileBrowserFragment :
        BaseListFragment<ResourceInfo, FileBrowserContract.View, FileBrowserPresenter, FileBrowserAdapter>(),
    FileBrowserAdapter.OnItemClickListener, FileBrowserContract.View,
    FileBrowserIndicatorAdapter.CallBack {
    companion object{
        fun newInstance()= FileBrowserFragment()

        private val TAG = FileBrowserFragment::class.java.simpleName

        fun log(msg: String) {
            UserEventHelper.event("学习地图册详情页 文件浏览器- $msg")
            LogHelper.i(TAG, msg)
        }
    }

    private val fileBrowserIndicatorAdapter by lazy {
        FileBrowserIndicatorAdapter(this)
    }
    /**
     * The last trail entry is the current folder; its resourceInfo is null while only the root
     * entry exists.
     */
    private val fileBrowserIndicatorItem get() = fileBrowserIndicatorAdapter.getCurItem().resourceInfo

    override fun getEmptyView(): View {
        return EmptyViewHelper.resourceEmptyView(mContext, R.mipmap.empty_nothing_img,"暂无内容")
    }

    override fun createAdapter(): FileBrowserAdapter {
        return FileBrowserAdapter().apply { listener = this@FileBrowserFragment }
    }

    override fun initPresenter(): FileBrowserPresenter {
        return FileBrowserPresenter()
    }

    override fun initView() {
        initFileBrowserIndicator()
    }

    private fun initFileBrowserIndicator() {
        mRootView?.findViewById<RecyclerView?>(R.id.rcv_indicator)?.run {
            adapter = fileBrowserIndicatorAdapter
            layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false)
            // Seeds the trail with a root Item whose resourceInfo is null; it is shown as "···".
            fileBrowserIndicatorAdapter.addData(FileBrowserIndicatorAdapter.Item())
        }
    }

    /**
     * 点击了[FileBrowserAdapter]文件夹各项
     */
    override fun onFolderItemClick(info: ResourceInfo?) {
        entry(info)
    }

    override fun onFileItemClick(info: ResourceInfo?) {
        activity?.let { presenter?.onFileItemClick(info,it) }
    }

    fun load(queryParams: FileBrowserContract.QueryParams) {
        // Runs as a posted task on the root view, so the parent folder is read when the task runs;
        // if mRootView is null, nothing loads.
        mRootView?.post {
            queryParams.parentRes = fileBrowserIndicatorItem
            presenter?.queryParams = queryParams
            startLoad()
            // Learning-map queries hide the trail but still load.
            if (queryParams.isLearningMap){
                mRootView?.findViewById<RecyclerView?>(R.id.rcv_indicator)?.visibility = View.GONE
            }
        }
    }

    private fun startLoad() {
        presenter?.queryParams?.let { log("开始搜索-> $it") }
        refreshList(true)
    }

    override fun onClickIndicator(item: FileBrowserIndicatorAdapter.Item) {
        entry(item.resourceInfo)
    }

    private fun entry(resourceInfo:ResourceInfo?){
        // If the activity does not implement CallBack, neither the trail nor the activity is
        // updated.
        withCallBack {
            fileBrowserIndicatorAdapter.enter(resourceInfo)
            it.onEntry(resourceInfo)
        }
    }

    @Suppress("NOTHING_TO_INLINE")
    private inline fun withCallBack(block: (FileBrowserContract.CallBack) -> Unit) {
        (activity as? FileBrowserContract.CallBack)?.run(block)
    }

    override fun getItemDecorations(): RecyclerView.ItemDecoration? {
        return null
    }

    override fun layoutId(): Int {
        return R.layout.fragment_file_browser
    }
}
