/*
 * Calendar painter that only recolors the inherited circle paint once the base painter is built.
 */
package com.xh.datacenter.base.ui.widget

import android.graphics.Color
import com.necer.calendar.BaseCalendar
import com.necer.painter.InnerPainter

/**
 * 时间选择框的日历画法: 选中日为主题绿色圆点, 今天的日期用主题色
 */
class InnerPainterXH(calendar: BaseCalendar) : InnerPainter(calendar) {
    init {
        circlePaint.color = Color.parseColor("#FF22A565")
    }
}
