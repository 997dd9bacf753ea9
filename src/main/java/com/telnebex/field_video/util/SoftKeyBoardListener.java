/*
 * Turns large changes in an Activity window's visible height into keyboard shown or hidden
 * callbacks. It uses a global layout listener on the decor view. The first measured height becomes
 * the baseline. Later, a drop or rise of more than 200 px is reported with its size and becomes
 * the new baseline.
 */
package com.telnebex.field_video.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Reports the soft keyboard opening/closing in an Activity, judged from changes in the visible
 * height of its window (a drop of more than 200 px = shown).
 */
public class SoftKeyBoardListener {
    private final View rootView;
    private int visibleHeight;
    private OnSoftKeyBoardChangeListener listener;

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    public SoftKeyBoardListener(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int height = r.height();
                // A visibleHeight of 0 means nothing has been measured yet, so the first pass only
                // records the baseline and reports nothing.
                if (visibleHeight == 0) {
                    visibleHeight = height;
                    return;
                }
                if (visibleHeight == height) return;
                // Example: with a baseline of 1920 and a new height of 1100, the drop is 820 >
                // 200, so keyBoardShow(820) runs and the baseline becomes 1100. A later 1920 gives
                // keyBoardHide(820). Changes of 200 px or less match neither branch and keep the
                // old baseline.
                if (visibleHeight - height > 200) {
                    if (listener != null) listener.keyBoardShow(visibleHeight - height);
                    visibleHeight = height;
                } else if (height - visibleHeight > 200) {
                    if (listener != null) listener.keyBoardHide(height - visibleHeight);
                    visibleHeight = height;
                }
            }
        });
    }

    private void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener listener) {
        this.listener = listener;
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        // This is the only way to attach a listener. The instance is not returned, so the callback
        // cannot be replaced later, and the view tree observer keeps the instance reachable.
        new SoftKeyBoardListener(activity).setOnSoftKeyBoardChangeListener(listener);
    }
}
