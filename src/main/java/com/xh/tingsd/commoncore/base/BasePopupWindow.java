package com.xh.tingsd.commoncore.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.widget.PopupWindow;

/**
 * desc 弹窗基类：先用 setXxx 配置，createPopup() 创建，再 showAtAnchorView 显示
 * Gravities of showAtAnchorView: vertical 0 centre, 1 above, 2 below, 3 align top, 4 align bottom;
 * horizontal 0 centre, 1 left of, 2 right of, 3 align left, 4 align right.
 * Java, so subclasses may use width as a property and setWidth as a call.
 */
public class BasePopupWindow {

    private final Context context;
    private final int layoutId;
    private PopupWindow popupWindow;
    private View contentView;
    private View anchorView;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean focusable = true;
    private boolean outsideTouchable = true;
    private boolean backgroundDim = false;
    private ColorDrawable dimDrawable;
    private ViewGroup dimParent;

    public BasePopupWindow(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Null until createPopup.
     */
    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public View getContentView() {
        if (contentView == null) contentView = onCreateContentView(LayoutInflater.from(context));
        return contentView;
    }

    /**
     * The popup's view; by default the layout given to the constructor.
     */
    protected View onCreateContentView(LayoutInflater inflater) {
        return inflater.inflate(layoutId, null, false);
    }

    public int getWidth() {
        return width;
    }

    /**
     * A width of 0 or less wraps the content.
     */
    public void setWidth(int width) {
        this.width = width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT;
        if (popupWindow != null) popupWindow.setWidth(this.width);
    }

    public BasePopupWindow setAnchorView(View anchorView) {
        this.anchorView = anchorView;
        return this;
    }

    public BasePopupWindow setOutsideTouchable(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
        if (popupWindow != null) popupWindow.setOutsideTouchable(outsideTouchable);
        return this;
    }

    /**
     * Focusable and closed by a touch outside, or neither.
     */
    public BasePopupWindow setFocusAndOutsideEnable(boolean enable) {
        this.focusable = enable;
        this.outsideTouchable = enable;
        if (popupWindow != null) {
            popupWindow.setFocusable(enable);
            popupWindow.setOutsideTouchable(enable);
        }
        return this;
    }

    /**
     * Dims the window behind the popup while it shows.
     */
    public BasePopupWindow setBackgroundDimEnable(boolean enable) {
        this.backgroundDim = enable;
        return this;
    }

    /**
     * Creates the popup once; later calls return the same one. The type is the caller's, e.g. the
     * subclass it was built as.
     */
    @SuppressWarnings("unchecked")
    public <P extends BasePopupWindow> P createPopup() {
        if (popupWindow == null) {
            View view = getContentView();
            popupWindow = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT, focusable);
            popupWindow.setOutsideTouchable(outsideTouchable);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOnDismissListener(() -> {
                removeDim();
                onPopupWindowDismiss();
            });
            onPopupWindowCreated();
            onPopupWindowViewCreated(view);
        }
        return (P) this;
    }

    protected void onPopupWindowCreated() {
    }

    protected void onPopupWindowViewCreated(View contentView) {
    }

    protected void onPopupWindowDismiss() {
    }

    /**
     * Shows at the anchor set by setAnchorView, below it and aligned left.
     */
    public void showAtAnchorView() {
        if (anchorView != null) showAtAnchorView(anchorView, 2, 3, 0, 0);
    }

    public void showAtAnchorView(View anchor, int vertGravity, int horizGravity) {
        showAtAnchorView(anchor, vertGravity, horizGravity, 0, 0);
    }

    /**
     * x and y are added to the position the gravities give.
     */
    public void showAtAnchorView(View anchor, int vertGravity, int horizGravity, int x, int y) {
        createPopup();
        View view = getContentView();
        view.measure(
                width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                        : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int w = width > 0 ? width : view.getMeasuredWidth();
        int h = view.getMeasuredHeight();
        int anchorW = anchor.getWidth();
        int anchorH = anchor.getHeight();
        // showAsDropDown counts from the anchor's bottom-left corner.
        int yOff;
        switch (vertGravity) {
            case 1: yOff = -(anchorH + h); break;
            case 2: yOff = 0; break;
            case 3: yOff = -anchorH; break;
            case 4: yOff = -h; break;
            default: yOff = -(anchorH + h) / 2; break;
        }
        int xOff;
        switch (horizGravity) {
            case 1: xOff = -w; break;
            case 2: xOff = anchorW; break;
            case 3: xOff = 0; break;
            case 4: xOff = anchorW - w; break;
            default: xOff = (anchorW - w) / 2; break;
        }
        applyDim(anchor);
        popupWindow.showAsDropDown(anchor, xOff + x, yOff + y, Gravity.NO_GRAVITY);
    }

    public void dismiss() {
        if (popupWindow != null) popupWindow.dismiss();
    }

    private void applyDim(View anchor) {
        if (!backgroundDim || dimParent != null) return;
        View root = anchor.getRootView();
        if (!(root instanceof ViewGroup)) return;
        dimParent = (ViewGroup) root;
        dimDrawable = new ColorDrawable(Color.BLACK);
        dimDrawable.setBounds(0, 0, root.getWidth(), root.getHeight());
        dimDrawable.setAlpha(102);
        ViewGroupOverlay overlay = dimParent.getOverlay();
        overlay.add(dimDrawable);
    }

    private void removeDim() {
        if (dimParent != null && dimDrawable != null) dimParent.getOverlay().remove(dimDrawable);
        dimParent = null;
        dimDrawable = null;
    }
}
