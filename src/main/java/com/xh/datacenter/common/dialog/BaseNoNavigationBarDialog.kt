/*
 * Sets up dialogs that slide up from the bottom at full width and can't be cancelled by touching
 * outside. The height fills the screen on P200 builds with a custom density and is 92 percent of
 * it elsewhere. Hiding the soft keyboard comes before both dismiss paths.
 */
package com.xh.datacenter.common.dialog

import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.inputmethod.InputMethodManager
import com.xh.datacenter.base.ui.base.BaseNoNavDialog
import com.xh.player.util.ScreenUtils
import com.xh.tingsd.commoncore.base.BaseDialog
import com.xh.xhcore.common.config.XHAppConfigProxy

 abstract class BaseNoNavigationBarDialog : BaseNoNavDialog() {

    override fun initConfiguration(configuration: BaseDialog.Configuration?) {
        super.initConfiguration(configuration)
        configuration?.apply {
            setCanceledOnTouchOutside(false)
            fullWidth()
            //获取全屏状态下的高度
            val usedHeight = if (isP200AndCustomDensityValid()) {
                ScreenUtils.getScreenHeight(requireContext()) * 1
            } else {
                (ScreenUtils.getScreenHeight(requireContext()) * 0.92).toInt()
            }
            setHeight(usedHeight)
            animFromBottom()
            setGravity(Gravity.BOTTOM)
        }
    }

    override fun dismiss() {
        hideSoftInput()
        super.dismiss()
    }

    override fun dismissAllowingStateLoss() {
        hideSoftInput()
        super.dismissAllowingStateLoss()
    }

    /**
     * 隐藏软键盘
     */
    private fun hideSoftInput() {
        // Returns quietly when the dialog is detached or the service is not an InputMethodManager.
        val context = context ?: return
        val systemService = context.getSystemService(Context.INPUT_METHOD_SERVICE)
        val inputMethodManager = systemService as? InputMethodManager ?: return
        inputMethodManager.hideSoftInputFromWindow(dialog?.window?.decorView?.windowToken, 0)
    }

    /**
     * 自定义dpi的p200下，全屏高度对齐
     */
    private fun isP200AndCustomDensityValid(): Boolean {
        // True only when the incremental build string contains P200 and the configured custom
        // density is non-zero.
        return Build.VERSION.INCREMENTAL.contains("P200") && XHAppConfigProxy.getInstance()
            .getDensityConfigBuilder().customDensity != 0F
    }
}
