package com.xh.tingsd.commoncore.base

import com.xh.tingsd.commoncore.exception.XHNetException
import com.xh.tingsd.commoncore.help.DisposableHelper
import com.xh.tingsd.commoncore.help.LogHelper
import com.xh.tingsd.commoncore.rx.RxErrorHandle
import com.xh.xhcore.common.base.IBaseView
import com.xh.xhcore.common.base.XhBasePresenter
import io.reactivex.Single
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * desc MVP Presenter 基类
 * Requests run on the io thread and answer on the main thread. Every request is disposed when the
 * view detaches, so no callback reaches a detached view.
 */
open class BasePresenter<V> : XhBasePresenter<V>() {

    private val disposableHelper = DisposableHelper()

    private val baseView: IBaseView?
        get() = mView as? IBaseView

    fun addDisposable(disposable: Disposable?) {
        disposableHelper.addDisposable(disposable)
    }

    /**
     * Disposes every request started so far.
     */
    fun clearDisposable() {
        disposableHelper.removeAll()
    }

    override fun detach() {
        clearDisposable()
        super.detach()
    }

    /**
     * Shows the view's loading on subscribe and hides it when the request ends either way.
     */
    fun <T> withLoading(): SingleTransformer<T, T> {
        return SingleTransformer { upstream ->
            upstream.doOnSubscribe { baseView?.showProgress() }
                .doFinally { baseView?.hideProgress() }
        }
    }

    /**
     * 默认错误处理：把错误信息交给 view
     */
    fun withError(): Consumer<Throwable?>? {
        return Consumer { t ->
            LogHelper.e("BasePresenter", "请求失败：${t?.message}")
            baseView?.requestFailed(errorMessage(t))
        }
    }

    /**
     * 带加载框的请求。Overloads rather than default values, so a trailing lambda is onSuccess.
     */
    fun <T> autoRequest(single: Single<T>, onSuccess: Consumer<T>): Disposable {
        return subscribe(single, true, onSuccess, null, null, null)
    }

    /**
     * errorConsumer runs before the default error handling.
     */
    fun <T> autoRequest(single: Single<T>, onSuccess: Consumer<T>, errorConsumer: Consumer<Throwable>?): Disposable {
        return subscribe(single, true, onSuccess, errorConsumer, null, null)
    }

    /**
     * Same as autoRequest(single, onSuccess).
     */
    fun <T> request(single: Single<T>, onSuccess: Consumer<T>): Disposable {
        return autoRequest(single, onSuccess)
    }

    /**
     * 不带加载框的请求
     */
    fun <T> autoRequestNoLoading(single: Single<T>, onSuccess: Consumer<T>): Disposable {
        return subscribe(single, false, onSuccess, null, null, null)
    }

    fun <T> autoRequestNoLoading(single: Single<T>, onSuccess: Consumer<T>, errorConsumer: Consumer<Throwable>?): Disposable {
        return subscribe(single, false, onSuccess, errorConsumer, null, null)
    }

    /**
     * onFinally runs after either callback.
     */
    fun <T> autoRequestNoLoading(
        single: Single<T>,
        onSuccess: Consumer<T>,
        errorConsumer: Consumer<Throwable>?,
        onFinally: Action?
    ): Disposable {
        return subscribe(single, false, onSuccess, errorConsumer, onFinally, null)
    }

    /**
     * 带加载框、可拦截错误的请求
     */
    fun <T> autoRequestInterceptError(single: Single<T>, onSuccess: Consumer<T>): Disposable {
        return subscribe(single, true, onSuccess, null, null, null)
    }

    /**
     * An error a handler returns true for gets no further handling; any other goes to
     * errorConsumer and then the default handling.
     */
    fun <T> autoRequestInterceptError(
        single: Single<T>,
        onSuccess: Consumer<T>,
        errorConsumer: Consumer<Throwable>?,
        handlers: Array<out RxErrorHandle.IErrorHandler>?
    ): Disposable {
        return subscribe(single, true, onSuccess, errorConsumer, null, handlers)
    }

    private fun <T> subscribe(
        single: Single<T>,
        loading: Boolean,
        onSuccess: Consumer<T>,
        errorConsumer: Consumer<Throwable>?,
        onFinally: Action?,
        handlers: Array<out RxErrorHandle.IErrorHandler>?
    ): Disposable {
        // Loading is added below observeOn, so it is shown and hidden on the main thread.
        var source = single.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        if (loading) source = source.compose(withLoading())
        onFinally?.let { source = source.doFinally(it) }
        val disposable = source.subscribe(onSuccess, Consumer { t ->
            if (RxErrorHandle.handle(t, handlers)) return@Consumer
            errorConsumer?.accept(t)
            withError()?.accept(t)
        })
        addDisposable(disposable)
        return disposable
    }

    private fun errorMessage(t: Throwable?): String {
        val msg = if (t is XHNetException) t.showMsg else t?.message
        return if (msg.isNullOrEmpty()) "请求失败，请稍后再试" else msg
    }
}
