// Stand-in for LabelsView (not served by the registries): a ViewGroup that shows one TextView per data item
// and lays them out left to right in wrapped rows. setLabels(...) rebuilds the labels; a click selects the
// label (once setSelects(...) has turned on multiple choice) and calls the OnLabelClickListener with
// (label, data, position); selected labels have isSelected() true, so selector backgrounds / colours apply.
package com.donkingliang.labels;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LabelsView extends ViewGroup {
    public interface LabelTextProvider<T> {
        CharSequence getLabelText(TextView label, int position, T data);
    }

    public interface OnLabelClickListener {
        void onLabelClick(TextView label, Object data, int position);
    }

    private final List<Object> labelData = new ArrayList<>();
    private final List<Integer> selected = new ArrayList<>();
    private OnLabelClickListener onLabelClickListener;
    private boolean multi;
    private int labelBackgroundRes;
    private ColorStateList labelTextColor = ColorStateList.valueOf(0xFF333333);
    private float labelTextSizePx;
    private int wordMargin, lineMargin, padH, padV;

    /**
     * Label text size, colours, margins and padding are fixed here: 14sp text, 8dp word and line
     * margins, and 10dp/5dp padding. The XML attributes are not read, unlike the library, which
     * reads them (labelTextSize, wordMargin, lineMargin and others).
     */
    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = getResources().getDisplayMetrics().density;
        wordMargin = lineMargin = (int) (8 * d);
        padH = (int) (10 * d);
        padV = (int) (5 * d);
        labelTextSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
    }

    public void setLabels(List<String> labels) {
        setLabels(labels, (label, position, data) -> data);
    }

    public <T> void setLabels(List<T> labels, LabelTextProvider<T> provider) {
        removeAllViews();
        labelData.clear();
        selected.clear();
        if (labels == null) return;
        for (int i = 0; i < labels.size(); i++) {
            final int position = i;
            T data = labels.get(i);
            TextView label = new TextView(getContext());
            label.setGravity(Gravity.CENTER);
            label.setPadding(padH, padV, padH, padV);
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSizePx);
            label.setTextColor(labelTextColor);
            if (labelBackgroundRes != 0) label.setBackgroundResource(labelBackgroundRes);
            label.setText(provider == null ? String.valueOf(data) : provider.getLabelText(label, i, data));
            label.setOnClickListener(v -> onLabelClicked((TextView) v, position));
            labelData.add(data);
            addView(label);
        }
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        onLabelClickListener = listener;
    }

    public void setLabelBackgroundResource(int resId) {
        labelBackgroundRes = resId;
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setBackgroundResource(resId);
    }

    public void setLabelTextColor(ColorStateList colors) {
        labelTextColor = colors;
        for (int i = 0; i < getChildCount(); i++) ((TextView) getChildAt(i)).setTextColor(colors);
    }

    /** Selects these positions; the view becomes a multiple-choice one. */
    public void setSelects(List<Integer> positions) {
        // Calling this turns on multiple choice. The library instead takes its selection mode from
        // the selectType attribute or setSelectType and leaves it unchanged here.
        multi = true;
        selected.clear();
        if (positions != null) {
            for (Integer p : positions) {
                if (p != null && p >= 0 && p < getChildCount() && !selected.contains(p)) selected.add(p);
            }
        }
        refreshSelection();
    }

    /** The selected positions, in ascending order. */
    public List<Integer> getSelectLabels() {
        List<Integer> list = new ArrayList<>(selected);
        Collections.sort(list);
        return list;
    }

    private void onLabelClicked(TextView label, int position) {
        if (multi) {
            if (selected.contains(position)) selected.remove(Integer.valueOf(position));
            else selected.add(position);
        }
        refreshSelection();
        if (onLabelClickListener != null) onLabelClickListener.onLabelClick(label, labelData.get(position), position);
    }

    private void refreshSelection() {
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setSelected(selected.contains(i));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, lineHeight = 0, height = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (x > 0 && x + wordMargin + w > maxWidth) {
                height += lineHeight + lineMargin;
                x = 0;
                lineHeight = 0;
            }
            x += (x > 0 ? wordMargin : 0) + w;
            lineHeight = Math.max(lineHeight, h);
            widest = Math.max(widest, x);
        }
        height += lineHeight;
        setMeasuredDimension(resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + lineMargin;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + wordMargin;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
