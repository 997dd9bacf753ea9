/*
 * The constructor builds the whole layout in code: a message, a horizontal bar 220 dp wide with a
 * maximum of 100, and a percent label beneath it. setProgress keeps the bar and the label in step,
 * and getProgress and getMessage read the values back from the views.
 */
package com.telnebex.field_video.function.video_edit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A modal dialog with a message and a 0..100 progress bar (the "processing video" dialog). */
public class CustomProgressDialog extends Dialog {
    private final TextView message;
    private final TextView percent;
    private final ProgressBar bar;

    public CustomProgressDialog(Context context) {
        super(context);
        // 20 dp of padding in pixels, truncated, e.g. 52 at density 2.625.
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        box.setPadding(pad, pad, pad, pad);
        message = new TextView(context);
        message.setGravity(Gravity.CENTER);
        // The horizontal style attribute makes a determinate bar; without it the ProgressBar is an
        // indeterminate spinner.
        bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        bar.setMax(100);
        percent = new TextView(context);
        percent.setGravity(Gravity.CENTER);
        box.addView(message);
        box.addView(bar, new LinearLayout.LayoutParams((int) (220 * context.getResources().getDisplayMetrics().density),
                LinearLayout.LayoutParams.WRAP_CONTENT));
        box.addView(percent);
        setContentView(box);
        setCanceledOnTouchOutside(false);
        // Starts the label at 0% instead of leaving it empty.
        setProgress(0);
    }

    public void setMessage(String text) {
        message.setText(text);
    }

    public void setProgress(int progress) {
        // Clamps into 0..100 so the label always matches the bar: 130 shows 100% and -5 shows 0%.
        int p = Math.max(0, Math.min(100, progress));
        bar.setProgress(p);
        percent.setText(p + "%");
    }

    public int getProgress() {
        return bar.getProgress();
    }

    public String getMessage() {
        return message.getText().toString();
    }
}
