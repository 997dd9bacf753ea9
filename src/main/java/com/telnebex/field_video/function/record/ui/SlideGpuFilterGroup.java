package com.telnebex.field_video.function.record.ui;

import android.view.MotionEvent;

import com.telnebex.field_video.function.record.other.MagicFilterType;

/**
 * The filter chosen by sideways swipes over the camera preview: a swipe to the left takes the next
 * MagicFilterType, to the right the previous one, and the listener is told.
 */
public class SlideGpuFilterGroup {
    public interface OnFilterChangeListener {
        void onFilterChange(MagicFilterType type);
    }

    private static final float MIN_SWIPE_PX = 80;
    private final MagicFilterType[] types = MagicFilterType.values();
    private int index;
    private float downX;
    private OnFilterChangeListener listener;

    public void setOnFilterChangeListener(OnFilterChangeListener listener) {
        this.listener = listener;
    }

    public MagicFilterType getCurrentFilter() {
        return types[index];
    }

    public void onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX;
            if (Math.abs(dx) < MIN_SWIPE_PX) return;
            index = (index + (dx < 0 ? 1 : types.length - 1)) % types.length;
            if (listener != null) listener.onFilterChange(types[index]);
        }
    }
}
