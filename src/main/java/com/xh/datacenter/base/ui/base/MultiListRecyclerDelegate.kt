package com.xh.datacenter.base.ui.base

import android.view.View

/**
 * Splits one RecyclerView into listCount lists, each paged on its own. In the implementation
 * currentList starts at 0 and nextList can raise it up to listCount. The NoMoreViewProvider
 * receives currentList + 1. startLoadData's isFullRefresh is true only when the first list is
 * refreshed.
 */
interface MultiListRecyclerDelegate<M> : RecyclerDelegate<M> {
    /**
     * 加载下一列表
     */
    fun nextList()

    /**
     * 设置列表数
     * @param listCount 列表数
     */
    fun setListCount(listCount: Int)

    /**
     * 设置多列表加载刷新监听
     * @param listener 监听函数
     */
    fun setOnMultiListLoadRefreshListener(listener: OnMultiListLoadRefreshListener)

    /**
     * 设置NoMoreView工厂
     * @param provider NoMoreView工厂
     */
    fun setNoMoreViewProvider(provider: NoMoreViewProvider)

    /**
     * 自动加载下一列表
     * @param enabled 自动加载下一列表 true 允许 false 不允许
     */
    fun autoLoadNextList(enabled: Boolean)

    /**
     * RecyclerView刷新状态监听
     */
    interface OnMultiListLoadRefreshListener {
        /**
         * 开始加载数据
         */
        fun startLoadData(isFullRefresh: Boolean, isRefresh: Boolean, currentPage: Int, pageSize: Int)

        /**
         * 加载下一列表
         * @param currentList 当前列表
         * @param listCount 总共列表数
         */
        fun onNextList(currentList: Int, listCount: Int)

        /**
         * 列表结束
         * @param currentList 当前列表
         * @param listCount 总共列表数
         */
        fun onListEnd(currentList: Int, listCount: Int)
    }

    /**
     * 根据对应的列表和列表数获取对应的NoMoreView
     */
    interface NoMoreViewProvider {
        /**
         * 提供NoMoreView
         * @param currentList 当前列表
         * @param listCount 总列表个数
         */
        fun provideNoMoreView(currentList: Int, listCount: Int): View
    }
}
