/*
 * Connects a SmartRefreshLayout, a BaseQuickAdapter and a RecyclerView into a paged list with
 * pull-to-refresh, load-more, an optional full-screen loading view and a "no more data" footer.
 * Configuration is set by the bind methods first, and bindRecyclerView then applies it and can
 * start the first load. Gestures reach onRefresh and onLoadMore, which set status and currentPage
 * and ask the listener for a page. The caller reports the result through loadSuccess/loadFailure
 * or loadTurningSuccess/loadTurningFailure. Those methods read the shared status to decide whether
 * to replace or append data and which finish animation and footer state to apply.
 */
package com.xh.datacenter.base.ui.base

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.xh.datacenter.base.ui.widget.isRefreshing
import com.xh.tingsd.commonui.R

/**
 * RecyclerView上拉加载下拉刷新相关处理
 */
open class RecyclerDelegateImpl<M> : RecyclerDelegate<M>, OnRefreshLoadMoreListener {
    /**
     * 分页加载
     */
    protected var refreshLayout: SmartRefreshLayout? = null //刷新控制
    /**
     * Set by bindAdapter or bindRecyclerView; when null, every data and footer operation is
     * skipped.
     */
    protected var adapter: BaseQuickAdapter<M, BaseViewHolder>? = null //适配器
    /**
     * Only applied to the RecyclerView in bindRecyclerView, so it must be bound before that call.
     */
    protected var layoutManager: RecyclerView.LayoutManager? = null //LayoutManager
    protected var itemDecoration: RecyclerView.ItemDecoration? = null //ItemDecoration
    protected var emptyView: View? = null //空内容布局
    /**
     * Footer added to or removed from the adapter as the "no more data" marker; when null,
     * updateNoMoreView does nothing.
     */
    var noMoreView: View? = null //没有更多显示布局
    protected var listener: RecyclerDelegateImpl.OnLoadRefreshListener? = null //刷新分页监听
    /**
     * Read when bindSmartRefreshLayout runs, so bindEnabledLoadMore must be called before it to
     * take effect there; finishRefresh also reads it later.
     */
    protected var enabledLoadMore = true //是否允许加载更多，默认true
    protected var enabledRefresh = true //是否允许刷新，默认true
    /**
     * Threshold for the end of the list: a result with fewer than 10 items is taken as the last
     * page.
     */
    protected val pageSize = 10 //每页显示条数  固定
    protected var autoRefresh = false //是否自动刷新，默认false
    /**
     * When true, bindRecyclerView calls resetRefresh right away, so the first page is requested as
     * soon as binding ends.
     */
    protected var refreshAfterBind = true //是否绑定后立马刷新 默认true
    protected var showLoadingView = true //是否显示加载view
    protected var loadingView: LinearLayout? = null //加载的布局
    protected var loadingImage: ImageView? = null //加载的图标
    /**
     * Controls whether a first page with fewer than pageSize items shows the footer and puts the
     * layout into its no-more-data state.
     */
    protected var firstPageShowNoMoreData = false //首页是否显示没有更多数据
    /**
     * Zero-based page index; onRefresh resets it to 0 and onLoadMore moves it forward before the
     * request.
     */
    protected var currentPage = 0 //当前页 代表加载第几页内容 0默认表示第一页
    /**
     * Holds REFRESH or LOADMORE from the last gesture or reset; it starts at 0, which equals
     * REFRESH, so results arriving before any gesture are treated as a refresh.
     */
    protected var status = 0

    /**
     * The two values stored in status.
     */
    companion object {
        protected val REFRESH = 0    //刷新
        protected val LOADMORE = 1   //加载更多(往上滑动)
    }

    /**
     * Implemented by the caller to fetch a page; it must later report back through one of the load
     * result methods so the animations finish.
     */
    interface OnLoadRefreshListener {
        /***
         * 开始加载数据
         * @param isRefresh 是否刷新
         * @param currentPage 当前页
         * @param pageSize 页面大小
         */
        fun startLoadData(isRefresh: Boolean, currentPage: Int, pageSize: Int)
    }

    /**
     * Without a listener, loadData does nothing and no page is ever requested.
     */
    override fun bindListener(listener: RecyclerDelegateImpl.OnLoadRefreshListener) {
        this.listener = listener
    }

