/*
 * Plain Dialog with the same show handling: the window starts unfocusable, and the wrapped show
 * callback clears that flag, calls SystemUIHelper's immersiveMode on the window and then forwards
 * to the caller's listener. Each setOnShowListener call replaces the previous wrapper, so only the
 * latest listener is called.
 */
package com.xh.datacenter.base.ui.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.WindowManager
import com.xh.datacenter.base.helper.SystemUIHelper

/**
 * 全面屏手机因为没有物理按键，当弹出dialog要隐藏底部导航键。
 * 实现的方法有：
 * 1. 添加window标识位FLAG_NOT_FOCUSABLE
 * 2. 通过代码添加隐藏标识
 */
open class NoNavDialog @JvmOverloads constructor(context: Context, themeResId: Int = 0) :
    Dialog(context, themeResId) {

    /**
     * 监听系统是否退出全屏模式，用于当系统退出全屏模式时，隐藏导航栏。
     */
    private val systemUIVisibilityObserver by lazy {
        SystemUIHelper.observeSystemUIVisibility(this.window)
    }

    init {
        //未设置监听时也要在显示后隐藏导航栏
        setOnShowListener(null)
        //显示前暂时设置FLAG_NOT_FOCUSABLE，显示后清除
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )
    }

    /**
     * Final so that a subclass cannot drop the wrapper that clears the flag.
     */
    final override fun setOnShowListener(listener: DialogInterface.OnShowListener?) {
        super.setOnShowListener { di ->
            //首次显示时初始化系统UI可见性监听
            systemUIVisibilityObserver
            window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            hideNav()
            listener?.onShow(di)
        }
    }

    private fun hideNav() {
        with(SystemUIHelper) { window.immersiveMode(true) }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            hideNav()
        }
    }
}
