// Stand-in for NCalendar (com.necer.calendar.MonthCalendar): the month calendar view, as BaseCalendar draws it.
package com.necer.calendar;

import android.content.Context;
import android.util.AttributeSet;

public class MonthCalendar extends BaseCalendar {
    public MonthCalendar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