    /**
     * 绑定空view
     */
    override fun bindEmptyView(emptyView: View) {
        this.emptyView = emptyView
    }

    /**
     * 绑定无更多数据 布局
     */
    override fun bindNoMoreView(noMoreView: View?) {
        this.noMoreView = noMoreView
    }

    /**
     * 绑定ItemDecoration
     */
    override fun bindItemDecoration(itemDecoration: RecyclerView.ItemDecoration?) {
        this.itemDecoration = itemDecoration
    }

    /**
     * 绑定layoutManager
     */
    override fun bindLayoutManager(manager: RecyclerView.LayoutManager) {
        this.layoutManager = manager;
    }

    /**
     * 是否允许更多(往上滑动)
     */
    override fun bindEnabledLoadMore(enabledLoadMore: Boolean) {
        this.enabledLoadMore = enabledLoadMore
    }

    /**
     * 是否允许刷新(往下滑动)
     */
    override fun bindEnabledRefresh(enabledRefresh: Boolean) {
        this.enabledRefresh = enabledRefresh
    }

    /**
     * 是否自动刷新
     */
    override fun bindAutoRefresh(autoRefresh: Boolean) {
        this.autoRefresh = autoRefresh
    }

    override fun bindRefreshAfterBind(refreshAfterBind: Boolean) {
        this.refreshAfterBind = refreshAfterBind
    }

    /**
     * Copies the enable flags as they stand now and registers this object for refresh and
     * load-more callbacks. Content is disabled during both operations, and load-more is off while
     * the list is shorter than the screen.
     */
    override fun bindSmartRefreshLayout(refreshLayout: SmartRefreshLayout) {
        this.refreshLayout = refreshLayout
        refreshLayout.setEnableLoadMore(enabledLoadMore)
        refreshLayout.setEnableRefresh(enabledRefresh)
        refreshLayout.setDisableContentWhenRefresh(true)
        refreshLayout.setDisableContentWhenLoading(true)
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        refreshLayout.setOnRefreshLoadMoreListener(this)
    }

    override fun bindAdapter(adapter: BaseQuickAdapter<M, BaseViewHolder>) {
        this.adapter = adapter
    }

    /**
     * Needs emptyView, itemDecoration and layoutManager to be bound beforehand, because they are
     * only read here. The empty view is turned off until the first result arrives, so it does not
     * flash before data loads.
     */
    override fun bindRecyclerView(recyclerView: RecyclerView, adapter: BaseQuickAdapter<M, BaseViewHolder>) {
        this.adapter = adapter
        adapter.setEmptyView(emptyView)
        adapter.isUseEmpty(false);
        //分割线
        itemDecoration?.apply {
            recyclerView.addItemDecoration(this)
        }
        //layout
        layoutManager?.apply {
            recyclerView.layoutManager = this
        }
        //关闭item变化动画
        val itemAnimator: RecyclerView.ItemAnimator? = recyclerView.getItemAnimator()
        // Turning off change animations stops items from flickering when they are updated in
        // place.
        if (itemAnimator is SimpleItemAnimator) {
            itemAnimator.supportsChangeAnimations = false
        }
        adapter.bindToRecyclerView(recyclerView)
        if (refreshAfterBind) {
            resetRefresh(showLoadingView)
        }
    }

    /**
     * 绑定Item动画时间
     */
    override fun bindItemAnimatorDuration(recyclerView: RecyclerView, duration: Long) {
        // Sets add, move, change and remove to the same duration; a RecyclerView with no animator
        // is left unchanged.
        val itemAnimator: RecyclerView.ItemAnimator? = recyclerView.itemAnimator
        if (itemAnimator != null) {
            itemAnimator.addDuration = duration
            itemAnimator.moveDuration = duration
            itemAnimator.changeDuration = duration
            itemAnimator.removeDuration = duration
        }
    }

    /**
     * The page is advanced before the request, so a load-more from page 0 asks for page 1;
     * loadFailure moves it back on error.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        status = LOADMORE
        currentPage++
        loadData(false, currentPage)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        status = REFRESH
        currentPage = 0
        loadData(true, currentPage)
    }

    /**
     * Picks replace or append from status, so the result must arrive before another gesture
     * changes status.
     */
    open override fun loadSuccess(list: ArrayList<M>, autoFinish: Boolean) {
        loadSuccess(list, autoFinish, status == REFRESH)
    }

