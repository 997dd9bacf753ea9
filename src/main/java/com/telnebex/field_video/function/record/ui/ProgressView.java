package com.telnebex.field_video.function.record.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.telnebex.field_video.function.record.beans.MediaObject;

/**
 * The recording progress bar: one segment per recorded part (a part marked for deletion is drawn
 * darker), a mark at the minimum length, and while running (start..stop) it checks the recorded time:
 * at the maximum it calls overTime(), once past the minimum (5 s) noEnoughTime(), and when the part
 * reaches the countdown time isArriveCountDown().
 */
public class ProgressView extends View {
    public interface OverTimeClickListener {
        void overTime();

        /** The minimum length has been reached (the finish button may be used). */
        void noEnoughTime();

        void isArriveCountDown();
    }

    private static final int MIN_DURATION_MS = 5000;
    private static final long TICK_MS = 50;
    private final Paint paint = new Paint();
    private MediaObject mediaObject;
    private OverTimeClickListener listener;
    private int maxDuration = 30000;
    private boolean showEnoughTime;
    private float countDownTime;
    private boolean running;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            check();
            invalidate();
            if (running) postDelayed(this, TICK_MS);
        }
    };

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxDuration(int maxDurationMs, boolean showEnoughTime) {
        this.maxDuration = maxDurationMs;
        this.showEnoughTime = showEnoughTime;
        invalidate();
    }

    public void setOverTimeClickListener(OverTimeClickListener listener) {
        this.listener = listener;
    }

    /** Whether the minimum length has been reached (and reported). */
    public void setShowEnouchTime(boolean show) {
        this.showEnoughTime = show;
        invalidate();
    }

    public void setData(MediaObject mediaObject) {
        this.mediaObject = mediaObject;
        invalidate();
    }

    /** Stops the running part when it has recorded countDownMs (0 = no countdown). */
    public void setCountDownTime(float countDownMs) {
        this.countDownTime = countDownMs;
    }

    public void start() {
        running = true;
        removeCallbacks(tick);
        post(tick);
    }

    public void stop() {
        running = false;
        removeCallbacks(tick);
        MediaObject.MediaPart part = mediaObject == null ? null : mediaObject.getCurrentPart();
        if (part != null && part.recording && part.endTime == 0) part.endTime = System.currentTimeMillis();
        invalidate();
    }

    private void check() {
        if (mediaObject == null || listener == null) return;
        int total = mediaObject.getDuration();
        if (!showEnoughTime && total >= MIN_DURATION_MS) {
            showEnoughTime = true;
            listener.noEnoughTime();
        }
        MediaObject.MediaPart part = mediaObject.getCurrentPart();
        if (countDownTime > 0 && part != null && part.getDuration() >= countDownTime) {
            countDownTime = 0;
            listener.isArriveCountDown();
            return;
        }
        if (maxDuration > 0 && total >= maxDuration) {
            running = false;
            listener.overTime();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        paint.setColor(Color.argb(0x66, 0, 0, 0));
        canvas.drawRect(0, 0, w, h, paint);
        if (maxDuration <= 0) return;
        float x = 0;
        if (mediaObject != null) {
            for (MediaObject.MediaPart p : mediaObject.getMedaParts()) {
                float len = w * Math.min(1f, p.getDuration() / (float) maxDuration);
                paint.setColor(p.remove ? Color.rgb(0xB7, 0x1C, 0x1C) : Color.rgb(0xF4, 0x43, 0x36));
                canvas.drawRect(x, 0, x + len, h, paint);
                x += len;
                paint.setColor(Color.WHITE);
                canvas.drawRect(x - 2, 0, x, h, paint);
            }
        }
        if (!showEnoughTime) {
            float min = w * Math.min(1f, MIN_DURATION_MS / (float) maxDuration);
            paint.setColor(Color.WHITE);
            canvas.drawRect(min - 2, 0, min, h, paint);
        }
    }
}
