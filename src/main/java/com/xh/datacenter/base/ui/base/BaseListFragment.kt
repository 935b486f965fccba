/*
 * A generic list screen that hands all list behaviour to a private RecyclerDelegateImpl, so it
 * serves both as the presenter's list view and as a pass-through RecyclerDelegate. In
 * onViewCreated it asks its overridable getters for the decoration, empty and footer views, layout
 * manager and paging flags, and hands each to the delegate. It then binds the refresh layout and
 * recycler view found in the common_refresh_recycler layout. When the delegate asks for a page
 * through LoadRefreshListener, the request goes to the presenter. The presenter's results come
 * back through the dataLoad* callbacks, which are passed on to the delegate's load* methods.
 */
package com.xh.datacenter.base.ui.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.xh.datacenter.base.R
import com.xh.datacenter.base.helper.EmptyViewHelper
import com.xh.datacenter.base.ui.widget.RecyclerItemDecoration

/**
 * M is the item type; V and T tie the view and presenter to that same item type, and A is the
 * adapter type returned by createAdapter.
 */
abstract class BaseListFragment<M, V : IBaseListView<M>, T : BaseListPresenter<V, M>,
        A : BaseQuickAdapter<M, BaseViewHolder>> :
    BaseFragment<V, T>(), IBaseListView<M>, RecyclerDelegate<M> {

    /**
     * Each setting is read once, in onViewCreated. Subclasses override it to change the value
     * handed to the delegate.
     */
    protected open fun getEnabledLoadMore(): Boolean = true

    protected open fun getEnabledRefresh(): Boolean = true

    protected open fun getAutoRefresh(): Boolean = false

    /**
     * 首页是完整的一页的时候，是否显示没有更多
     */
    protected open fun getFirstPageShowNoMoreData(): Boolean = false

    /**
     * 绑定后是否刷新
     */
    protected open fun getRefreshAfterBind(): Boolean = true

    /**
     * If the divider drawable resolves to null, setDrawable is skipped but the decoration is still
     * returned, so a subclass must override this and return null to bind no decoration.
     */
    protected open fun getItemDecorations(): RecyclerView.ItemDecoration? {
        val drawable = ContextCompat.getDrawable(mContext, R.drawable.shape_recycler_divider)
        val divider = RecyclerItemDecoration(mContext)
        drawable?.let {
            divider.setDrawable(it)
        }
        return divider
    }

    /**
     * onViewCreated binds this only when it is non-null, so returning null means bindEmptyView is
     * never called.
     */
    protected open fun getEmptyView(): View? = EmptyViewHelper.dataEmptyView(mContext)

    /**
     * Inflated with a null parent, so the footer root's layout params are not resolved against any
     * container; a null result is still passed to bindNoMoreView as is.
     */
    protected open fun getNoMoreView(): View? {
        return LayoutInflater.from(mContext).inflate(R.layout.common_recycler_footer, null)
    }

    /**
     * Built on first access, so createAdapter runs at most once per fragment instance and only
     * after subclass construction has finished.
     */
    val adapter: A by lazy {
        createAdapter()
    }

    protected abstract fun createAdapter(): A

    /**
     * Receives every RecyclerDelegate call that this class overrides below.
     */
    private val recyclerDelegate = RecyclerDelegateImpl<M>()

    override fun layoutId() = R.layout.common_refresh_recycler

    /**
     * mContext is only replaced when a non-null context arrives. The view and decoration getters
     * above read mContext, so they must not be called before attach.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        context?.let {
            mContext = it
        }
    }

    /**
     * All settings and views are handed to the delegate before bindRecyclerView, so the recycler
     * is bound with them already in place, and beforeBindRecyclerView lets subclasses add their
     * own binds at that point; every view!! lookup requires these ids to exist in the inflated
     * layout.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindListener(LoadRefreshListener())
        bindItemDecoration(getItemDecorations())
        getEmptyView()?.let { bindEmptyView(it) }
        bindNoMoreView(getNoMoreView())
        bindLayoutManager(getLayoutManger())
        bindEnabledLoadMore(getEnabledLoadMore())
        bindEnabledRefresh(getEnabledRefresh())
        bindAutoRefresh(getAutoRefresh())
        bindFirstPageShowNoMoreData(getFirstPageShowNoMoreData())
        bindRefreshAfterBind(getRefreshAfterBind())
        bindingLoadingView(
            this.view!!.findViewById(R.id.loading_view),
            this.view!!.findViewById(R.id.iv_loading_view)
        )
        beforeBindRecyclerView()
        bindSmartRefreshLayout(this.view!!.findViewById(R.id.smart_refresh_layout))
        bindRecyclerView(this.view!!.findViewById(R.id.recycler_view), adapter)
        bindItemAnimatorDuration(this.view!!.findViewById(R.id.recycler_view), 0L)
    }


    /**
     * 在bindRecyclerView之前
     */
    protected open fun beforeBindRecyclerView() {

    }

    /**
     * Read once in onViewCreated; the default vertical LinearLayoutManager is built from mContext,
     * so onAttach must have run first.
     */
    protected open fun getLayoutManger(): RecyclerView.LayoutManager = LinearLayoutManager(mContext)

    /**
     * Routes the delegate's page requests to startLoadNetWorkData, so subclasses change loading by
     * overriding that method rather than by replacing the listener.
     */
    private inner class LoadRefreshListener : RecyclerDelegateImpl.OnLoadRefreshListener {

        override fun startLoadData(isRefresh: Boolean, currentPage: Int, pageSize: Int) {
            startLoadNetWorkData(isRefresh, currentPage, pageSize)
        }
    }

    /**
     * 加载列表的网络数据
     */
    protected open fun startLoadNetWorkData(isRefresh: Boolean, currentPage: Int, pageSize: Int) {
        // When presenter is null, no request is made, so no dataLoad* callback ever reaches the
        // delegate for this page.
        presenter?.startLoadNetWorkData(isRefresh, currentPage, pageSize)
    }

    /**
     * 刷新列表
     */
    fun refreshList(showLoadingView: Boolean = false) {
        // showLoadingView defaults to false; the reload itself is done by the delegate's
        // resetRefresh.
        resetRefresh(showLoadingView)
    }

    protected fun scrollToPosition() {
    }

    /**
     * 打开列表刷新控制
     */
    protected fun enableRefresh() {
        // Looks the layout up again on each call, so it needs the fragment view to exist; before
        // the view is created or after it is destroyed, view!! throws.
        view!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).setEnableRefresh(true)
    }

    /**
     * 关闭列表刷新控制
     */
    protected fun unableRefresh() {
        view!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).setEnableRefresh(false)
    }

    /**
     * 打开列表加载更多控制
     */
    protected fun enabledLoadMore() {
        // Same precondition as enableRefresh: view!! throws if the fragment has no view.
        view!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).setEnableLoadMore(true)
    }

    /**
     * 关闭列表加载更多控制
     */
    protected fun unEnabledLoadMore() {
        view!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).setEnableLoadMore(false)
    }

    /**
     * 移除没有更多
     */
    protected fun removeRecyclerFooterView() {
        removeFooterView()
    }

    /**
     * 添加没有更多
     */
    protected fun addRecyclerFooterView() {
        addFooterView()
    }

    /**
     * Reached from BaseListPresenter when createDataSource emits; the list and autoFinish flag go
     * unchanged to the delegate's loadSuccess.
     */
    override fun dataLoadSuccess(list: ArrayList<M>, autoFinish: Boolean) {
        loadSuccess(list, autoFinish)
    }

    /**
     * As built by BaseListPresenter, errorMsg is the throwable's message, or an empty string when
     * it has none.
     */
    override fun dataLoadFailure(errorMsg: String, autoFinish: Boolean) {
        loadFailure(errorMsg, autoFinish)
    }

    /**
     * BaseListPresenter's default loading path never calls the turning callbacks; they pass the
     * first flag straight to the delegate.
     */
    override fun dataLoadTurningSuccess(list: ArrayList<M>, first: Boolean) {
        loadTurningSuccess(list, first)
    }

    override fun dataLoadTurningFailure(first: Boolean) {
        loadTurningFailure(first)

    }

    /**
     * Each bind* override below forwards its argument unchanged; onViewCreated calls them in a
     * fixed order, ending with the recycler view.
     */
    override fun bindEnabledLoadMore(enabledLoadMore: Boolean) {
        recyclerDelegate.bindEnabledLoadMore(enabledLoadMore)
    }

    override fun bindEnabledRefresh(enabledRefresh: Boolean) {
        recyclerDelegate.bindEnabledRefresh(enabledRefresh)
    }

    override fun bindAutoRefresh(autoRefresh: Boolean) {
        recyclerDelegate.bindAutoRefresh(autoRefresh)
    }

    override fun bindFirstPageShowNoMoreData(firstPageShowNoMoreData: Boolean) {
        recyclerDelegate.bindFirstPageShowNoMoreData(firstPageShowNoMoreData)
    }

    override fun bindRefreshAfterBind(refreshAfterBind: Boolean) {
        recyclerDelegate.bindRefreshAfterBind(refreshAfterBind)
    }

    override fun bindSmartRefreshLayout(refreshLayout: SmartRefreshLayout) {
        recyclerDelegate.bindSmartRefreshLayout(refreshLayout)
    }

    override fun bindRecyclerView(
        recyclerView: RecyclerView,
        adapter: BaseQuickAdapter<M, BaseViewHolder>
    ) {
        recyclerDelegate.bindRecyclerView(recyclerView, adapter)
    }

    override fun bindItemAnimatorDuration(recyclerView: RecyclerView, duration: Long) {
        recyclerDelegate.bindItemAnimatorDuration(recyclerView, duration)
    }

    override fun bindAdapter(adapter: BaseQuickAdapter<M, BaseViewHolder>) {
        recyclerDelegate.bindAdapter(adapter)
    }

    override fun bindLayoutManager(manager: RecyclerView.LayoutManager) {
        recyclerDelegate.bindLayoutManager(manager)
    }

    override fun bindListener(listener: RecyclerDelegateImpl.OnLoadRefreshListener) {
        recyclerDelegate.bindListener(listener)
    }

    override fun bindItemDecoration(itemDecoration: RecyclerView.ItemDecoration?) {
        recyclerDelegate.bindItemDecoration(itemDecoration)
    }

    override fun bindEmptyView(emptyView: View) {
        recyclerDelegate.bindEmptyView(emptyView)
    }

    override fun bindNoMoreView(view: View?) {
        recyclerDelegate.bindNoMoreView(view)
    }

    override fun bindingLoadingView(loadingView: LinearLayout?, loadingImage: ImageView?) {
        recyclerDelegate.bindingLoadingView(loadingView, loadingImage)
    }

    /**
     * The remaining overrides also only forward, so loading, footer and refresh results all come
     * from the delegate.
     */
    override fun loadData(isRefresh: Boolean, currentPage: Int) {
        recyclerDelegate.loadData(isRefresh, currentPage)
    }

    override fun isRefresh(): Boolean {
        return recyclerDelegate.isRefresh()
    }

    override fun refreshState(): RecyclerDelegate.RefreshState {
        return recyclerDelegate.refreshState()
    }

    override fun showLoadingView(showLoadingView: Boolean) {
        recyclerDelegate.showLoadingView(showLoadingView)
    }

    override fun addFooterView() {
        recyclerDelegate.addFooterView()
    }

    override fun removeFooterView() {
        recyclerDelegate.removeFooterView()
    }

    override fun loadSuccess(list: ArrayList<M>, autoFinish: Boolean) {
        recyclerDelegate.loadSuccess(list, autoFinish)
    }

    override fun loadFailure(errorMsg: String, autoFinish: Boolean) {
        recyclerDelegate.loadFailure(errorMsg, autoFinish)
    }

    override fun loadTurningSuccess(list: ArrayList<M>, first: Boolean) {
        recyclerDelegate.loadTurningSuccess(list, first)
    }

    override fun loadTurningFailure(first: Boolean) {
        recyclerDelegate.loadTurningFailure(first)
    }

    /**
     * Entry point used by refreshList.
     */
    override fun resetRefresh(showLoadingView: Boolean) {
        recyclerDelegate.resetRefresh(showLoadingView)
    }

    override fun resetRefreshStatus() {
        recyclerDelegate.resetRefreshStatus()
    }

}
