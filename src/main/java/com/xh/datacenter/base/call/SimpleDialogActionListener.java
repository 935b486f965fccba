/*
 * Dialog callback base whose positive and negative actions close the passed dialog, skipping a
 * null one, and whose report action does nothing.
 */
package com.xh.datacenter.base.call;

import android.app.Dialog;

import com.xh.view.XHAlertDialog;

/**
 * 对话框回调的默认实现: 确定与取消都关闭对话框, 子类只重写需要的动作
 */
public class SimpleDialogActionListener implements XHAlertDialog.DialogActionListener {

    @Override
    public void onPositiveAction(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onNegativeAction(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Left empty; override it to react to the report action.
     */
    @Override
    public void onReportAction(Dialog dialog) {
    }
}
