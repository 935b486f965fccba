/*
 * Confirmation dialog that carries an integer flag from its creator through to its listener.
 * newInstance puts the flag into the arguments, and initData reads it back. Confirming dismisses
 * the dialog and passes that same flag to the listener, so one callback can tell which request it
 * answers. Back presses and outside touches do not cancel it, and the button labels come from
 * string resources through the context saved in onAttach.
 */
package com.xh.datacenter.common.dialog

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.xh.datacenter.R
import com.xh.datacenter.base.ui.base.BaseAlertDialog
import com.xh.tingsd.commoncore.base.BaseDialog

/**
 * desc :选择时间弹窗
 */
class SelectTimeDialog : BaseAlertDialog<SelectTimeDialog>() {

    /**
     * Stays 0 when the arguments lack the "flag" key.
     */
    private var flag: Int = 0

    /**
     * Assigned in onAttach; the label overrides read it, so they depend on attachment having
     * happened first.
     */
    private lateinit var mContext: Context

    var listener: OnDialogConfirmClickListener? = null

    companion object {

        fun newInstance(flag: Int): SelectTimeDialog {

            val args = Bundle()
            args.putInt("flag", flag)
            val fragment = SelectTimeDialog()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.publish_setting_dialog_time_select
    }

    override fun init() {
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        context?.apply {
            mContext = this
        }
    }

    override fun initData(bundle: Bundle) {
        super.initData(bundle)
        flag = bundle.getInt("flag", 0)
    }

    override fun initConfiguration(configuration: BaseDialog.Configuration?) {
        configuration?.apply {
            cancelable = false
            isCanceledOnTouchOutside = false

        }
    }

    override fun initCancelText(cancel: String?) {
        super.initCancelText(mContext.resources.getString(R.string.cancel))
    }

    override fun initConfirmText(confirm: String) {
        super.initConfirmText(mContext.resources.getString(R.string.ok))
    }

    /**
     * Dismisses first, then notifies. With no listener set, confirming only closes the dialog.
     */
    override fun onConfirmViewClick(confirmTv: TextView?) {
        dismissAllowingStateLoss()
        listener?.onDialogConfirmClick(flag)
    }

    interface OnDialogConfirmClickListener {
        fun onDialogConfirmClick(flag: Int)
    }

}
