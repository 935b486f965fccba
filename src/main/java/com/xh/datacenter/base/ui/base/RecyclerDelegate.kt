package com.xh.datacenter.base.ui.base

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * RecyclerView代理
 */
interface RecyclerDelegate<M> {

    /**
     * RecyclerView顶部刷新状态
     */
    enum class RefreshState {
        /**
         * 都为空时
         */
        NONE,
        /**
         * 顶部刷新为LoadingView模式
         */
        LOADING_VIEW,
        /**
         * 顶部刷新为SmartRefreshLayout模式
         */
        SMART_REFRESH_LAYOUT,
    }

    /**
     * 设置适配器
     * @param adapter 适配器
     */
    fun bindAdapter(adapter: BaseQuickAdapter<M, BaseViewHolder>)

    /**
     * 设置RecyclerView
     * @param recyclerView RecyclerView
     * @param adapter 适配器
     */
    fun bindRecyclerView(recyclerView: RecyclerView, adapter: BaseQuickAdapter<M, BaseViewHolder>)

    /**
     * 设置是否自动刷新
     * @param autoRefresh 是否自动刷新
     */
    fun bindAutoRefresh(autoRefresh: Boolean)

    /**
     * 设置绑定后是否刷新
     * @param refreshAfterBind 绑定后是否刷新
     */
    fun bindRefreshAfterBind(refreshAfterBind: Boolean)

    /**
     * 设置空数据View
     * @param emptyView RecyclerView空数据View
     */
    fun bindEmptyView(emptyView: View)

    /**
     * 是否刷新
     */
    fun isRefresh(): Boolean

    /**
     * 设置列表第一页也需要显示NoMoreData状态
     */
    fun bindFirstPageShowNoMoreData(firstPageShowNoMoreData: Boolean)

    /**
     * 设置是否允许加载更多
     */
    fun bindEnabledLoadMore(enabledLoadMore: Boolean)

    /**
     * 设置是否允许下拉刷新
     */
    fun bindEnabledRefresh(enabledRefresh: Boolean)

    /**
     * 设置RecyclerView的ItemDecoration
     */
    fun bindItemDecoration(itemDecoration: RecyclerView.ItemDecoration?)

    /**
     * 设置RecyclerView的LayoutManager
     */
    fun bindLayoutManager(manager: RecyclerView.LayoutManager)

    /**
     * 设置添加刷新事件监听接口
     * @param listener 加载、刷新状态监听
     */
    fun bindListener(listener: RecyclerDelegateImpl.OnLoadRefreshListener)

    /**
     * 设置默认的没有更多数据View
     */
    fun bindNoMoreView(noMoreView: View?)

    /**
     * 设置SmartRefreshLayout
     * @param refreshLayout 刷新布局
     */
    fun bindSmartRefreshLayout(refreshLayout: SmartRefreshLayout)

    /**
     * 设置顶部刷新为LoadingView
     * @param loadingView 顶部刷新View
     * @param loadingImage loadingView的图片
     */
    fun bindingLoadingView(loadingView: LinearLayout?, loadingImage: ImageView?)

    /**
     * 设置顶部loadingView显示、隐藏
     * @param showLoadingView 是否显示loadingView
     */
    fun showLoadingView(showLoadingView: Boolean)

    /**
     * 重置刷新
     * @param showLoadingView 刷新时是否展示loadingView
     */
    fun resetRefresh(showLoadingView: Boolean = false)

    /**
     * RecyclerView刷新状态
     */
    fun refreshState(): RefreshState

    /**
     * 重置刷新状态
     */
    fun resetRefreshStatus()

    /**
     * 设置Item动画持续时间
     * @param recyclerView 列表View
     * @param duration 动画持续时间
     */
    fun bindItemAnimatorDuration(recyclerView: RecyclerView, duration: Long)

    /**
     * 添加FooterView
     */
    fun addFooterView()

    /**
     * 移除FooterView
     */
    fun removeFooterView()

    /**
     * 开始加载数据
     */
    fun loadData(isRefresh: Boolean, currentPage: Int)

    /**
     * 加载数据成功
     * @param list 成功返回的数据
     * @param autoFinish 是否自动结束刷新
     */
    fun loadSuccess(list: ArrayList<M>, autoFinish: Boolean = true)

    /**
     * 加载数据失败
     * @param errorMsg 失败后错误信息
     * @param autoFinish 是否自动结束刷新
     */
    fun loadFailure(errorMsg: String, autoFinish: Boolean = true)

    /**
     * 滚动数据加载成功
     * @param list 成功返回的数据
     */
    fun loadTurningSuccess(list: ArrayList<M>, first: Boolean)

    /**
     * 滚动数据加载失败
     */
    fun loadTurningFailure(first: Boolean)

}
