// Stand-in for Android-PickerView (not served by the registries): builds an OptionsPickerView.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {
    private final Context context;
    private final PickerOptions o = new PickerOptions();

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        o.optionsSelectListener = listener;
    }

    public OptionsPickerBuilder setSubmitText(String text) { o.textContentConfirm = text; return this; }
    public OptionsPickerBuilder setCancelText(String text) { o.textContentCancel = text; return this; }
    public OptionsPickerBuilder setTitleText(String text) { o.textContentTitle = text; return this; }
    public OptionsPickerBuilder setSubCalSize(int sp) { o.textSizeSubmitCancel = sp; return this; }
    public OptionsPickerBuilder setTitleSize(int sp) { o.textSizeTitle = sp; return this; }
    public OptionsPickerBuilder setTitleColor(int color) { o.textColorTitle = color; return this; }
    public OptionsPickerBuilder setSubmitColor(int color) { o.textColorConfirm = color; return this; }
    public OptionsPickerBuilder setCancelColor(int color) { o.textColorCancel = color; return this; }
    public OptionsPickerBuilder setContentTextSize(int sp) { o.textSizeContent = sp; return this; }
    public OptionsPickerBuilder setLineSpacingMultiplier(float m) { o.lineSpacingMultiplier = m; return this; }
    public OptionsPickerBuilder isCenterLabel(boolean center) { o.isCenterLabel = center; return this; }
    public OptionsPickerBuilder setCyclic(boolean c1, boolean c2, boolean c3) { o.cyclic1 = c1; o.cyclic2 = c2; o.cyclic3 = c3; return this; }
    public OptionsPickerBuilder setOutSideCancelable(boolean cancelable) { o.cancelable = cancelable; return this; }
    public OptionsPickerBuilder isDialog(boolean isDialog) { o.isDialog = isDialog; return this; }
    public OptionsPickerBuilder isRestoreItem(boolean restore) { o.isRestoreItem = restore; return this; }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(context, o);
    }
}
