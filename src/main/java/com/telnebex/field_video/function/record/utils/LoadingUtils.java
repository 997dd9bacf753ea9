/*
 * Builds a loading dialog in code, a centred vertical box with a spinner above the message, and
 * shows it at once before returning it. The user cannot close it, so the caller must close it with
 * closeDialog.
 */
package com.telnebex.field_video.function.record.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A small modal "working" dialog. */
public class LoadingUtils {

    /** Shows and returns a dialog with a spinner and msg; Back and outside taps don't close it. */
    public static Dialog createLoadingDialog(Context context, String msg) {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        // 20 dp is converted to pixels and truncated, e.g. 52 at density 2.625.
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        box.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(msg);
        text.setGravity(Gravity.CENTER);
        box.addView(text);
        Dialog dialog = new Dialog(context);
        dialog.setContentView(box);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    public static void closeDialog(Dialog dialog) {
        // A null or already hidden dialog is skipped, so a second call does nothing.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }
}
