/*
 * Builds the dialog for a BaseDialog subclass. It reads private fields by reflection to choose a
 * bottom-sheet or a plain variant from the NoNav dialog classes. In both variants cancel() is
 * routed through onDialogCancel(). If anything in that path throws, it falls back to the parent's
 * dialog, marks its window not focusable and applies full screen once it is shown. onResume
 * applies full screen again.
 */
package com.xh.datacenter.base.ui.base

import android.app.Dialog
import android.view.WindowManager
import com.xh.datacenter.base.helper.SystemUIHelper
import com.xh.datacenter.base.ui.dialog.NoNavBottomSheetDialog
import com.xh.datacenter.base.ui.dialog.NoNavDialog
import com.xh.tingsd.commoncore.base.BaseDialog
import com.xh.xhcore.common.util.ReflectUtil

abstract class BaseNoNavDialog : BaseDialog() {

    /**
     * The cast throws if the field is missing or null; inside getCustomDialog that leads to the
     * fallback.
     */
    protected val Configuration.isUseBottomSheet: Boolean
        get() = ReflectUtil.getField(this, "useBottomSheet") as Boolean

    protected fun configuration() = ReflectUtil.getField(this, "configuration") as Configuration

    /**
     * runCatching also covers requireActivity(), which throws when the fragment has no activity.
     */
    override fun getCustomDialog(): Dialog = runCatching {
        val activity = requireActivity()
        val dialogTheme = theme
        if (configuration().isUseBottomSheet) {
            object : NoNavBottomSheetDialog(activity, dialogTheme) {
                override fun cancel() {
                    // The cancel goes ahead only when onDialogCancel() returns true; false keeps
                    // the dialog open.
                    onDialogCancel().apply {
                        if (this) super.cancel()
                    }
                }

            }
        } else {
            object : NoNavDialog(activity, dialogTheme) {
                override fun cancel() {
                    onDialogCancel().apply {
                        if (this) super.cancel()
                    }
                }
            }
        }
    }.getOrElse {
        super.getCustomDialog().apply {
            // Passing the same value as flags and mask sets only FLAG_NOT_FOCUSABLE and leaves the
            // other window flags alone.
            window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )

            // Full screen is applied on show, once the window is displayed.
            setOnShowListener {
                SystemUIHelper.observeSystemUIVisibility(window)
                with(SystemUIHelper) { window.fullScreen() }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The dialog may be null here, so a nullable window is passed to fullScreen.
        with(SystemUIHelper) { dialog?.window.fullScreen() }
    }

}
