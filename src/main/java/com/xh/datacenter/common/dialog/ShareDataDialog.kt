/*
 * Information dialog with a single acknowledge button that cannot be cancelled by a back press or
 * an outside touch. Confirming runs the base confirm handling, then listener.onOkItemClick. The
 * confirm label is forced to a fixed text in two places: setConfirmText ignores its argument, and
 * initView writes the text directly onto confirmTv.
 */
package com.xh.datacenter.common.dialog

import android.view.View
import android.widget.TextView
import com.xh.datacenter.R
import com.xh.datacenter.base.ui.base.BaseAlertDialog
import com.xh.tingsd.commoncore.base.BaseDialog

/**
 * desc   : 共享资料弹框
 */
class ShareDataDialog : BaseAlertDialog<ShareDataDialog>() {

    var listener: OnShareDataConfirmClickListener? = null

    companion object {

        fun newInstance(): ShareDataDialog {

            return ShareDataDialog()
        }

    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_share_data
    }

    override fun init() {
    }

    override fun initConfiguration(configuration: BaseDialog.Configuration?) {
        configuration?.apply {
            cancelable = false
            isCanceledOnTouchOutside = false

        }
    }

    override fun initTitleText(title: String?) {
        super.initTitleText("")
    }

    override fun initCancelText(cancel: String?) {
        super.initCancelText("")
    }

    override fun setConfirmText(confirmText: String?): ShareDataDialog {
        return super.setConfirmText("知道了")
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        // Writes the label onto the view as well, so it shows even if setConfirmText is never
        // called.
        confirmTv?.text = "知道了"
    }

    /**
     * With no listener set, confirming does only what the base class does.
     */
    override fun onConfirmViewClick(confirmTv: TextView?) {
        super.onConfirmViewClick(confirmTv)
        listener?.onOkItemClick()
    }

    interface OnShareDataConfirmClickListener {

        fun onOkItemClick()
    }

}
