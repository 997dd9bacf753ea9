package com.telnebex.field_video.function.video_edit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.meicam.sdk.NvsMultiThumbnailSequenceView;

/**
 * The split marker over the clip's thumbnail strip (lay it over the strip, same bounds): a vertical
 * line the finger drags; its x on the strip, at the set pixels per microsecond, is the split time,
 * reported (microseconds) to the listener on every move.
 */
public class SpiltTimeSpan extends View {
    public interface OnSpiltPointChangeListener {
        void onChange(long timestampUs);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private NvsMultiThumbnailSequenceView sequenceView;
    private double pixelPerMicrosecond;
    private OnSpiltPointChangeListener listener;
    private float lineX = -1;

    public SpiltTimeSpan(Context context) {
        this(context, null);
    }

    public SpiltTimeSpan(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setMultiThumbnailSequenceView(NvsMultiThumbnailSequenceView view) {
        sequenceView = view;
    }

    public void setPixelPerMicrosecond(double value) {
        pixelPerMicrosecond = value;
    }

    public void setOnSpiltPointChangeListener(OnSpiltPointChangeListener listener) {
        this.listener = listener;
    }

    /** Puts the marker offsetPx right of the strip's middle and reports the time under it. */
    public void updateSpiltTimeSpan(long offsetPx) {
        lineX = Math.max(0, Math.min(contentWidth(), contentWidth() / 2f + offsetPx));
        invalidate();
        report();
    }

    /** The time under the marker, in microseconds. */
    public long getSpiltPoint() {
        if (pixelPerMicrosecond <= 0 || lineX < 0) return 0;
        int scroll = sequenceView == null ? 0 : sequenceView.getScrollX();
        return (long) ((lineX + scroll) / pixelPerMicrosecond);
    }

    private float contentWidth() {
        return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    private void report() {
        if (listener != null) listener.onChange(getSpiltPoint());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                lineX = Math.max(0, Math.min(contentWidth(), event.getX()));
                invalidate();
                report();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (lineX < 0) return;
        canvas.drawLine(lineX, 0, lineX, getHeight(), paint);
    }
}
