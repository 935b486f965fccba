// Stand-in for the school platform's text avatar (com.xuehai.provider): the first character of the
// name in white on a circle whose colour follows the user id.
package com.xuehai.provider.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class TextAvatarDrawable extends Drawable {
    private static final int[] COLORS = {0xFF5B9BF8, 0xFFF5A623, 0xFF7ED321, 0xFFEF6B6B, 0xFF9B7BF2, 0xFF4CC9C0};

    private final String initial;
    private final int color;
    private final Paint avatarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int alpha = 255;

    public TextAvatarDrawable(String text, long id) {
        initial = text == null || text.isEmpty() ? "" : text.substring(0, text.offsetByCodePoints(0, 1));
        color = COLORS[(int) Math.abs(id % COLORS.length)];
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float radius = Math.min(b.width(), b.height()) / 2f;
        avatarPaint.setColor(color);
        avatarPaint.setAlpha(alpha);
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), radius, avatarPaint);
        avatarPaint.setColor(Color.WHITE);
        avatarPaint.setAlpha(alpha);
        avatarPaint.setTextSize(radius);
        avatarPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = avatarPaint.getFontMetrics();
        canvas.drawText(initial, b.exactCenterX(), b.exactCenterY() - (fm.ascent + fm.descent) / 2, avatarPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        avatarPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
