/*
 * Shows a bottom sheet whose window stays unfocusable until it appears, then clears that flag and
 * applies SystemUIHelper's immersive mode on the window. The constructor passes null through
 * setOnShowListener, so the wrapping show callback exists even when callers never set one; a
 * listener passed later is wrapped the same way and runs last.
 */
package com.xh.datacenter.base.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.WindowManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.xh.datacenter.base.helper.SystemUIHelper

/**
 * 显示时隐藏底部导航栏的BottomSheetDialog
 *
 * @constructor
 *
 * @param context
 */
open class NoNavBottomSheetDialog(
    context: Context, theme: Int = 0
) : BottomSheetDialog(context, theme) {

    /**
     *   监听系统是否退出全屏模式，用于当系统退出全屏模式时，隐藏导航栏。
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

    /**
     * Immersive mode is applied again on every focus gain, not only on the first show.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            hideNav()
        }
    }
}
