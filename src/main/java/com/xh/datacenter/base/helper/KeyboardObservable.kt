/*
 * Reports soft-keyboard open and close changes for one view by comparing the view's height with
 * the visible window frame on every global layout, and removes its listeners when the owner is
 * destroyed.
 */
package com.xh.datacenter.base.helper

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * 监听软键盘的弹出与收起: 可见区域比视图高度少出 1/4 以上视为弹出
 */
class KeyboardObservable(private val view: View) {

    enum class Status { OPENED, CLOSED }

    fun observe(owner: LifecycleOwner, observer: (Status) -> Unit) {
        // The first layout pass only seeds last, so the starting state is never delivered.
        var last: Status? = null
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            val r = Rect()
            view.getWindowVisibleDisplayFrame(r)
            // Example: view height 2000 and visible frame 1400 give a gap of 600, which is more
            // than 500, so OPENED; a frame of 1700 gives a gap of 300, so CLOSED.
            val status = if (view.height - r.height() > view.height / 4) Status.OPENED else Status.CLOSED
            // 只在状态变化时回调
            if (last != null && status != last) {
                observer(status)
            }
            last = status
        }
        view.viewTreeObserver.addOnGlobalLayoutListener(listener)
        owner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    // Removes both the layout listener and this lifecycle observer, so neither
                    // keeps the view after destruction.
                    view.viewTreeObserver.removeOnGlobalLayoutListener(listener)
                    source.lifecycle.removeObserver(this)
                }
            }
        })
    }
}
