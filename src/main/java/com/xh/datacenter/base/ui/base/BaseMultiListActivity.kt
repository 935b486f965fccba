/*
 * Base screen for a list shown as several lists in sequence, with the list tracking handed to
 * MultiListRecyclerDelegateImpl through class delegation. Before the recycler is bound, the
 * activity registers itself as the delegate's listener and passes it the footer provider, the list
 * count and the auto-load flag. The provider shows a "load next" footer until the last list and a
 * shared no-more view after it. Tapping the footer removes it, runs a subclass hook, then advances
 * the delegate with nextList().
 */
package com.xh.datacenter.base.ui.base

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.datacenter.base.R

/**
 * 用于样式为多页列表类型的基础页面
 */
abstract class BaseMultiListActivity<M, V : IBaseListView<M>, T : BaseListPresenter<V, M>, A : BaseQuickAdapter<M, BaseViewHolder>> :
    BaseListActivity<M, V, T, A>(),
    MultiListRecyclerDelegate.OnMultiListLoadRefreshListener,
    MultiListRecyclerDelegate<M> by MultiListRecyclerDelegateImpl() {

    //列表页数量，默认1页
    protected open val listCount = 1

    //跳转下一页View
    protected open val commonLoadNextListView: View by lazy {
        // The view is inflated against recycler_view so its layout params resolve, but it is not
        // attached. Because it is lazy, one instance is reused for every list.
        LayoutInflater.from(this@BaseMultiListActivity)
            .inflate(R.layout.common_footer_show_more, findViewById<RecyclerView>(R.id.recycler_view), false).apply {
                setOnClickListener { loadNextListClicked() }
            }
    }

    /**
     * 自动加载下一页
     */
    protected open val autoLoadNextList: Boolean = false

    override fun beforeBindRecyclerView() {
        super.beforeBindRecyclerView()
        // These values are read here, after construction, so the open vals a subclass overrides
        // are already initialised.
        setOnMultiListLoadRefreshListener(this)
        setNoMoreViewProvider(provider)
        setListCount(listCount)
        autoLoadNextList(autoLoadNextList)
    }

    // 无更多数据界面, 只创建一次
    private val sharedNoMoreView: View by lazy { getNoMoreView() ?: View(this) }

    //无跟多数据界面提供者
    protected open val provider: MultiListRecyclerDelegate.NoMoreViewProvider by lazy {
        // Example with listCount 3: currentList 1 or 2 gives the load-next footer, and 3 gives the
        // no-more view.
        object : MultiListRecyclerDelegate.NoMoreViewProvider {
            override fun provideNoMoreView(
                currentList: Int,
                listCount: Int
            ): View = if (currentList < listCount) {
                commonLoadNextListView
            } else {
                // This is a single view, built once; it falls back to a blank View when
                // getNoMoreView() returns null.
                sharedNoMoreView
            }

        }
    }

    /**
     * 加载下一页列表方法
     */
    protected open fun onLoadNextListClicked() {}

    /**
     * 加载下一页列表
     */
    protected fun loadNextListClicked() {
        // The footer is removed before advancing so the reused view is not left in the adapter.
        adapter.removeFooterView(commonLoadNextListView)
        onLoadNextListClicked()
        nextList()
    }

    /**
     * 全面开始刷新方法
     */
    protected open fun onFullRefresh() {}

    /**
     * This is left empty; subclasses may override it.
     */
    override fun onNextList(currentList: Int, listCount: Int) {

    }

    override fun startLoadData(
        isFullRefresh: Boolean,
        isRefresh: Boolean,
        currentPage: Int,
        pageSize: Int
    ) {
        if (isFullRefresh) onFullRefresh()
        // Only a full refresh that is also a refresh is passed on as a refresh. For example, true
        // and false gives false.
        startLoadNetWorkData(isFullRefresh and isRefresh, currentPage, pageSize)
    }

    override fun onListEnd(currentList: Int, listCount: Int) {

    }

    // 始终提供无更多数据界面
    inner class DefaultNoMoreViewProvider : MultiListRecyclerDelegate.NoMoreViewProvider {
        /**
         * This ignores both positions, so the no-more view is shown even while more lists remain.
         */
        override fun provideNoMoreView(currentList: Int, listCount: Int): View = sharedNoMoreView
    }

}
