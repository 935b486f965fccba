/*
 * Declares the callbacks a list screen receives when a full load or a turning (scrolling) load
 * succeeds or fails, with the new items on success.
 */
package com.xh.datacenter.base.ui.base

import com.xh.xhcore.common.base.IBaseView

interface IBaseListView<M> : IBaseView {
    /**
     * 数据加载成功
     */
    fun dataLoadSuccess(list: ArrayList<M>, autoFinish: Boolean = true)

    /**
     * 数据加载失败
     * @param errorMsg 错误信息
     */
    fun dataLoadFailure(errorMsg: String, autoFinish: Boolean = true)

    /**
     * 滚动数据加载成功
     */
    fun dataLoadTurningSuccess(list: ArrayList<M>, first: Boolean)

    /**
     * 滚动数据加载失败
     */
    fun dataLoadTurningFailure(first: Boolean)
}
