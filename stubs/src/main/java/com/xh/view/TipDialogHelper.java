// Stand-in for the school platform UI library's tip dialogs (com.xh.view): shows an XHAlertDialog.
package com.xh.view;

import android.app.Activity;

public class TipDialogHelper {
    public static XHAlertDialog show(Activity activity, XHAlertDialog.DialogProperty property, XHAlertDialog.DialogActionListener listener) {
        XHAlertDialog dialog = new XHAlertDialog(activity, property, listener);
        dialog.show();
        return dialog;
    }

    /** A dialog with a title, the message and one (positive) button. */
    public static XHAlertDialog showNoNegativeDialog(Activity activity, String title, String content, String positiveLab, XHAlertDialog.DialogActionListener listener) {
        return show(activity, new XHAlertDialog.DialogProperty(content, title, null, null, positiveLab, true), listener);
    }

    /** A dialog with the message and a negative and a positive button. */
    public static XHAlertDialog showNoTitleDialog(Activity activity, String content, String negativeLab, String positiveLab, XHAlertDialog.DialogActionListener listener) {
        return show(activity, new XHAlertDialog.DialogProperty(content, null, null, negativeLab, positiveLab, true), listener);
    }
}
