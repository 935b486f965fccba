/*
 * Detects the soft keyboard opening and closing by checking the visible window height of a root
 * view on every global layout pass. The first pass records a baseline height. Each later pass
 * compares the new height with that baseline, reports large drops as shows and large rises as
 * hides, and then moves the baseline to the new height. The listener is attached in init and stays
 * registered until clearAll is called. setListener wires the detector to an activity's decor view.
 */
package com.xh.datacenter.common.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import kotlin.jvm.JvmStatic

/**
 * desc:
 * 弹出内容应该和当前Fragment绑定，这样虚拟键盘显示和关闭加上当前Fragment是否展示才能够先进行过判断
 * 呼出菜单的时候同样使用当前Fragment/Activity的mRootView
 */
class KeyBoardListenerUtil(private val mRootView: View) {
    /**
     * Last seen visible height in pixels. A value of 0 means there is no baseline yet, so the
     * first layout pass only stores the height.
     */
    var rootViewVisibleHeight = 0
    var mKeyBoardHeight = 0//虚拟键盘高度
    var onSoftKeyBoardChangeListener: OnSoftKeyBoardChangeListener? = null
    private val mOnGlobalLayoutListener = OnGlobalLayoutListener {
        //判断window大小的改变
        val r = Rect()
        mRootView.getWindowVisibleDisplayFrame(r)
        val visibleHeight = r.height()
        if (rootViewVisibleHeight == 0) {
            rootViewVisibleHeight = visibleHeight
            return@OnGlobalLayoutListener
        }

        //根view的高度一直，可能布局还没有初始化成功
        if (rootViewVisibleHeight == visibleHeight) {
            return@OnGlobalLayoutListener
        }
        // Only changes over 200 pixels count as the keyboard. For example, a drop from 2000 to
        // 1200 reports a height of 800 and makes 1200 the new baseline.
        if (rootViewVisibleHeight - visibleHeight > 200) {
            //键盘弹出了
            mKeyBoardHeight = rootViewVisibleHeight - visibleHeight
            onSoftKeyBoardChangeListener?.keyBoardShow(mKeyBoardHeight)
            rootViewVisibleHeight = visibleHeight
            return@OnGlobalLayoutListener
        }
        // With the baseline at 1200, a rise back to 2000 reports 800 to keyBoardHide and resets
        // the stored keyboard height to 0.
        if (visibleHeight - rootViewVisibleHeight > 200) {
            //键盘收起了
            mKeyBoardHeight = 0
            onSoftKeyBoardChangeListener?.keyBoardHide(visibleHeight - rootViewVisibleHeight)
        }
        // Smaller changes report nothing but still move the baseline, so the next comparison
        // starts from this height.
        rootViewVisibleHeight = visibleHeight
    }

    init {
        mRootView.viewTreeObserver.addOnGlobalLayoutListener(mOnGlobalLayoutListener)
    }

    /**
     * Removing the listener drops the view tree's reference to this object and its callback. After
     * this call the instance reports nothing more.
     */
    fun clearAll() {
        mRootView.viewTreeObserver.removeOnGlobalLayoutListener(mOnGlobalLayoutListener)
        onSoftKeyBoardChangeListener = null
    }

    interface OnSoftKeyBoardChangeListener {
        fun keyBoardShow(height: Int)
        fun keyBoardHide(height: Int)
    }

    companion object {
        /**
         * 自身作为当前的监听者，结束之后应该通过clearAll进行释放
         */
        @JvmStatic
        fun setListener(
            activity: Activity,
            onSoftKeyBoardChangeListener: OnSoftKeyBoardChangeListener?
        ): KeyBoardListenerUtil {
            val mRootView = activity.window.decorView
            val keyboardListener = KeyBoardListenerUtil(mRootView)
            keyboardListener.onSoftKeyBoardChangeListener = onSoftKeyBoardChangeListener
            return keyboardListener
        }

        private const val TAG = "KeyBoardListenerUtil"
    }
}
