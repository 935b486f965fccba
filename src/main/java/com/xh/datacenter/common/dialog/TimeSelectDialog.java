/*
 * Shows a date-and-time picker dialog where a month calendar chooses the day, two wheels choose
 * hour and minute, and the confirm button hands both to a Callback. Chained setters store the
 * initial date, allowed range and single-date flag in the dialog's argument bundle. initData reads
 * them back, initView binds the views, and init fills the calendar and wheels. Date and time tabs
 * switch which panel shows. The current hour and minute strings are shared by the wheel listeners,
 * the time label and the confirm path.
 */
package com.xh.datacenter.common.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.necer.calendar.BaseCalendar;
import com.necer.listener.OnCalendarChangedListener;
import com.xh.datacenter.R;
import com.xh.datacenter.base.ui.base.BaseAlertDialog;
import com.xh.datacenter.base.ui.widget.InnerPainterXH;
import com.xh.datacenter.base.ui.widget.MonthNewCalendar;
import com.xh.xhcore.common.util.DensityUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.joda.time.LocalDate;

/**
 * @desc timeSelectDialog
 */
public class TimeSelectDialog extends BaseAlertDialog {
    private MonthNewCalendar monthCalendar;
    private WheelView hourNp;
    private WheelView minuteNp;
    private ArrayWheelAdapter<String> hourAdapter;
    private ArrayWheelAdapter<String> minuteAdapter;
    /**
     * Read from the bundle in initData; when the caller never set it, the calendar gets no initial
     * date and both wheels stay at 00:00.
     */
    private Date initDate;
    private Date startDate;
    private Date endDate;
    private Callback callback;
    /**
     * Two-digit strings such as "09" taken from the wheel adapters; initTime and the wheel
     * listeners write them, and updateTime and notifyCallback read them.
     */
    private String currentHour;
    private String currentMinute;
    /**
     * When true, the time panel is hidden and tapping a calendar day no longer switches to the
     * time tab.
     */
    private boolean isSingleDate = false;
    private View timeFl;
    private TextView dateTv;
    private TextView timeTv;
    private View dateLine;
    private View timeLine;
    private LinearLayout dataLl;


    /**
     * Kept in the argument bundle rather than a field so initData can read it; its day seeds the
     * calendar and its hour and minute seed the wheels.
     */
    public TimeSelectDialog setInitDate(Date initDate) {
        getBundle().putSerializable("initDate", initDate);
        return this;
    }

    /**
     * Both ends must be non-null for the calendar range to apply; initDate skips the range if
     * either is missing.
     */
    public TimeSelectDialog setDateInterval(Date startDate, Date endDate) {
        getBundle().putSerializable("startDate", startDate);
        getBundle().putSerializable("endDate", endDate);
        return this;
    }

    public TimeSelectDialog setSingleDate(boolean isSingleDate) {
        getBundle().putBoolean("isSingleDate", isSingleDate);
        return this;
    }

