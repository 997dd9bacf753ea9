/*
 * One hide Runnable is shared, and each call removes it before posting it again, so only the
 * latest request decides when the frame disappears. startFocus allows three times the delay, 2400
 * ms, for a result to arrive; onFocusSuccess or onFocusFailed then cuts it to 800 ms from that
 * moment.
 */
package com.telnebex.field_video.function.record.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The focus frame: startFocus shows it centred on the point (screen coordinates of the parent),
 * onFocusSuccess turns it green and onFocusFailed red; it hides itself a moment later.
 */
public class FocusImageView extends ImageView {
    private static final long HIDE_DELAY_MS = 800;
    private final GradientDrawable frame = new GradientDrawable();
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.GONE);
        }
    };

    public FocusImageView(Context context) {
        this(context, null);
    }

    public FocusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        frame.setShape(GradientDrawable.RECTANGLE);
        frame.setColor(Color.TRANSPARENT);
        frame.setStroke((int) (2 * getResources().getDisplayMetrics().density), Color.WHITE);
        setImageDrawable(frame);
        setVisibility(View.GONE);
    }

    public void startFocus(Point point) {
        removeCallbacks(hide);
        // The frame's size is the layout width when that is a fixed positive value, else 70 dp.
        // Example: at density 3, 70 dp is 210 px, so the point (500, 800) places the view at (395,
        // 695).
        int size = getLayoutParams() != null && getLayoutParams().width > 0 ? getLayoutParams().width
                : (int) (70 * getResources().getDisplayMetrics().density);
        setX(point.x - size / 2f);
        setY(point.y - size / 2f);
        // Resets the stroke to white, since an earlier result may have left it green or red.
        frame.setStroke((int) (2 * getResources().getDisplayMetrics().density), Color.WHITE);
        setVisibility(View.VISIBLE);
        // Brings the frame in front of its siblings in the parent.
        if (getParent() instanceof ViewGroup) bringToFront();
        // Hides the frame after 2400 ms if neither focus result arrives first.
        postDelayed(hide, HIDE_DELAY_MS * 3);
    }

    public void onFocusSuccess() {
        frame.setStroke((int) (2 * getResources().getDisplayMetrics().density), Color.GREEN);
        removeCallbacks(hide);
        postDelayed(hide, HIDE_DELAY_MS);
    }

    public void onFocusFailed() {
        frame.setStroke((int) (2 * getResources().getDisplayMetrics().density), Color.RED);
        removeCallbacks(hide);
        postDelayed(hide, HIDE_DELAY_MS);
    }
}
