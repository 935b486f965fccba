/*
 * Extends the single-list recycler delegate so that one refresh layout pages through several lists
 * one after another. currentList counts upward from 0, and nextList advances it, resets paging and
 * starts a load-more for the next list. When a list runs out of data, updateNoMoreView either adds
 * a no-more footer from the provider and caches it, or in auto mode moves straight on to the next
 * list. A pull refresh returns to list 0, and only list 0 may replace the adapter data; later
 * lists append.
 */
package com.xh.datacenter.base.ui.base

import android.view.View

import com.scwang.smartrefresh.layout.api.RefreshLayout

class MultiListRecyclerDelegateImpl<M> : RecyclerDelegateImpl<M>(), MultiListRecyclerDelegate<M> {
    /**
     * Index of the list being loaded; nextList can raise it as high as listCount.
     */
    private var currentList: Int = 0
    private var listCount: Int = 1
    private var autoLoadNextList = false
    private var onMultiListListener: MultiListRecyclerDelegate.OnMultiListLoadRefreshListener? = null

    /**
     * Holds every footer the provider has returned, so removeNoMoreView and isAddNoMoreView can
     * reach all of them.
     */
    private val noMoreViewCache: HashSet<View> = HashSet()
    private var provider: MultiListRecyclerDelegate.NoMoreViewProvider? = null

    override fun autoLoadNextList(enabled: Boolean) {
        autoLoadNextList = enabled
    }

    override fun setListCount(listCount: Int) {
        this.listCount = listCount
    }

    override fun setNoMoreViewProvider(provider: MultiListRecyclerDelegate.NoMoreViewProvider) {
        this.provider = provider
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Reset before the base refresh runs, so loadData reports a full refresh and loadSuccess
        // replaces the data instead of appending.
        currentList = 0
        super.onRefresh(refreshLayout)
    }

    override fun nextList() {
        // With listCount 2, successive calls move currentList from 0 to 1 to 2, and any later call
        // does nothing.
        if (currentList < listCount) {
            currentList++
            onMultiListListener?.onNextList(currentList, listCount)
            loadNextList()
        }
    }

    /**
     * 加载下一列表
     */
    private fun loadNextList() {
        // 重置页码
        currentPage = -1
        // The finished list left the layout in the no-more state, so this is cleared first;
        // otherwise the new list could not load more.
        refreshLayout?.resetNoMoreData()
        refreshLayout?.autoLoadMore()
    }

    override fun loadSuccess(list: ArrayList<M>, autoFinish: Boolean, setNewData: Boolean) {
        // Old footers are removed before new items arrive, so a finished list's footer does not
        // stay above the next list's items.
        removeNoMoreView()
        // Only list 0 may replace the adapter data; later lists append even when the caller asks
        // for new data.
        val tempNewData: Boolean = setNewData && currentList == 0
        super.loadSuccess(list, autoFinish, tempNewData)
    }

    override fun refreshLayoutStatus(list: ArrayList<M>) {
        super.refreshLayoutStatus(list)
        if (status == 0) {
            status = 1
        }
    }

    /**
     * A refresh with no more data bypasses super.finishRefresh. The no-more view comes after the
     * refresh ends, so that in auto mode the next list it starts keeps its load-more.
     */
    override fun finishRefresh(noMoreData: Boolean) {
        if (noMoreData) {
            refreshLayout?.finishRefreshWithNoMoreData()
            refreshLayout?.setNoMoreData(true)
            updateNoMoreView(true)
        } else {
            super.finishRefresh(noMoreData)
        }
    }

    override fun updateNoMoreView(isShow: Boolean) {
        // Fires in both modes, even when isShow is false, and passes the raw index.
        onMultiListListener?.onListEnd(currentList, listCount)
        if (!autoLoadNextList) {
            if (isShow) {
                // The provider receives currentList + 1, so the first list is reported as 1.
                noMoreView = provider?.provideNoMoreView(currentList + 1, listCount)
                noMoreView?.let { noMoreViewCache.add(it) }
            }
            super.updateNoMoreView(isShow)
        } else {
            // In auto mode, once currentList equals listCount, the end shows no footer and loads
            // nothing.
            if (currentList < listCount) {
                nextList()
            }
        }
    }

    /**
     * 移除全部NoMoreView
     */
    private fun removeNoMoreView() {
        noMoreViewCache.forEach { noMoreView ->
            adapter?.removeFooterView(noMoreView)
        }
    }

    override fun isAddNoMoreView(): Boolean {
        // Returns true if any cached footer is still attached, checked through the base overload
        // that takes a view.
        return noMoreViewCache.any { isAddNoMoreView(it) }
    }

    override fun loadData(isRefresh: Boolean, currentPage: Int) {
        // isFullRefresh is true only for a refresh while on list 0; pageSize comes from the base
        // delegate.
        onMultiListListener?.startLoadData(currentList == 0 && isRefresh, isRefresh, currentPage, pageSize)
    }

    override fun setOnMultiListLoadRefreshListener(listener: MultiListRecyclerDelegate.OnMultiListLoadRefreshListener) {
        onMultiListListener = listener
    }
}
