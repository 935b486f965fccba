// Stand-in for NCalendar (com.necer.painter.CalendarPainter): draws the day cells of a calendar.
package com.necer.painter;

import android.graphics.Canvas;
import android.graphics.RectF;

import org.joda.time.LocalDate;

public interface CalendarPainter {
    /**
     * Draws one day in its cell. currentMonth is false for the leading and trailing days of the
     * neighbouring months; enabled is false outside the calendar's date interval.
     */
    void onDrawDay(Canvas canvas, RectF rect, LocalDate date, boolean currentMonth, boolean selected,
                   boolean today, boolean enabled);
}
