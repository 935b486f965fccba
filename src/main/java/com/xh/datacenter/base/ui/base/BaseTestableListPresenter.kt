/*
 * A list presenter that sends page requests through TestablePresenterHelper on a scheduler
 * provider that can be injected, with ISchedulerProvider.Android as the default. The helper
 * receives a callback that hands each subscription to addDisposable. The loading transformer and
 * error handler come from withLoading() and withError().
 */
package com.xh.datacenter.base.ui.base

import com.xh.datacenter.base.helper.TestablePresenterHelper
import com.xh.datacenter.base.util.ISchedulerProvider
import io.reactivex.SingleTransformer
import io.reactivex.functions.Consumer

abstract class BaseTestableListPresenter<V : IBaseListView<M>, M>(
    protected val schedulerProvider: ISchedulerProvider = ISchedulerProvider.Android
) : BaseListPresenter<V, M>(),
    ITestablePresenter,
    TestablePresenterHelper.Provider {

    override val testableHelper: TestablePresenterHelper = TestablePresenterHelper(
        schedulerProvider,
        { addDisposable(it) },
        this
    )

    override fun startLoadNetWorkData(
        isRefresh: Boolean,
        currentPage: Int,
        pageSize: Int,
        autoFinish: Boolean
    ) {
        // Each page comes from createDataSource(). Results reach the view only while mView is
        // non-null, and a null error message is sent as an empty string.
        testableHelper.requestNoLoading(createDataSource(currentPage, pageSize), {
            mView?.dataLoadSuccess(it, autoFinish)
        }, {
            mView?.dataLoadFailure(it.message ?: "", autoFinish)
        })
    }

    /**
     * This is final, so subclasses cannot bypass withLoading().
     */
    final override fun <T> newLoadingTransformer(): SingleTransformer<T, T> {
        return withLoading()
    }

    override fun newCommonErrorHandler(): Consumer<Throwable?>? {
        return withError()
    }

}