    /***
     * 加载成功
     * @param list 数据
     * @param autoFinish 自动完成刷新动画 改变刷新状态
     * @params setNewDate 是否是刷新
     */
    protected open fun loadSuccess(list: ArrayList<M>, autoFinish: Boolean, setNewData: Boolean) {
        // Runs before the data change so that the list is visible again when the new items land.
        hideLoadingView()
        adapter?.apply {
            // Enabled only once a result exists, so an empty result can now show the empty view.
            isUseEmpty(true);
        }
        if (setNewData) {
            adapter?.setNewData(list)
        } else {
            adapter?.addData(list)
        }
        if (autoFinish) {
            //是否还有更多数据
            refreshLayoutStatus(list)
        }
    }

    /**
     * On refresh failure the list is cleared via setNewData(null) so the empty view can appear. On
     * load-more failure the page goes back one step, so if page 2 fails, currentPage returns to 1
     * and the next onLoadMore asks for 2 again.
     */
    open override fun loadFailure(errorMsg: String, autoFinish: Boolean) {
        hideLoadingView()
        adapter?.apply {
            isUseEmpty(true);
        }
        if (status == REFRESH) {
            adapter?.setNewData(null)
        } else {
            currentPage--
        }
        if (autoFinish) {
            refreshLayoutErrorStatus()
        }
    }

    /**
     * Paged loading where "first" marks the initial result. During refresh, the first result
     * replaces the list and later ones are inserted at position 0, above the current items.
     * Load-more results are appended.
     */
    override fun loadTurningSuccess(list: ArrayList<M>, first: Boolean) {
        adapter?.apply {
            isUseEmpty(true);
        }
        if (isRefresh()) {
            if (first) {
                adapter?.setNewData(list)
            } else {
                adapter?.addData(0, list)
            }
        } else {
            adapter?.addData(list)
        }
        if (first) {
            scrollToTop()
        }
        refreshTurningLayoutStatus(list, first)
    }

