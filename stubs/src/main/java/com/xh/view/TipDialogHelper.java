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
        XHAlertDialog.DialogProperty property = new XHAlertDialog.DialogProperty();
        property.setTitle(title);
        property.setContent(content);
        property.setPositiveLab(positiveLab);
        return show(activity, property, listener);
    }

    /** A dialog with the message and a negative and a positive button. */
    public static XHAlertDialog showNoTitleDialog(Activity activity, String content, String negativeLab, String positiveLab, XHAlertDialog.DialogActionListener listener) {
        XHAlertDialog.DialogProperty property = new XHAlertDialog.DialogProperty();
        property.setContent(content);
        property.setNegativeLab(negativeLab);
        property.setPositiveLab(positiveLab);
        return show(activity, property, listener);
    }
}
