/*
 * Gives presenters extension functions on Single that pass the request and its success, error and
 * finally callbacks to testableHelper, which returns the Disposable. All three callbacks default
 * to no-ops, so a caller can pass only the ones it needs.
 */
package com.xh.datacenter.base.ui.base

import com.xh.datacenter.base.helper.TestablePresenterHelper

import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

interface ITestablePresenter {

    /**
     * Both extensions read this helper on every call, so each implementation must supply it before
     * issuing requests.
     */
    val testableHelper: TestablePresenterHelper

    fun <T> Single<T>.request(
        onSuccess: Consumer<T> = Consumer {},
        onError: Consumer<Throwable> = Consumer {},
        doFinally: Action = Action {}
    ): Disposable = testableHelper.request(this, onSuccess, onError, doFinally)

    fun <T> Single<T>.requestNoLoading(
        onSuccess: Consumer<T> = Consumer {},
        onError: Consumer<Throwable> = Consumer {},
        doFinally: Action = Action {}
    ): Disposable = testableHelper.requestNoLoading(this, onSuccess, onError, doFinally)
}
