/*
 * Builds a paged list screen by wiring a RecyclerView, a SmartRefreshLayout, a loading view and an
 * adapter into a RecyclerDelegate that the class takes by Kotlin delegation. Subclasses supply
 * createAdapter and tune behaviour through the open getters. Page requests go from the delegate
 * through LoadRefreshListener to startLoadNetWorkData and on to the presenter. Results return
 * through the dataLoad callbacks, which hand them to the delegate's load methods. Nothing is bound
 * until initView runs.
 */
package com.xh.datacenter.base.ui.base

import android.view.LayoutInflater
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.xh.datacenter.base.R
import com.xh.datacenter.base.helper.EmptyViewHelper
import com.xh.datacenter.base.ui.widget.RecyclerItemDecoration

import java.util.ArrayList

/**
 * description : 列表页面基类
 */
abstract class BaseListActivity<M, V : IBaseListView<M>,
        T : BaseListPresenter<V, M>, A : BaseQuickAdapter<M, BaseViewHolder>> : BaseHeaderActivity<V, T>(),
        IBaseListView<M>, RecyclerDelegate<M> by RecyclerDelegateImpl() {

    // 实现分页监听类
    private inner class LoadRefreshListener : RecyclerDelegateImpl.OnLoadRefreshListener {

        /**
         * Inner, so it can reach this activity's overridable startLoadNetWorkData; the paging
         * arguments pass through unchanged.
         */
        override fun startLoadData(isRefresh: Boolean, currentPage: Int, pageSize: Int) {
            startLoadNetWorkData(isRefresh, currentPage, pageSize)
        }
    }

    // 获取recyclerView对象
    protected val recyclerView: RecyclerView
        get() = findViewById(R.id.recycler_view)

    // 获取refreshLayout对象
    protected val smartRefresh: SmartRefreshLayout
        get() = findViewById(R.id.smart_refresh_layout)

    // 是否开启下拉刷新
    protected open fun getEnabledRefresh(): Boolean = true

    // 是否开启上拉加载
    protected open fun getEnabledLoadMore(): Boolean = true

    // 绑定后是否立即刷新
    protected open fun getRefreshAfterBind(): Boolean = true
    // 是否显示加载视图
    protected open val showLoadingView by lazy {
        // Lazy, so the value is fixed on its first read in initView; subclasses change it by
        // overriding the property.
        true
    }
    // 分页分割线
    protected open fun getItemDecorations(): RecyclerView.ItemDecoration? =
        RecyclerItemDecoration(this).apply {
            // 设置分页线
            ContextCompat.getDrawable(this@BaseListActivity, R.drawable.shape_recycler_divider)?.let {
                // If the drawable cannot be resolved, the decoration is still returned, only
                // without a drawable.
                setDrawable(it)
            }
        }
    // 空缺布局
    protected open fun getEmptyView(): View? = EmptyViewHelper.dataEmptyView(this)
    // 无数据标签
    protected open fun getNoMoreView(): View? =
        LayoutInflater.from(this).inflate(R.layout.common_recycler_footer, null)
    // 设置adapter
    protected val adapter by lazy {
        // createAdapter runs once, on first access, normally at bindRecyclerView in initView, or
        // earlier if a subclass reads adapter in beforeBindRecyclerView.
        createAdapter()
    }

    // 设置布局管理器
    protected open fun getLayoutManger(): RecyclerView.LayoutManager = LinearLayoutManager(this)


    override fun getLayoutResId(): Int {
        return R.layout.common_activity_refresh_recycler
    }

    /**
     * Every option is handed to the delegate before bindRecyclerView, so the settings are in place
     * when the list and adapter are bound.
     */
    override fun initView() {
        super.initView()
        this.bindListener(LoadRefreshListener())
        this.bindItemDecoration(getItemDecorations())
        // A null empty view skips binding, while a null no-more view is passed on to the delegate
        // as is.
        getEmptyView()?.let { this.bindEmptyView(it) }
        this.bindNoMoreView(getNoMoreView())
        // getLayoutManger builds a new manager on every call, so it is called once here.
        this.bindLayoutManager(getLayoutManger())
        this.bindEnabledLoadMore(getEnabledLoadMore())
        this.bindEnabledRefresh(getEnabledRefresh())
        this.bindRefreshAfterBind(getRefreshAfterBind())
        this.showLoadingView(showLoadingView)

        this.bindSmartRefreshLayout(findViewById(R.id.smart_refresh_layout))

        this.bindingLoadingView(findViewById(R.id.loading_view), findViewById(R.id.iv_loading_view))

        // Runs after all other bindings but before the RecyclerView is bound, the last hook for
        // subclass setup.
        beforeBindRecyclerView()
        //获取recyclerView和适配器，进行绑定
        this.bindRecyclerView(
            findViewById(R.id.recycler_view),
            adapter
        )
        // 将item动画时长设为0
        this.bindItemAnimatorDuration(findViewById(R.id.recycler_view), 0L)
    }

    /**
     * 设置recyclerView背景色
     */
    protected fun initRecyclerBackgroundColor(colorRes: Int = R.color.white) {
        // Colours the SmartRefreshLayout wrapping the list, not the RecyclerView itself; white by
        // default.
        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)
            .setBackgroundColor(ContextCompat.getColor(this, colorRes))
    }

    /**
     * 创建适配器
     */
    protected abstract fun createAdapter(): A

    /**
     * 绑定recyclerView之前执行的方法
     */
    protected open fun beforeBindRecyclerView() {}

    /**
     * 刷新列表
     */
    protected fun refreshList(scrollToTop: Boolean = false) {
        this.resetRefresh(scrollToTop)
    }

    // 开启下拉刷新功能
    protected fun enableRefresh() {
        // Sets the layout directly, overriding what getEnabledRefresh returned at initView time.
        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).setEnableRefresh(true)
    }

    // 禁止下拉刷新功能
    protected fun unableRefresh() {
        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).setEnableRefresh(false)
    }

    /**
     * 加载数据的方法
     */
    open fun startLoadNetWorkData(isRefresh: Boolean, currentPage: Int, pageSize: Int) {
        // Default path forwards the request unchanged to the presenter; subclasses may override to
        // load differently.
        this.presenter.startLoadNetWorkData(isRefresh, currentPage, pageSize)
    }

    /**
     * This and the three callbacks below only forward results to the delegate, passing autoFinish
     * and first through unchanged.
     */
    override fun dataLoadFailure(errorMsg: String, autoFinish: Boolean) {
        this.loadFailure(errorMsg, autoFinish)
    }

    override fun dataLoadSuccess(list: ArrayList<M>, autoFinish: Boolean) {
        this.loadSuccess(list, autoFinish)
    }

    override fun dataLoadTurningSuccess(list: ArrayList<M>, first: Boolean) {
        this.loadTurningSuccess(list, first)
    }

    override fun dataLoadTurningFailure(first: Boolean) {
        this.loadTurningFailure(first)
    }
}
