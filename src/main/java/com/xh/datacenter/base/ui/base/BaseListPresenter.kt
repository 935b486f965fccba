/*
 * Fetches a list page from createDataSource and reports it to the view through dataLoadSuccess or
 * dataLoadFailure.
 */
package com.xh.datacenter.base.ui.base

import com.xh.tingsd.commoncore.base.BasePresenter
import io.reactivex.Single
import java.util.ArrayList

abstract class BaseListPresenter<V : IBaseListView<M>, M> : BasePresenter<V>() {
    /**
     * 加载网络数据
     */
    open fun startLoadNetWorkData(
        isRefresh: Boolean, currentPage: Int, pageSize: Int,
        autoFinish: Boolean = true
    ) {
        // isRefresh is not used here; autoFinish reaches both callbacks unchanged, and when mView
        // is null the result is dropped.
        autoRequestNoLoading(
            createDataSource(currentPage, pageSize),
            { list ->
                mView?.dataLoadSuccess(list, autoFinish)
            },
            { t ->
                mView?.dataLoadFailure(t.message ?: "", autoFinish)
            }
        )
    }

    protected abstract fun createDataSource(currentPage: Int, pageSize: Int): Single<ArrayList<M>>
}
