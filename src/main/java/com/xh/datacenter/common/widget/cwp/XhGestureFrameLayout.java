/*
 * Frame layout from the gestures library that lets child views keep some touch streams instead of
 * intercepting them: stylus events, events while the optional InterceptListener returns true, and
 * events with two or more pointers when HandWritingViewHelper.isSpecialDevice() returns true. The
 * same listener also blocks children's requests to disallow interception. Other calls fall through
 * to GestureFrameLayout.
 */
package com.xh.datacenter.common.widget.cwp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.zhitongyunle.xh_handwriting.HandWritingViewHelper;

public class XhGestureFrameLayout extends GestureFrameLayout {
    private static final String TAG = XhGestureFrameLayout.class.getSimpleName();

    public XhGestureFrameLayout(Context context) {
        super(context);
    }

    public XhGestureFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XhGestureFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Optional and null by default; while it returns true, the layout neither intercepts nor
     * honours disallow requests. It is consulted again on every call.
     */
    InterceptListener interceptListener;

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        if (interceptListener != null) {
            if (interceptListener.intercept()) {
                return;
            }
        }
        // Any exception from the parent call is caught and dropped.
        try {
            super.requestDisallowInterceptTouchEvent(disallowIntercept);
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only pointer index 0 is checked, so a stylus that is the second pointer after a finger
        // does not take this branch.
        if (ev.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS) {
            return false;
        }

        if (interceptListener != null && interceptListener.intercept()) {
            return false;
        }
        if (HandWritingViewHelper.isSpecialDevice() && ev.getPointerCount() >= 2) {
            // 特殊设备上多指触摸不拦截
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setInterceptListener(InterceptListener interceptListener) {
        this.interceptListener = interceptListener;
    }

    public interface InterceptListener{
        boolean intercept();
    }
}
