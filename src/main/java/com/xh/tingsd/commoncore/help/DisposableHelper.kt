/*
 * Collects Rx Disposables in one lazily created CompositeDisposable and ignores nulls. removeAll
 * disposes every added item through clear, and the composite can still take new adds afterwards.
 */
package com.xh.tingsd.commoncore.help

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * desc请求生周期管理器
 */
class DisposableHelper {

    private val compositeDisposable: CompositeDisposable by lazy { CompositeDisposable() }

    fun addDisposable(disposable: Disposable?) {
        disposable?.let {
            compositeDisposable.add(disposable)
        }
    }

    fun removeDisposable(disposable: Disposable?) {
        disposable?.let {
            compositeDisposable.remove(it)
        }
    }

    fun removeAll() {
        compositeDisposable.clear()
    }
}
