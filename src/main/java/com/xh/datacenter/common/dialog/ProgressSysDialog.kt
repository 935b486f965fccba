/*
 * Implements ProgressViewController with an alert dialog that cannot be cancelled by a back press
 * or an outside touch. Title and confirm are hidden, leaving a message line and a cancel button.
 * showController shows the dialog on the activity's fragment manager, and hideController dismisses
 * it. Tapping cancel runs the base handling first, then the onCancel callback.
 */
package com.xh.datacenter.common.dialog

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.xh.datacenter.R
import com.xh.datacenter.base.ui.base.BaseAlertDialog
import com.xh.datacenter.common.view.down.ProgressViewController
import com.xh.tingsd.commoncore.base.BaseDialog

/**
 * @Description   进度 Dialog
 */
class ProgressSysDialog : BaseAlertDialog<ProgressSysDialog>(), ProgressViewController {

    private var msgTv: TextView? = null

    override fun getContentViewId(): Int {
        return R.layout.common_dialog_progress_view
    }

    override fun initConfiguration(configuration: BaseDialog.Configuration?) {
        super.initConfiguration(configuration)
        configuration?.apply {
            cancelable = false
            dialogTheme = R.style.CustomProgressDialog
            isCanceledOnTouchOutside = false
        }
    }

    override fun init() {
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        hideTitle()
        hideConfirm()
        msgTv = rootView.findViewById(R.id.tv_msg)
    }

    /**
     * Does nothing by default; callers replace it to react to the cancel button, and it receives
     * this dialog.
     */
    var onCancel: (dialog: ProgressSysDialog) -> Unit = {

    }

    override fun showController(activity: FragmentActivity) {
        show(activity.supportFragmentManager)
    }

    override fun hideController() {
        dismiss()
    }

    /**
     * Ignores the supplied text and always uses a fixed cancel label.
     */
    override fun initCancelText(cancel: String?) {
        super.initCancelText("取消")
    }

    override fun onCancelViewClick(cancelTv: TextView?) {
        super.onCancelViewClick(cancelTv)
        onCancel(this)
    }

    /**
     * msgTv is null until initView runs, so a message set before then is dropped.
     */
    override fun setMsg(msg: String) {
        msgTv?.text = msg
    }
}
