/*
 * Builds a titled alert dialog with a custom content area and cancel and confirm buttons. The
 * setters store text in the bundle returned by getBundle(). initData copies that text into fields,
 * and initView binds the views, applies the text, inflates the subclass's content layout into
 * contentView and registers the button clicks. The setters therefore need to run before initData
 * reads the bundle. Clicks come back through onAntiShakeClickAdapter to the overridable cancel and
 * confirm handlers.
 */
package com.xh.datacenter.base.ui.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xh.datacenter.base.R;

/**
 * B is the concrete subclass type, so the chained setters can return it through the unchecked (B)
 * this casts.
 */
public abstract class BaseAlertDialog<B extends BaseAlertDialog> extends BaseNoNavDialog {

    public static final String TITLE_TEXT = "title_text";
    public static final String CANCEL_TEXT = "cancel_text";
    public static final String CONFIRM_TEXT = "confirm_text";

    protected TextView titleTv;
    protected View titleLine;
    protected TextView cancelTv;
    protected TextView confirmTv;
    protected View bottomLine;
    protected View bottomVLine;
    protected FrameLayout contentView;

    private String titleText;
    private String cancelText;
    /**
     * Used as the fallback in initData when the bundle has no confirm text.
     */
    private String confirmText = "确定";


    /**
     * Only writes to the bundle. The field and the view pick the value up later, in initData and
     * initView.
     */
    public B setTitle(String titleText) {
        getBundle().putString(TITLE_TEXT, titleText);
        return (B) this;
    }

    public B setCancelText(String cancelText) {
        getBundle().putString(CANCEL_TEXT, cancelText);
        return (B) this;
    }

    public B setConfirmText(String confirmText) {
        getBundle().putString(CONFIRM_TEXT, confirmText);
        return (B) this;
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        titleText = bundle.getString(TITLE_TEXT);
        cancelText = bundle.getString(CANCEL_TEXT);
        // A missing key or a null value falls back to the default label, but an empty string is
        // kept and gives a blank button.
        confirmText = bundle.getString(CONFIRM_TEXT, confirmText);

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_base_alert;
    }

    @Override
    protected void initView(View view) {
        titleTv = view.findViewById(R.id.title_tv);
        cancelTv = view.findViewById(R.id.cancel_tv);
        confirmTv = view.findViewById(R.id.confirm_tv);
        titleLine = view.findViewById(R.id.title_line);
        bottomLine = view.findViewById(R.id.bottom_line);
        bottomVLine = view.findViewById(R.id.bottom_vertical_line);
        contentView = view.findViewById(R.id.content_fl);
        initTitleText(titleText);
        initCancelText(cancelText);
        confirmTv.setText(confirmText);
        // Subclasses can override initConfirmText to restyle the button. The base version sets the
        // same text again.
        initConfirmText(confirmText);
        int contentViewId = getContentViewId();
        // Passing contentView as the root attaches the inflated subclass layout inside the frame.
        View.inflate(contentView.getContext(), contentViewId, contentView);
        addAntiShakeOnClickListener(cancelTv, confirmTv);
    }

    protected abstract int getContentViewId();

    /**
     * A null or empty title hides both the title and its divider line.
     */
    protected void initTitleText(String titleText) {
        if (TextUtils.isEmpty(titleText)) {
            hideTitle();
        } else {
            titleTv.setText(titleText);
            showTitle();
        }
    }

    protected void initConfirmText(String confirmText) {
        confirmTv.setText(confirmText);
    }

    /**
     * Without cancel text the dialog shows only the confirm button, and the divider between the
     * buttons is hidden.
     */
    protected void initCancelText(String cancelText) {
        if (TextUtils.isEmpty(cancelText)) {
            hideCancel();
        } else {
            cancelTv.setText(cancelText);
            showCancel();
        }
    }

    protected void hideTitle() {
        titleTv.setVisibility(View.GONE);
        updateTitleLine(false);
    }

    protected void showTitle() {
        titleTv.setVisibility(View.VISIBLE);
        updateTitleLine(true);
    }

    private void updateTitleLine(boolean isShowTitle) {
        titleLine.setVisibility(isShowTitle ? View.VISIBLE : View.GONE);
    }


    /**
     * Each show or hide of either button sets this divider, so the last call wins. For example,
     * showCancel() followed by hideConfirm() leaves it hidden.
     */
    protected void updateBottomVLine(boolean isShow) {
        bottomVLine.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    protected void hideCancel() {
        cancelTv.setVisibility(View.GONE);
        updateBottomVLine(false);
    }

    protected void showCancel() {
        cancelTv.setVisibility(View.VISIBLE);
        updateBottomVLine(true);
    }

    protected void hideConfirm() {
        confirmTv.setVisibility(View.GONE);
        updateBottomVLine(false);
    }

    protected void showConfirm() {
        confirmTv.setVisibility(View.VISIBLE);
        updateBottomVLine(true);
    }

    @Override
    protected void onAntiShakeClickAdapter(View view, int id) {
        super.onAntiShakeClickAdapter(view, id);
        if (id == R.id.cancel_tv) {
            onCancelViewClick(cancelTv);
        } else if (id == R.id.confirm_tv) {
            onConfirmViewClick(confirmTv);
        }
    }

    /**
     * Subclasses override these handlers to act on a button. The defaults close the dialog with
     * cancel() and dismiss() respectively.
     */
    protected void onCancelViewClick(TextView cancelTv) {
        cancel();
    }

    protected void onConfirmViewClick(TextView confirmTv) {
        dismiss();
    }
}
