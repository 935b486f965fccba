// Stand-in for WheelView (com.contrarywind.view.WheelView): a vertical wheel that shows its adapter's items
// around a centre line. Dragging turns it, releasing settles on the nearest item and a tap on an outer item
// turns to it; the listener hears each item the user settles on.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends View {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private WheelAdapter<?> adapter;
    private OnItemSelectedListener listener;
    private int currentItem;
    private int visibleCount = 7;
    private int textColorCenter = Color.BLACK;
    private int textColorOut = Color.GRAY;
    private float lineSpacingMultiplier = 1.6f;
    private boolean alphaGradient;
    /** How far the wheel is turned past the current item, in pixels (positive = towards later items). */
    private float offset;
    private float lastY;
    private float downY;

    /**
     * Unlike the library's WheelView, this stub reads no XML attributes from attrs, has no cyclic
     * mode and no fling after release, and draws every item flat rather than on the library's
     * curved wheel.
     */
    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics()));
        dividerPaint.setColor(Color.LTGRAY);
        dividerPaint.setStrokeWidth(1);
    }

    public void setAdapter(WheelAdapter<?> adapter) {
        this.adapter = adapter;
        currentItem = 0;
        offset = 0;
        requestLayout();
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Shows this item at the centre without telling the listener. */
    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
        offset = 0;
        invalidate();
    }

    public void setItemsVisibleCount(int visibleCount) {
        // The library rounds an even count up to odd and adds two rows for the edges; this stub
        // keeps the count as given, with a minimum of 1.
        this.visibleCount = Math.max(1, visibleCount);
        requestLayout();
    }

    /** Text size in sp. */
    public void setTextSize(float size) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
        requestLayout();
    }

    public void setTextColorCenter(int color) {
        textColorCenter = color;
        invalidate();
    }

    public void setTextColorOut(int color) {
        textColorOut = color;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    public void setDividerWidth(int width) {
        dividerPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setLineSpacingMultiplier(float multiplier) {
        // The library clamps the multiplier to the range 1 to 4; this stub keeps any value.
        lineSpacingMultiplier = multiplier;
        requestLayout();
    }

    /** Fades the outer items the further they are from the centre. */
    public void setAlphaGradient(boolean alphaGradient) {
        this.alphaGradient = alphaGradient;
        invalidate();
    }

    private float itemHeight() {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        return Math.max(fm.descent - fm.ascent, textPaint.getTextSize()) * lineSpacingMultiplier;
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /** Settles on the item nearest to where the wheel was turned, telling the listener when it changed. */
    private void settle(int target) {
        // The library animates the wheel to the chosen item and posts the listener call after a
        // short delay; this stub jumps there at once and calls the listener directly.
        int item = Math.max(0, Math.min(count() - 1, target));
        offset = 0;
        invalidate();
        if (item != currentItem && item >= 0) {
            currentItem = item;
            if (listener != null) listener.onItemSelected(item);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) return false;
        float h = itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += lastY - event.getY();
                lastY = event.getY();
                float min = -currentItem * h;
                float max = (count() - 1 - currentItem) * h;
                offset = Math.max(min, Math.min(max, offset));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getY() - downY) <= touchSlop) {
                    performClick();
                    settle(currentItem + Math.round((event.getY() - getHeight() / 2f) / h));
                } else {
                    settle(currentItem + Math.round(offset / h));
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                settle(currentItem + Math.round(offset / h));
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize((int) (itemHeight() * visibleCount), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, dividerPaint);
        canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, dividerPaint);
        int count = count();
        if (count == 0) return;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        int half = visibleCount / 2 + 1;
        int nearest = currentItem + Math.round(offset / h);
        for (int i = nearest - half; i <= nearest + half; i++) {
            if (i < 0 || i >= count) continue;
            float y = centerY + (i - currentItem) * h - offset;
            float distance = Math.abs(y - centerY) / h;
            textPaint.setColor(distance < 0.5f ? textColorCenter : textColorOut);
            if (alphaGradient && distance >= 0.5f) {
                textPaint.setAlpha((int) (Color.alpha(textColorOut) * Math.max(0f, 1f - distance / (half + 1))));
            }
            // The library shows items that implement its IPickerViewData by their picker text;
            // this stub always uses String.valueOf.
            canvas.drawText(String.valueOf(adapter.getItem(i)), centerX, y - (fm.ascent + fm.descent) / 2, textPaint);
        }
    }
}
