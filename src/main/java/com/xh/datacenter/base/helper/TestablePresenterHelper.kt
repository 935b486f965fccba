/*
 * Runs RxJava Single requests for presenters, with an optional loading transformer supplied by a
 * Provider. request wraps the Single with that transformer and hands it to requestNoLoading.
 * requestNoLoading moves results to the main scheduler, runs the caller's callbacks and then the
 * common error handler, subscribes, and passes the Disposable to disposableCollector. The
 * collector owns cancelling it. The scheduler provider can be injected, so tests can swap the
 * Android main thread.
 */
package com.xh.datacenter.base.helper

import com.xh.datacenter.base.util.ISchedulerProvider
import io.reactivex.Single
import io.reactivex.SingleTransformer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

class TestablePresenterHelper(
    private val schedulerProvider: ISchedulerProvider = ISchedulerProvider.Android,
    private val disposableCollector: (Disposable) -> Unit,
    private val provider: Provider
) {

    @JvmOverloads
    fun <T> request(
        single: Single<T>,
        onSuccess: Consumer<T> = Consumer { },
        onError: Consumer<Throwable> = Consumer { },
        doFinally: Action = Action { }
    ): Disposable {
        // The loading transformer wraps the source before observeOn is added, so whatever it
        // attaches sits upstream of the main-thread switch.
        val loadingSingle = single.compose(provider.newLoadingTransformer<T>())

        return requestNoLoading(loadingSingle, onSuccess, onError, doFinally)
    }

    @JvmOverloads
    fun <T> requestNoLoading(
        single: Single<T>,
        onSuccess: Consumer<T> = Consumer { },
        onError: Consumer<Throwable> = Consumer { },
        doFinally: Action = Action { }
    ): Disposable {
        // Caller onError runs before the shared handler, and doFinally runs when the upstream
        // terminates or is disposed. The error is then replaced by a never-ending Single, so
        // subscribe() without an error consumer does not route failures to the global RxJava error
        // handler.
        return single
            .compose(main())
            .doOnSuccess(onSuccess)
            .doOnError(onError)
            .doOnError(provider.newCommonErrorHandler() ?: Consumer { })
            .doFinally(doFinally)
            .onErrorResumeNext(Single.never())
            .subscribe()
            .apply { collect() }
    }

    private fun <T> main() = SingleTransformer<T, T> {
        it.observeOn(schedulerProvider.main())
    }

    /**
     * A member extension, so it is visible only inside this class or within a with(helper) scope.
     */
    fun Disposable.collect() {
        disposableCollector.invoke(this)
    }

    interface Provider {
        fun <T> newLoadingTransformer(): SingleTransformer<T, T>
        fun newCommonErrorHandler(): Consumer<Throwable?>?
    }
}
