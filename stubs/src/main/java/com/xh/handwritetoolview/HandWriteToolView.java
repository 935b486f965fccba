// Stand-in for the platform's handwriting tool library: the pen colour bar of the writing area.
package com.xh.handwritetoolview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import com.zhitongyunle.xh_handwriting.HandWritingView;

public class HandWriteToolView extends LinearLayout {
    private static final int[] COLORS = {Color.BLACK, 0xFFED2424, 0xFF006FFF};
    private static final int[] MORE_COLORS = {0xFF2BA245, 0xFFFF9900};
    private HandWritingView handWritingView;

    public HandWriteToolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int c : COLORS) addColor(c);
        for (int c : MORE_COLORS) addColor(c).setVisibility(GONE);
    }

    private View addColor(int color) {
        View v = new View(getContext());
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        LayoutParams lp = new LayoutParams(size, size);
        lp.setMarginEnd(size / 2);
        v.setBackgroundColor(color);
        v.setOnClickListener(view -> select(color));
        addView(v, lp);
        return v;
    }

    private void select(int color) {
        if (handWritingView != null) handWritingView.setPenColor(color);
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            boolean selected = colorAt(i) == color;
            v.setScaleX(selected ? 1.25f : 1f);
            v.setScaleY(selected ? 1.25f : 1f);
        }
    }

    private int colorAt(int i) {
        return i < COLORS.length ? COLORS[i] : MORE_COLORS[i - COLORS.length];
    }

    public void setHandWritingView(HandWritingView view) {
        handWritingView = view;
    }

    /** Shows the extra pen colours. */
    public void setMoreColor(boolean more) {
        for (int i = COLORS.length; i < getChildCount(); i++) getChildAt(i).setVisibility(more ? VISIBLE : GONE);
    }

    /** Selects the pen colour given as a colour resource. */
    public void setSelectColor(int colorRes) {
        select(getContext().getColor(colorRes));
    }
}
