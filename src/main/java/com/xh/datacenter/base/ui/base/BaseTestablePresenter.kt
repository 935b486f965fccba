/*
 * Non-list presenter with the same helper wiring: a scheduler provider that can be injected,
 * subscriptions registered through addDisposable, and the loading and error behaviour taken from
 * withLoading() and withError().
 */
package com.xh.datacenter.base.ui.base

import com.xh.datacenter.base.helper.TestablePresenterHelper
import com.xh.datacenter.base.util.ISchedulerProvider
import com.xh.tingsd.commoncore.base.BasePresenter
import com.xh.xhcore.common.base.IBaseView
import io.reactivex.SingleTransformer
import io.reactivex.functions.Consumer

open class BaseTestablePresenter<V : IBaseView>(
    private val schedulerProvider: ISchedulerProvider = ISchedulerProvider.Android
) : BasePresenter<V>(), ITestablePresenter, TestablePresenterHelper.Provider {

    /**
     * The callback passes every subscription made by the helper to addDisposable.
     */
    override val testableHelper: TestablePresenterHelper = TestablePresenterHelper(
        schedulerProvider,
        { addDisposable(it) },
        this
    )

    /**
     * This is final, so subclasses keep the helper's loading transformer.
     */
    final override fun <T> newLoadingTransformer(): SingleTransformer<T, T> {
        return withLoading()
    }

    override fun newCommonErrorHandler(): Consumer<Throwable?>? {
        return withError()
    }

}
