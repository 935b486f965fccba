// Stand-in for NCalendar (com.necer.painter.InnerPainter): the default day painter, a number per cell and a
// filled circle behind the chosen day.
package com.necer.painter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.necer.calendar.BaseCalendar;

import org.joda.time.LocalDate;

public class InnerPainter implements CalendarPainter {
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The calendar argument is ignored, and the colours and text size are fixed in this stub.
     * NCalendar's InnerPainter takes them from the calendar's attributes.
     */
    public InnerPainter(BaseCalendar calendar) {
        textPaint.setTextAlign(Paint.Align.CENTER);
        circlePaint.setColor(Color.parseColor("#22A565"));
    }

    @Override
    public void onDrawDay(Canvas canvas, RectF rect, LocalDate date, boolean currentMonth, boolean selected,
                          boolean today, boolean enabled) {
        float radius = Math.min(rect.width(), rect.height()) * 0.4f;
        textPaint.setTextSize(radius * 0.9f);
        if (selected && currentMonth) {
            canvas.drawCircle(rect.centerX(), rect.centerY(), radius, circlePaint);
            textPaint.setColor(Color.WHITE);
        } else if (!enabled || !currentMonth) {
            textPaint.setColor(Color.parseColor("#33080B1A"));
        } else {
            textPaint.setColor(today ? circlePaint.getColor() : Color.parseColor("#CC000000"));
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baseline = rect.centerY() - (fm.ascent + fm.descent) / 2;
        canvas.drawText(String.valueOf(date.getDayOfMonth()), rect.centerX(), baseline, textPaint);
    }
}
