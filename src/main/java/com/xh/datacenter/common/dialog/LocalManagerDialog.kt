/*
 * Alert dialog with the local manager layout and no extra setup, whose confirm label is always set
 * to one fixed string.
 */
package com.xh.datacenter.common.dialog

import com.xh.datacenter.R
import com.xh.datacenter.base.ui.base.BaseAlertDialog

class LocalManagerDialog : BaseAlertDialog<LocalManagerDialog>() {

    companion object {
        fun newInstance() =
            LocalManagerDialog()

    }

    override fun init() {}

    override fun initConfirmText(confirm: String) {
        // The text passed in is ignored.
        super.initConfirmText("确定")
    }

    override fun getContentViewId(): Int {
        return R.layout.local_maanager_dialog
    }

}
