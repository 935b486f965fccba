/*
 * Switches decor views of activities, dialogs, popups and windows between immersive full-screen
 * flags and layout-only flags. autoOpenImmersiveMode applies immersive mode to every activity on
 * resume. When the fullscreen flag is cleared, it posts a per-activity runnable, tracked in a weak
 * map, that hides the bars again after three seconds. The observe helpers put similar listeners on
 * a single window. The dialog and popup helpers drop focusability while the flags are applied,
 * then restore it.
 */
package com.xh.datacenter.base.helper

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.PopupWindow

import androidx.lifecycle.LifecycleOwner

import com.xh.tingsd.commoncore.base.BasePopupWindow
import com.xh.xhcore.common.base.BaseActivityLifecycleCallbacks

import java.lang.ref.WeakReference
import java.util.WeakHashMap

object SystemUIHelper {

    /**
     * Delay in milliseconds before bars are hidden again.
     */
    private const val mHideDelay = 3000L
    /**
     * From API 19 adds IMMERSIVE_STICKY, so bars swiped into view hide again by themselves; older
     * versions get only the fullscreen and hide-navigation bits.
     */
    private val mImmersiveMode: Int by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY.or(
                View.SYSTEM_UI_FLAG_FULLSCREEN
                    .or(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
            )
        } else {
            View.SYSTEM_UI_FLAG_FULLSCREEN.or(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
        }
    }
    /**
     * Layout flags only: content is laid out as if the bars were hidden, while the bars stay
     * visible.
     */
    private val mNormalMode: Int by lazy {
        (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN.or(
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE.or(
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            )
        ))
    }

    fun autoOpenImmersiveMode(application: Application) {
        application.registerActivityLifecycleCallbacks(object :
            BaseActivityLifecycleCallbacks() {

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                super.onActivityCreated(activity, savedInstanceState)
                // Holds the activity weakly, so a pending post does not keep it alive.
                val runnable = AutoImmersiveModeRunnable(activity)
                activity.window.decorView.setOnSystemUiVisibilityChangeListener(
                    newFullscreenChangeListener { show ->
                        if (show) {
                            activity.window.decorView.removeCallbacks(runnable)
                        } else {
                            // Stored so onActivityDestroyed can cancel it.
                            mRunnableMap[activity] = runnable
                            activity.window.decorView.postDelayed(runnable, mHideDelay)
                        }
                    })
            }

            override fun onActivityResumed(activity: Activity) {
                super.onActivityResumed(activity)
                // Every resume re-applies the immersive flags, whatever state the bars were left
                // in.
                activity.window.decorView.immersiveMode(true)
            }

            override fun onActivityDestroyed(activity: Activity) {
                super.onActivityDestroyed(activity)
                // An entry exists only after the fullscreen flag has been cleared at least once;
                // otherwise the listener is left in place.
                if (mRunnableMap[activity] == null) {
                    return
                }
                activity.window.decorView.setOnSystemUiVisibilityChangeListener(null)
                // remove returns the stored runnable, so the pending hide is cancelled and the
                // entry dropped in one step.
                activity.window.decorView.removeCallbacks(
                    mRunnableMap.remove(activity)
                )
            }
        })
    }

    /**
     * Weak keys let destroyed activities be collected even when onActivityDestroyed returns early.
     */
    private val mRunnableMap = WeakHashMap<Activity, Runnable>()

    /**
     * 根据 SYSTEM_UI_FLAG_FULLSCREEN 回调当前是否全屏
     */
    private fun newFullscreenChangeListener(block: (Boolean) -> Unit): View.OnSystemUiVisibilityChangeListener {
        return View.OnSystemUiVisibilityChangeListener {
            // Infix and binds tighter than ==. With FULLSCREEN being 4, visibility 4 gives 4, so
            // block(true); visibility 0 gives 0, so block(false).
            if (it and View.SYSTEM_UI_FLAG_FULLSCREEN == 0) {
                //false 表示系统栏可见
                block(false)
            } else {
                //true 表示全屏
                block(true)
            }
        }
    }

    /**
     * 监听System Ui可见变化并重新设置成immersiveMode
     */
    fun observeSystemUIVisibility(window: Window?) {
        if (window == null) {
            return
        }
        // Replaces any earlier listener on the decor view, and re-applies immersive mode at once,
        // with no delay.
        window.decorView.setOnSystemUiVisibilityChangeListener(
            newFullscreenChangeListener { show ->
                if (!show) {
                    window.decorView.immersiveMode(true)
                }
            }
        )
    }

    fun observeKeyboard(lifecycleOwner: LifecycleOwner, window: Window?) {
        if (window == null) {
            return
        }
        window.decorView.run {
            KeyboardObservable(this).observe(lifecycleOwner) {
                // Only CLOSED triggers fullScreen; other statuses are ignored.
                if (it == KeyboardObservable.Status.CLOSED) {
                    window.fullScreen()
                }
            }
        }
    }

    fun View.immersiveMode(enabled: Boolean) {
        // Overwrites all earlier visibility flags rather than merging them.
        systemUiVisibility = if (enabled) {
            mImmersiveMode
        } else {
            mNormalMode
        }
    }

    fun Window?.immersiveMode(enabled: Boolean) {
        if (this == null) {
            return
        }
        decorView.immersiveMode(enabled)
    }


    /**
     * 以隐藏导航栏的方式显示弹框
     */
    fun Dialog.showWithHiddenNav() {
        hideNav { this.show() }
    }

    /**
     * @param show set null if you want send a none-show-at-return dialog
     */
    private fun Dialog.hideNav(show: (() -> Unit)? = null) {
        // With no window nothing happens, and show is not called either.
        window?.let {
            // 显示期间暂时禁止获取焦点
            it.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )
            it.decorView.immersiveMode(true)
            show?.invoke()
            it.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        }
    }

    fun <T : BasePopupWindow> T.showPopupWithHiddenNav(showPopup: T.() -> Unit) {
        // Returns without calling showPopup when there is no popup window.
        val pw = popupWindow ?: return
        //禁止获取焦点
        pw.isFocusable = false
        this.showPopup()
        hideNavigationBar(pw.contentView)
        //恢复获取焦点
        pw.isFocusable = true
        // Makes the already visible popup take the restored focusability.
        pw.update()
    }

    fun hideNavigationBar(view: View?) {
        // Below API 19 the view is left untouched.
        if (Build.VERSION.SDK_INT >= 19) {
            view?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
    }

    fun Window?.fullScreen() {
        if (this == null) return
        // The window flag is set on every API level; the decor view flags only from 19 up.
        setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        if (Build.VERSION.SDK_INT >= 19) {
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
    }

    internal class AutoImmersiveModeRunnable(activity: Activity) : Runnable {
        private val mWeakActivity = WeakReference(activity)

        override fun run() {
            // If the activity has been collected by the time the delayed post runs, nothing
            // happens.
            mWeakActivity.get()?.run {
                window.decorView.immersiveMode(true)
            }
        }

    }
}
