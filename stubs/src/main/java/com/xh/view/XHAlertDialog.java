// Stand-in for the school platform UI library's alert dialog (com.xh.view): title, message and up to
// three buttons (negative, report, positive) built in code; a button with an empty label is not shown.
package com.xh.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class XHAlertDialog extends Dialog {

    public interface DialogActionListener {
        void onPositiveAction(Dialog dialog);

        void onNegativeAction(Dialog dialog);

        void onReportAction(Dialog dialog);
    }

    public static class DialogProperty {
        private String content;
        private String title;
        private String reportLab;
        private String negativeLab;
        private String positiveLab;
        private boolean cancelable = true;

        public DialogProperty() {
        }

        public DialogProperty(String content, String title, String reportLab, String negativeLab, String positiveLab, boolean cancelable) {
            this.content = content;
            this.title = title;
            this.reportLab = reportLab;
            this.negativeLab = negativeLab;
            this.positiveLab = positiveLab;
            this.cancelable = cancelable;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getNegativeLab() {
            return negativeLab;
        }

        public void setNegativeLab(String negativeLab) {
            this.negativeLab = negativeLab;
        }

        public String getPositiveLab() {
            return positiveLab;
        }

        public void setPositiveLab(String positiveLab) {
            this.positiveLab = positiveLab;
        }
    }

    private final DialogActionListener listener;

    public XHAlertDialog(Context context, DialogProperty property, DialogActionListener listener) {
        super(context);
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(property.cancelable);
        setCanceledOnTouchOutside(property.cancelable);

        float dp = context.getResources().getDisplayMetrics().density;
        int pad = (int) (24 * dp);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);
        root.setMinimumWidth((int) (360 * dp));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * dp);
        root.setBackground(bg);

        if (!TextUtils.isEmpty(property.title)) {
            TextView title = new TextView(context);
            title.setText(property.title);
            title.setTextSize(18);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setTextColor(0xFF333333);
            title.setGravity(Gravity.CENTER);
            title.setPadding(0, 0, 0, pad / 2);
            root.addView(title);
        }
        TextView content = new TextView(context);
        content.setText(property.content);
        content.setTextSize(16);
        content.setTextColor(0xFF666666);
        content.setGravity(Gravity.CENTER);
        root.addView(content);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setPadding(0, pad / 2, 0, 0);
        addButton(buttons, property.negativeLab, 0xFF666666, v -> {
            if (listener != null) listener.onNegativeAction(this); else dismiss();
        });
        addButton(buttons, property.reportLab, 0xFF666666, v -> {
            if (listener != null) listener.onReportAction(this); else dismiss();
        });
        addButton(buttons, property.positiveLab, 0xFF2E8BFF, v -> {
            if (listener != null) listener.onPositiveAction(this); else dismiss();
        });
        root.addView(buttons);
        setContentView(root);
        if (getWindow() != null) getWindow().setBackgroundDrawable(new GradientDrawable());
    }

    private static void addButton(LinearLayout row, String label, int color, View.OnClickListener click) {
        if (TextUtils.isEmpty(label)) return;
        Button button = new Button(row.getContext());
        button.setText(label);
        button.setTextColor(color);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setOnClickListener(click);
        row.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
    }
}
