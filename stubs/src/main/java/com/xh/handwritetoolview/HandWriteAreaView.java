// Stand-in for the platform's handwriting tool library: the writing area, a background layer with the
// handwriting view above it.
package com.xh.handwritetoolview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.zhitongyunle.xh_handwriting.HandWritingView;

public class HandWriteAreaView extends FrameLayout {
    private final FrameLayout bgLayout;
    private HandWritingView handWritingView;

    public HandWriteAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bgLayout = new FrameLayout(context);
        addView(bgLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void initView(Activity activity) {
        if (handWritingView == null) {
            handWritingView = new HandWritingView(activity);
            addView(handWritingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public HandWritingView getHandWritingView() {
        return handWritingView;
    }

    public ViewGroup getBgLayout() {
        return bgLayout;
    }

    /** The stand-in has no copy-writing (imitation) template to clear. */
    public void resetImitate() {
    }
}
