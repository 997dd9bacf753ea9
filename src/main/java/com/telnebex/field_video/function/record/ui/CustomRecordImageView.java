/*
 * Keeps one recording flag. startRecord and stopRecord set it, and update redraws the single
 * GradientDrawable from it, so shape, corners and scale follow isRecording.
 */
package com.telnebex.field_video.function.record.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The round record button: red circle when idle, a smaller red square while recording. */
public class CustomRecordImageView extends ImageView {
    private final GradientDrawable shape = new GradientDrawable();
    private boolean recording;

    public CustomRecordImageView(Context context) {
        this(context, null);
    }

    public CustomRecordImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shape.setColor(Color.rgb(0xF4, 0x43, 0x36));
        shape.setStroke((int) (4 * getResources().getDisplayMetrics().density), Color.WHITE);
        setImageDrawable(shape);
        setContentDescription("录制");
        update();
    }

    public void startRecord() {
        recording = true;
        update();
    }

    public void stopRecord() {
        recording = false;
        update();
    }

    public boolean isRecording() {
        return recording;
    }

    private void update() {
        shape.setShape(recording ? GradientDrawable.RECTANGLE : GradientDrawable.OVAL);
        // The radius only shows on the rectangle; 8 dp is 24 px at density 3, and the circle gets
        // 0.
        shape.setCornerRadius(recording ? 8 * getResources().getDisplayMetrics().density : 0);
        // Scaling shrinks the whole view to 70%, white stroke included, rather than changing the
        // drawable's size.
        setScaleX(recording ? 0.7f : 1f);
        setScaleY(recording ? 0.7f : 1f);
        invalidate();
    }
}
