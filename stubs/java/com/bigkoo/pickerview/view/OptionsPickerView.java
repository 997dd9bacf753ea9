// Stand-in for Android-PickerView (not served by the registries): linked option columns (the second
// column lists options2.get(selected first index)); confirm reports the selected indexes.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final NumberPicker picker1, picker2;
    private List<T> options1;
    private List<? extends List<? extends T>> options2;

    public OptionsPickerView(Context context, PickerOptions options) {
        super(context, options);
        picker1 = addColumn();
        picker2 = addColumn();
        picker1.setOnValueChangedListener((p, oldVal, newVal) ->
                fillSecond(mPickerOptions.isRestoreItem ? 0 : picker2.getValue()));
    }

    public void setPicker(List<T> options1Items, List<? extends List<? extends T>> options2Items) {
        options1 = options1Items;
        options2 = options2Items;
        setValues(picker1, labels(options1), 0, mPickerOptions.cyclic1);
        fillSecond(0);
    }

    private void fillSecond(int index) {
        int i1 = picker1.getValue();
        boolean has = options2 != null;
        picker2.setVisibility(has ? View.VISIBLE : View.GONE);
        if (has) setValues(picker2, labels(i1 < options2.size() ? options2.get(i1) : null), index, mPickerOptions.cyclic2);
    }

    private static String[] labels(List<?> items) {
        if (items == null) return new String[0];
        String[] out = new String[items.size()];
        for (int i = 0; i < out.length; i++) {
            Object item = items.get(i);
            out[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        return out;
    }

    @Override
    protected void returnData(View submitView) {
        if (mPickerOptions.optionsSelectListener != null) {
            int o2 = options2 != null ? picker2.getValue() : 0;
            // The third index is always 0 here because this stub has only two columns and never
            // reads cyclic3; the library's OptionsPickerView also has a third wheel, filled by
            // setPicker with three lists, and reports that wheel's selected position in this slot.
            mPickerOptions.optionsSelectListener.onOptionsSelect(picker1.getValue(), o2, 0, submitView);
        }
    }
}
