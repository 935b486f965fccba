/*
 * Builds an untitled tip dialog from content text and two button labels, then passes it with the
 * listener to TipDialogHelper to show.
 */
package com.xh.datacenter.base.helper

import android.app.Activity

import com.xh.view.TipDialogHelper
import com.xh.view.XHAlertDialog

object MyTipDialogHelper {

    fun showNoTitleDialog(activity: Activity, content: String?, negativeLab: String?, positiveLab: String?, dialogActionListener: XHAlertDialog.DialogActionListener?) {
        val dialogProperty = XHAlertDialog.DialogProperty()
        dialogProperty.content=content;
        dialogProperty.negativeLab=negativeLab
        dialogProperty.positiveLab=positiveLab
        TipDialogHelper.show(activity, dialogProperty, dialogActionListener)
    }
}
