/*
 * Forwards progress, toast and failure calls from a DialogFragment to its host activity when that
 * host is a BaseUiActivity. bind must run before any other call, because each call reads the
 * lateinit fragment.
 */
package com.xh.datacenter.common.utils

import androidx.fragment.app.DialogFragment
import com.xh.tingsd.commonui.base.BaseUiActivity

class DialogFragmentViewDelegate : IBaseDialogFragmentView {
    private lateinit var fragment: DialogFragment

    /**
     * Returns null when the fragment is detached or hosted by another activity type, which turns
     * each forwarded call into a silent no-op.
     */
    private fun getMVPActivity(): BaseUiActivity<*, *>? {
        return fragment.activity as? BaseUiActivity<*, *>
    }

    override fun bind(dialogFragment: DialogFragment) {
        this.fragment = dialogFragment
    }

    override fun showProgress(vararg args: String) {
        getMVPActivity()?.showProgress(*args)
    }

    override fun hideProgress() {
        getMVPActivity()?.hideProgress()
    }

    override fun showToast(content: String) {
        getMVPActivity()?.showToast(content)
    }

    override fun requestFailed(vararg content: String) {
        getMVPActivity()?.requestFailed(*content)
    }
}
