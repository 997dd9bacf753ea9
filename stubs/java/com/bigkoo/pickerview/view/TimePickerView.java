// Stand-in for Android-PickerView (not served by the registries): year / month / day columns kept inside
// the range set with setRangDate (default 1900-01-01 .. 2100-12-31); confirm reports that day at 00:00.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private final NumberPicker yearPicker, monthPicker, dayPicker;
    private final Calendar start = Calendar.getInstance(), end = Calendar.getInstance();
    private int year, month, day, monthMin, dayMin;

    public TimePickerView(Context context, PickerOptions options) {
        super(context, options);
        yearPicker = addColumn();
        monthPicker = addColumn();
        dayPicker = addColumn();
        if (options.startDate != null) start.setTimeInMillis(options.startDate.getTimeInMillis()); else start.set(1900, 0, 1);
        if (options.endDate != null) end.setTimeInMillis(options.endDate.getTimeInMillis()); else end.set(2100, 11, 31);
        Calendar date = options.date != null ? options.date : Calendar.getInstance();
        year = date.get(Calendar.YEAR);
        month = date.get(Calendar.MONTH);
        day = date.get(Calendar.DAY_OF_MONTH);
        yearPicker.setOnValueChangedListener((p, o, n) -> { year = start.get(Calendar.YEAR) + n; refresh(1); });
        monthPicker.setOnValueChangedListener((p, o, n) -> { month = monthMin + n; refresh(2); });
        dayPicker.setOnValueChangedListener((p, o, n) -> day = dayMin + n);
        refresh(0);
    }

    /** Re-fills the columns from the given one (0 year, 1 month, 2 day) on, keeping the date in range. */
    private void refresh(int from) {
        int sy = start.get(Calendar.YEAR), ey = end.get(Calendar.YEAR);
        year = Math.max(sy, Math.min(year, ey));
        monthMin = year == sy ? start.get(Calendar.MONTH) : 0;
        int monthMax = year == ey ? end.get(Calendar.MONTH) : 11;
        month = Math.max(monthMin, Math.min(month, monthMax));
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, 1);
        dayMin = year == sy && month == start.get(Calendar.MONTH) ? start.get(Calendar.DAY_OF_MONTH) : 1;
        int dayMax = year == ey && month == end.get(Calendar.MONTH) ? end.get(Calendar.DAY_OF_MONTH)
                : c.getActualMaximum(Calendar.DAY_OF_MONTH);
        day = Math.max(dayMin, Math.min(day, dayMax));
        if (from <= 0) setValues(yearPicker, range(sy, ey, "年"), year - sy, false);
        if (from <= 1) setValues(monthPicker, range(monthMin + 1, monthMax + 1, "月"), month - monthMin, false);
        setValues(dayPicker, range(dayMin, dayMax, "日"), day - dayMin, false);
    }

    private static String[] range(int from, int to, String label) {
        String[] out = new String[Math.max(0, to - from + 1)];
        for (int i = 0; i < out.length; i++) out[i] = (from + i) + label;
        return out;
    }

    @Override
    protected void returnData(View submitView) {
        if (mPickerOptions.timeSelectListener == null) return;
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day);
        mPickerOptions.timeSelectListener.onTimeSelect(c.getTime(), submitView);
    }
}
