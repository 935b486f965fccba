// Stand-in for the handwriting library: a FrameLayout whose first child is the ink layer. A finger or
// pen drawing on it leaves strokes in the pen colour; views added above it cover the ink.
package com.zhitongyunle.xh_handwriting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import java.util.ArrayList;
import java.util.List;

public class HandWritingView extends FrameLayout {
    private int penColor = Color.BLACK;
    private final float penWidth;

    public HandWritingView(Context context) {
        super(context);
        penWidth = 3 * context.getResources().getDisplayMetrics().density;
        addView(new InkView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The colour (ARGB) of the strokes drawn from now on. */
    public void setPenColor(int color) {
        penColor = color;
    }

    private class InkView extends View {
        private final List<Path> paths = new ArrayList<>();
        private final List<Paint> paints = new ArrayList<>();

        InkView(Context context) {
            super(context);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setColor(penColor);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(penWidth);
                    paint.setStrokeCap(Paint.Cap.ROUND);
                    paint.setStrokeJoin(Paint.Join.ROUND);
                    Path path = new Path();
                    path.moveTo(event.getX(), event.getY());
                    path.lineTo(event.getX(), event.getY());
                    paths.add(path);
                    paints.add(paint);
                    break;
                case MotionEvent.ACTION_MOVE:
                    Path current = paths.get(paths.size() - 1);
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        current.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                    }
                    current.lineTo(event.getX(), event.getY());
                    break;
                default:
                    return true;
            }
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            for (int i = 0; i < paths.size(); i++) {
                canvas.drawPath(paths.get(i), paints.get(i));
            }
        }
    }
}
