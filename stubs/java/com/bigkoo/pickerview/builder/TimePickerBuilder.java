// Stand-in for Android-PickerView (not served by the registries): builds a year/month/day TimePickerView.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {
    private final Context context;
    private final PickerOptions o = new PickerOptions();

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        o.timeSelectListener = listener;
    }

    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) { o.startDate = startDate; o.endDate = endDate; return this; }
    public TimePickerBuilder setDate(Calendar date) { o.date = date; return this; }
    public TimePickerBuilder setSubmitText(String text) { o.textContentConfirm = text; return this; }
    public TimePickerBuilder setCancelText(String text) { o.textContentCancel = text; return this; }
    public TimePickerBuilder setTitleText(String text) { o.textContentTitle = text; return this; }
    public TimePickerBuilder setSubCalSize(int sp) { o.textSizeSubmitCancel = sp; return this; }
    public TimePickerBuilder setTitleSize(int sp) { o.textSizeTitle = sp; return this; }
    public TimePickerBuilder setTitleColor(int color) { o.textColorTitle = color; return this; }
    public TimePickerBuilder setSubmitColor(int color) { o.textColorConfirm = color; return this; }
    public TimePickerBuilder setCancelColor(int color) { o.textColorCancel = color; return this; }
    public TimePickerBuilder isDialog(boolean isDialog) { o.isDialog = isDialog; return this; }

    public TimePickerView build() {
        return new TimePickerView(context, o);
    }
}