    /**
     * LinearLayoutManager gets offset 0 so item 0 lines up with the top edge; other managers use
     * plain scrollToPosition. Exceptions are printed and not rethrown.
     */
    private fun scrollToTop() {
        try {
            this.layoutManager?.apply {
                if (this is LinearLayoutManager) {
                    this.scrollToPositionWithOffset(0, 0)
                } else {
                    scrollToPosition(0)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only a failed first refresh clears the data; the refresh layout then ends the running
     * animation for the current status.
     */
    override fun loadTurningFailure(first: Boolean) {
        adapter?.apply {
            isUseEmpty(true);
        }
        if (isRefresh()) {
            if (first) adapter?.setNewData(null)
        }
        refreshLayout?.apply {
            if (isRefresh()) {
                //如果是刷新 重置没有更多数据状态
                this.finishRefresh()
                // Clears any earlier no-more-data state so that load-more can run again after a
                // refresh.
                this.resetNoMoreData()
            } else {
                this.finishLoadMore()
            }
        }
    }

    /**
     * A list that is empty or shorter than pageSize counts as the end. During refresh, only the
     * first result changes the footer and the no-more-data state; later refresh results just end
     * the animation.
     */
    private fun refreshTurningLayoutStatus(list: ArrayList<M>, first: Boolean) {
        if (isRefresh()) {
            if (list.isNullOrEmpty() || list.size < pageSize) {
                //没有更多数据了
                if (first) {
                    updateNoMoreView(true)//添加noMore view
                    refreshLayout?.finishRefreshWithNoMoreData()
                } else {
                    refreshLayout?.finishRefresh()
                }
            } else {
                //还有更多数据
                if (first) {
                    updateNoMoreView(false)//移除noMore view
                    refreshLayout?.finishRefresh()
                    refreshLayout?.resetNoMoreData()
                } else {
                    refreshLayout?.finishRefresh()
                }
            }
        } else {
            // For load-more, each result sets the footer: for example, 4 items means the footer is
            // shown with no-more-data, and 10 items means it is removed.
            if (list.isNullOrEmpty() || list.size < pageSize) {
                //没有更多数据了
                updateNoMoreView(true)//添加noMore view
                refreshLayout?.finishLoadMoreWithNoMoreData()
            } else {
                //还有更多数据
                updateNoMoreView(false)//移除noMore view
                refreshLayout?.finishLoadMore()
            }
        }
    }

    override fun loadData(isRefresh: Boolean, currentPage: Int) {
        listener?.startLoadData(isRefresh, currentPage, pageSize)
    }

    /**
     * The loading view is checked before the refresh layout, so it takes priority when both are
     * active; NONE means neither is busy.
     */
    override fun refreshState(): RecyclerDelegate.RefreshState {
        loadingView?.apply {
            if (this.visibility == View.VISIBLE) {
                return RecyclerDelegate.RefreshState.LOADING_VIEW;
            }
        }
        refreshLayout?.apply {
            //刷新中 不要刷新和加载更多
            if (isRefreshing()) {
                return RecyclerDelegate.RefreshState.SMART_REFRESH_LAYOUT;
            }
        }
        return RecyclerDelegate.RefreshState.NONE;
    }

    /**
     * Ends any running animation first. If autoRefresh is set, the refresh is handed to the
     * layout's autoRefresh; otherwise it sets the same state onRefresh would and requests page 0
     * directly, showing the loading view if asked.
     */
    override fun resetRefresh(showLoadingView: Boolean) {
        refreshLayoutErrorStatus()//重置刷新控件状态
        if (autoRefresh) {
            refreshLayout?.autoRefresh()//重新刷新内容
        } else {
            if (showLoadingView) {
                showLoadingView()//显示加载框
            }
            status = REFRESH
            currentPage = 0
            loadData(true, currentPage)//重新开始加载内容
        }
    }

    override fun resetRefreshStatus() {
    }

    /***
     * 刷新列表完成状态
     */
    protected open fun refreshLayoutStatus(list: ArrayList<M>) {
        // Same end-of-data rule as refreshTurningLayoutStatus: an empty list or fewer than 10
        // items counts as no more data.
        resolveNoMoreView(status == REFRESH, list.isNullOrEmpty() || list.size < pageSize);
    }

    /**
     * Calls the onNoMoreData hook before the finish animation, then routes to the refresh or
     * load-more finish.
     */
    protected open fun resolveNoMoreView(isRefresh: Boolean, noMoreData: Boolean) {
        if (noMoreData) {
            //没有更多数据了
            onNoMoreData(isRefresh);
        }
        if (isRefresh) {
            finishRefresh(noMoreData);
        } else {
            finishLoadMore(noMoreData);
        }
    }

    /**
     * Empty hook that subclasses can override to react when the last page is reached.
     */
    open protected fun onNoMoreData(isRefresh: Boolean) {

    }

    /**
     * With no more data, the footer and the no-more-data state appear only if
     * firstPageShowNoMoreData is set. With more data, the footer is still shown when load-more is
     * disabled, because no later page can be fetched.
     */
    open protected fun finishRefresh(noMoreData: Boolean) {
        if (noMoreData) {
            //没有更多数据
            updateNoMoreView(firstPageShowNoMoreData)//添加noMore view
            if (firstPageShowNoMoreData) {
                refreshLayout?.finishRefreshWithNoMoreData()
            } else {
                refreshLayout?.finishRefresh()
            }
        } else {
            //还有更多数据
            updateNoMoreView(!enabledLoadMore)//添加noMore view
            refreshLayout?.finishRefresh()
            refreshLayout?.resetNoMoreData()
        }
    }

    /**
     * The layout is finished with no-more-data first, so further load-more gestures stop, and then
     * the footer is added.
     */
    open protected fun finishLoadMore(noMoreData: Boolean) {
        if (noMoreData) {
            //没有更多数据了
            refreshLayout?.finishLoadMoreWithNoMoreData()
            updateNoMoreView(true)//添加noMore view
        } else {
            //还有更多数据
            updateNoMoreView(false)//移除noMore view
            refreshLayout?.finishLoadMore()
        }
    }

    /***
     * 刷新列表失败完成状态
     */
    private fun refreshLayoutErrorStatus() {
        updateNoMoreView(false)//移除noMore view
        refreshLayout?.apply {
            if (isRefresh()) {
                this.finishRefresh()
            } else {
                this.finishLoadMore()
            }
        }
    }

    /***
     * 刷新列表完成状态
     */
    private fun refreshLayoutStatus() {
        updateNoMoreView(false)//移除noMore view
        refreshLayout?.apply {
            if (state !== RefreshState.Refreshing) {
                finishLoadMore(0)
            } else {
                finishRefresh(0)
            }
        }
    }

    /**
     * 是否显示noMore view 实现该类可以根据不同的item布局来控制noMore view的样式
     */
    open protected fun updateNoMoreView(isShow: Boolean) {
        // The checks through isAddNoMoreView keep the footer from being added twice or removed
        // when it is absent.
        noMoreView ?: return
        if (isShow) {
            //添加noMore view
            if (!isAddNoMoreView()) {
                adapter?.addFooterView(noMoreView)
            }
        } else {
            //移除noMore view
            if (isAddNoMoreView()) {
                adapter?.removeFooterView(noMoreView)
            }
        }
    }

    open protected fun isAddNoMoreView(): Boolean {
        return isAddNoMoreView(noMoreView)
    }

    /***
     * 是否已经添加没有更多view
     */
    open protected fun isAddNoMoreView(view: View?): Boolean {
        view ?: return false
        adapter ?: return false
        var isAdd = false
        if (adapter!!.footerLayoutCount > 0) {
            val index = adapter!!.footerLayout.indexOfChild(view)
            if (index >= 0) {
                isAdd = true
            }
        }
        return isAdd
    }

    override fun isRefresh(): Boolean {
        return status == REFRESH
    }

    /**
     * 绑定加载视图
     */
    override fun bindingLoadingView(loadingView: LinearLayout?, loadingImage: ImageView?) {
        this.loadingImage = loadingImage
        this.loadingView = loadingView
        loadingImage?.setImageDrawable(
            ContextCompat.getDrawable(
                loadingImage.context,
                R.drawable.common_ui_load_animation
            )
        )
    }

    /**
     * 显示加载视图
     */
    private fun showLoadingView() {
        // Does nothing if no loading view is bound. Otherwise it hides the refresh layout, ends
        // any refresh at once so the two indicators are not shown together, and starts the
        // animation.
        loadingView?.apply {
            this.visibility = View.VISIBLE
            refreshLayout?.setVisibility(View.GONE)
            refreshLayout?.apply {
                if (isRefreshing()) {
                    this.finishRefresh(0)
                }
            }
            val drawable = loadingImage?.drawable
            if (drawable is AnimationDrawable) {
                drawable.start()
            }
        }
    }

    /**
     * 隐藏加载视图
     */
    private fun hideLoadingView() {
        // Reverses showLoadingView; each load result method that calls it brings the list back
        // even if the loading view was never shown.
        loadingView?.apply {
            val drawable = loadingImage?.drawable
            if (drawable is AnimationDrawable) {
                drawable.stop()
            }
            this.visibility = View.GONE
            refreshLayout?.setVisibility(View.VISIBLE)
        }
    }


    /**
     * Stores the flag that bindRecyclerView passes to resetRefresh; it has no effect on a load
     * already started.
     */
    override fun showLoadingView(showLoadingView: Boolean) {
        this.showLoadingView = showLoadingView
    }


    /**
     * Public way to remove the footer; isAddNoMoreView returns false when the footer is not
     * attached, so it is not removed twice.
     */
    override fun removeFooterView() {
        if (isAddNoMoreView()) {
            adapter?.removeFooterView(noMoreView)
        }
    }

    /**
     * Adds the footer only when isAddNoMoreView reports it is not already attached.
     */
    override fun addFooterView() {
        if (!isAddNoMoreView()) {
            adapter?.addFooterView(noMoreView)
        }
    }

    /**
     * Read by finishRefresh each time a first page comes back short.
     */
    override fun bindFirstPageShowNoMoreData(firstPageShowNoMoreData: Boolean) {
        this.firstPageShowNoMoreData = firstPageShowNoMoreData
    }
}
