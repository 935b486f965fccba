/*
 * Supplies Loading objects whose dialog is shown through SystemUIHelper's showWithHiddenNav.
 */
package com.xh.datacenter.base.ui.dialog

import android.content.Context
import com.xh.datacenter.base.helper.SystemUIHelper
import com.xh.tingsd.commonui.dialog.loading.Loading
import com.xh.tingsd.commonui.dialog.loading.SimpleAnimLoadingDialog

/**
 * 显示时隐藏底部导航栏的加载框
 */
object WithHiddenNavLoadings {
    /**
     * 简单加载框，每次获取都会新建
     */
    @JvmStatic
    val simpleLoading: Loading
        get() = object : Loading {
            // Each read of simpleLoading gives a new object with its own dialog field, so show and
            // dismiss must be called on one kept instance.
            var dialog: SimpleAnimLoadingDialog? = null
            override fun show(context: Context, msg: String?) {
                // A second show dismisses the dialog still on screen before replacing it.
                if (dialog?.isShowing == true) {
                    dialog?.dismiss()
                }
                this.dialog = SimpleAnimLoadingDialog(context, msg).apply {
                    with(SystemUIHelper) { this@apply.showWithHiddenNav() }
                }
            }

            override fun dismiss() {
                dialog?.dismiss()
                dialog = null
            }
        }
}