    /**
     * Held only in the field, not in the bundle; notifyCallback does nothing while it is null.
     */
    public TimeSelectDialog setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.base_dialog_time_select;
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        // Falls back to the field's current value, false unless changed, when the key is absent.
        isSingleDate = bundle.getBoolean("isSingleDate", this.isSingleDate);
        initDate = (Date) bundle.getSerializable("initDate");
        startDate = (Date) bundle.getSerializable("startDate");
        endDate = (Date) bundle.getSerializable("endDate");
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        timeFl = view.findViewById(R.id.time_fl);
        dataLl = view.findViewById(R.id.data_ll);
        dateTv = view.findViewById(R.id.date_tv);
        timeTv = view.findViewById(R.id.time_tv);
        timeLine = view.findViewById(R.id.time_line);
        dateLine = view.findViewById(R.id.date_line);
        monthCalendar = view.findViewById(R.id.month_calendar);
        hourNp = view.findViewById(R.id.np_hour);
        minuteNp = view.findViewById(R.id.np_minute);
        // Depends on isSingleDate, so initData must have run before this; the dialog then opens on
        // the date tab.
        timeFl.setVisibility(isSingleDate ? View.GONE : View.VISIBLE);
        updateSelect(true);
    }

    @Override
    protected void initCancelText(String cancelText) {
        // Ignores the passed text and always uses the fixed cancel label.
        super.initCancelText("取消");
    }

    @Override
    protected void init() {
        // Calendar first, then wheels; initTime ends by writing the time label, and only after
        // that are the two tabs made clickable.
        initDate();
        initTime();
        addAntiShakeOnClickListener(dateTv, timeTv);
    }

    private void initDate() {
        monthCalendar.setCalendarPainter(new InnerPainterXH(monthCalendar));
        // An empty string means no initial date; if the calendar rejects the string, the exception
        // is printed and the dialog still opens.
        String initializeDate = getInitializeDate(initDate);
        if (!TextUtils.isEmpty(initializeDate)) {
            try {
                monthCalendar.setInitializeDate(initializeDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String startInitializeDate = getInitializeDate(startDate);
        String endInitializeDate = getInitializeDate(endDate);
        if (!TextUtils.isEmpty(startInitializeDate) && !TextUtils.isEmpty(endInitializeDate)) {
            try {
                monthCalendar.setDateInterval(startInitializeDate, endInitializeDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Each calendar change rewrites the date tab label through setCurrentDate.
        monthCalendar.setOnCalendarChangedListener(new OnCalendarChangedListener() {
            @Override
            public void onCalendarChange(BaseCalendar baseCalendar, int i, int i1, LocalDate date) {
                setCurrentDate(date);
            }
        });

        monthCalendar.setOnClickCallBack(new MonthNewCalendar.OnClickCallBack() {
            @Override
            public void onClick(LocalDate localDate) {
                // In date-and-time mode, tapping a day moves the user on to the time tab.
                if (!isSingleDate) {
                    updateSelect(false);
                }
            }
        });
    }

    private void initTime() {
        // For an initial time of 09:05 this is {"09","05"}, which are found at indexes 9 and 5 of
        // the padded lists below.
        String[] initArr = getInitializeTime();

        hourAdapter = new ArrayWheelAdapter<>(getRangeData(24));
        int hourIndex = 0;
        if (initArr != null) {
            // indexOf returns -1 for a value not in the list; max clamps that to index 0, i.e.
            // "00".
            hourIndex = Math.max(hourAdapter.indexOf(initArr[0]), 0);
        }
        // Set before any selection event so updateTime and notifyCallback have a value even if the
        // wheel is never scrolled.
        currentHour = String.valueOf(hourAdapter.getItem(hourIndex));
        hourNp.setAdapter(hourAdapter);
        hourNp.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                currentHour = String.valueOf(hourAdapter.getItem(index));
                updateTime();
            }
        });
        // Scrolls to the seed index after the adapter is attached, then applies the shared
        // styling.
        initWheelView(hourNp, hourIndex);

        minuteAdapter = new ArrayWheelAdapter<>(getRangeData(60));
        int minuteIndex = 0;
        if (initArr != null) {
            minuteIndex = Math.max(minuteAdapter.indexOf(initArr[1]), 0);
        }
        currentMinute = String.valueOf(minuteAdapter.getItem(minuteIndex));
        minuteNp.setAdapter(minuteAdapter);
        minuteNp.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                currentMinute = String.valueOf(minuteAdapter.getItem(index));
                updateTime();
            }
        });
        initWheelView(minuteNp, minuteIndex);

        // Shows the seeded time, e.g. "09:05", before any wheel moves.
        updateTime();
    }

    private void setCurrentDate(LocalDate date) {
        if (date != null) {
            // A null date leaves the label unchanged.
            dateTv.setText(date.toString("yyyy年MM月dd日"));
        }
    }

    /**
     * Shared look for both wheels: seven visible rows, highlighted centre text, one-dp dividers
     * and faded outer rows.
     */
    private void initWheelView(WheelView wheelView, int pos) {
        wheelView.setCurrentItem(pos);
        wheelView.setItemsVisibleCount(7);
        wheelView.setTextSize(28f);
        wheelView.setTextColorCenter(getResources().getColor(R.color.color_FF22A565));
        wheelView.setTextColorOut(getResources().getColor(R.color.color_33080B1A));
        wheelView.setDividerColor(getResources().getColor(R.color.color_0F080B1A));
        wheelView.setDividerWidth(DensityUtil.dp2px(1f));
        wheelView.setLineSpacingMultiplier(2f);
        wheelView.setAlphaGradient(true);
    }

    private void notifyCallback() {
        if (callback != null) {
            // The day is read from the calendar at confirm time, not cached; a null day skips the
            // callback.
            LocalDate dateBean = monthCalendar.getCurrentDate();
            if (dateBean != null) {
                try {
                    // Joins the day, hour and minute into one string ending in e.g. " 09:05" and
                    // parses it back with the matching pattern to get a Date. The dialog is not
                    // dismissed on success, since the callback receives it for that. On a parse or
                    // callback exception the dialog is dismissed instead.
                    String date = String.format(Locale.getDefault(), "%s %s:%s", dateBean.toString("yyyy-MM-dd"), currentHour, currentMinute);
                    callback.onConfirm(dateBean, new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).parse(date), this);
                } catch (Exception e) {
                    e.printStackTrace();
                    dismiss();
                }
            }
        }
    }

    /**
     * Returns "" both for null and for a format failure, so callers treat empty as not set.
     */
    private String getInitializeDate(Date date) {
        if (date != null) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }

    /**
     * Returns null when initDate is null, which makes initTime keep both wheels at index 0.
     */
    private String[] getInitializeTime() {
        if (initDate != null) {
            try {
                return new String[]{
                        new SimpleDateFormat("HH", Locale.getDefault()).format(initDate),
                        new SimpleDateFormat("mm", Locale.getDefault()).format(initDate)
                };
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected void onAntiShakeClickAdapter(View view, int id) {
        super.onAntiShakeClickAdapter(view, id);
        // The date tab shows the calendar panel; the time tab hides it.
        if (id == R.id.date_tv) {
            updateSelect(true);
        } else if (id == R.id.time_tv) {
            updateSelect(false);
        }
    }

    @Override
    protected void onConfirmViewClick(TextView confirmView) {
        notifyCallback();
    }

    /**
     * true selects the date tab and shows its underline and the calendar panel; false selects the
     * time tab and hides the calendar panel. The time panel's own visibility is set only once,
     * from isSingleDate.
     */
    private void updateSelect(boolean checked) {
        dateTv.setSelected(checked);
        timeTv.setSelected(!checked);

        dateLine.setVisibility(checked ? View.VISIBLE : View.GONE);
        timeLine.setVisibility(checked ? View.GONE : View.VISIBLE);

        dataLl.setVisibility(checked ? View.VISIBLE : View.GONE);
    }

    private String formatTime(int time) {
        return String.format(Locale.getDefault(), "%02d", time);
    }

    /**
     * Builds zero-padded labels from 0 to num-1; for example, 24 gives "00" to "23", matching the
     * HH and mm output of getInitializeTime so indexOf can find them.
     */
    private List<String> getRangeData(int num) {
        List<String> data = new ArrayList<>(num);
        for (int i = 0; i < num; i++) {
            data.add(formatTime(i));
        }
        return data;
    }

    private void updateTime() {
        timeTv.setText(String.format(Locale.getDefault(), "%s:%s", currentHour, currentMinute));
    }

    /**
     * date is the calendar's day, selectTime is that day at the chosen hour and minute, and dialog
     * is this instance so the receiver can dismiss it.
     */
    public interface Callback {
        void onConfirm(LocalDate date, Date selectTime, DialogFragment dialog);
    }
}
