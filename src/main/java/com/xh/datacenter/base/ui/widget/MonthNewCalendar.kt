/*
 * Month calendar that reports a clicked day to one settable callback when the base calendar ends
 * up selecting it, and exposes the selection as currentDate.
 */
package com.xh.datacenter.base.ui.widget

import android.content.Context
import android.util.AttributeSet
import com.necer.calendar.MonthCalendar
import org.joda.time.LocalDate

/**
 * 月日历: 点选某一天后回调 OnClickCallBack, currentDate 为当前选中的日期
 */
class MonthNewCalendar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MonthCalendar(context, attrs, defStyleAttr) {

    private var onClickCallBack: OnClickCallBack? = null

    fun setOnClickCallBack(callBack: OnClickCallBack?) {
        onClickCallBack = callBack
    }

    /**
     * Read from the base calendar on every access, not stored here.
     */
    val currentDate: LocalDate?
        get() = selectedDate

    override fun onClickDate(date: LocalDate) {
        // Runs first, so selectedDate already reflects this click when it is compared below.
        super.onClickDate(date)
        // 可选区间外的日期不会被选中, 也不回调
        if (selectedDate == date) {
            onClickCallBack?.onClick(date)
        }
    }

    interface OnClickCallBack {
        fun onClick(localDate: LocalDate)
    }
}
