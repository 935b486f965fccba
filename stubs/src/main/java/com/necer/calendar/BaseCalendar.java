// Stand-in for NCalendar (com.necer.calendar.BaseCalendar): a month calendar view. It shows one month as a
// 6 x 7 grid (Sunday first), selects the tapped day, changes month on a horizontal swipe, keeps the choice
// inside its date interval and reports the shown month and the chosen date to its listener.
package com.necer.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.necer.listener.OnCalendarChangedListener;
import com.necer.painter.CalendarPainter;
import com.necer.painter.InnerPainter;

import org.joda.time.LocalDate;

public class BaseCalendar extends View {
    private static final int ROWS = 6;
    private static final int COLUMNS = 7;

    private CalendarPainter painter = new InnerPainter(this);
    private OnCalendarChangedListener listener;
    private LocalDate startDate = new LocalDate(1901, 1, 1);
    private LocalDate endDate = new LocalDate(2099, 12, 31);
    private LocalDate selectedDate = LocalDate.now();
    /** First day of the month on show. */
    private LocalDate month = selectedDate.withDayOfMonth(1);
    private boolean notifyPosted;
    private final RectF cell = new RectF();
    private final int touchSlop;
    private float downX;
    private float downY;

    public BaseCalendar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        notifyLater();
    }

    public void setCalendarPainter(CalendarPainter calendarPainter) {
        painter = calendarPainter;
        invalidate();
    }

    public void setOnCalendarChangedListener(OnCalendarChangedListener onCalendarChangedListener) {
        listener = onCalendarChangedListener;
    }

    /** Shows and selects the given day ("yyyy-MM-dd"); throws when it is outside the date interval. */
    public void setInitializeDate(String date) {
        LocalDate day = LocalDate.parse(date);
        if (!isEnabled(day)) throw new IllegalArgumentException("date out of interval: " + date);
        select(day);
        notifyLater();
    }

    /** Limits the days that can be chosen to start..end ("yyyy-MM-dd"), both included. */
    public void setDateInterval(String start, String end) {
        LocalDate from = LocalDate.parse(start);
        LocalDate to = LocalDate.parse(end);
        if (to.isBefore(from)) throw new IllegalArgumentException("end before start: " + start + " " + end);
        startDate = from;
        endDate = to;
        select(clamp(selectedDate));
        notifyLater();
    }

    /** The chosen day. */
    protected LocalDate getSelectedDate() {
        return selectedDate;
    }

    /** A day was tapped: it is chosen if it lies in the interval. Subclasses may add to this. */
    protected void onClickDate(LocalDate date) {
        if (!isEnabled(date)) return;
        select(date);
        notifyNow();
    }

    private boolean isEnabled(LocalDate date) {
        return !date.isBefore(startDate) && !date.isAfter(endDate);
    }

    private LocalDate clamp(LocalDate date) {
        return date.isBefore(startDate) ? startDate : date.isAfter(endDate) ? endDate : date;
    }

    private void select(LocalDate date) {
        selectedDate = date;
        month = date.withDayOfMonth(1);
        invalidate();
    }

    /** Moves by whole months, keeping the day of month where it exists. */
    private void turnMonth(int months) {
        LocalDate first = month.plusMonths(months);
        LocalDate last = first.dayOfMonth().withMaximumValue();
        if (last.isBefore(startDate) || first.isAfter(endDate)) return;
        int day = Math.min(selectedDate.getDayOfMonth(), last.getDayOfMonth());
        select(clamp(first.withDayOfMonth(day)));
        notifyNow();
    }

    private void notifyNow() {
        if (listener != null) listener.onCalendarChange(this, month.getYear(), month.getMonthOfYear(), selectedDate);
    }

    /** Reports after the code that set the calendar up has run, so a listener set later still hears it. */
    private void notifyLater() {
        if (notifyPosted) return;
        notifyPosted = true;
        post(() -> {
            notifyPosted = false;
            notifyNow();
        });
    }

    private LocalDate firstCellDate() {
        return month.minusDays(month.getDayOfWeek() % 7);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (Math.abs(dx) > touchSlop * 3 && Math.abs(dx) > Math.abs(dy)) {
                    turnMonth(dx < 0 ? 1 : -1);
                } else if (Math.abs(dx) <= touchSlop && Math.abs(dy) <= touchSlop && getWidth() > 0 && getHeight() > 0) {
                    int column = Math.min(COLUMNS - 1, (int) (event.getX() * COLUMNS / getWidth()));
                    int row = Math.min(ROWS - 1, (int) (event.getY() * ROWS / getHeight()));
                    if (column >= 0 && row >= 0) {
                        performClick();
                        onClickDate(firstCellDate().plusDays(row * COLUMNS + column));
                    }
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(width * ROWS / COLUMNS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = (float) getWidth() / COLUMNS;
        float h = (float) getHeight() / ROWS;
        LocalDate today = LocalDate.now();
        LocalDate date = firstCellDate();
        for (int row = 0; row < ROWS; row++) {
            for (int column = 0; column < COLUMNS; column++) {
                cell.set(column * w, row * h, (column + 1) * w, (row + 1) * h);
                painter.onDrawDay(canvas, cell, date, date.getMonthOfYear() == month.getMonthOfYear(),
                        date.equals(selectedDate), date.equals(today), isEnabled(date));
                date = date.plusDays(1);
            }
        }
    }
}
