/*
 * Shows two AlertDialogs on the constructor's Context and reports each choice through a callback
 * interface. The countdown dialog lists only the MARKS later than the seconds already recorded. A
 * tapped mark is reported as a decimal string with confirmed true. Dismissing without a choice, or
 * having no mark left, reports an empty string with confirmed false. The beauty dialog is a
 * single-choice list with the current level preselected, and it reports the tapped index.
 */
package com.telnebex.field_video.function.record.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

/** The recorder's small choice dialogs: the countdown stop mark and the beauty level. */
public class PopupManager {
    /** Stop marks (seconds) offered by the countdown. */
    private static final int[] MARKS = {5, 10, 15, 30, 60, 120, 300};
    private final Context context;

    public interface SelTimeBackListener {
        /** time: the chosen stop mark in seconds; confirmed false when the dialog was dismissed. */
        void selTime(String time, boolean confirmed);
    }

    public interface SelBeautyLevel {
        void selBeautyLevel(int level);
    }

    public PopupManager(Context context) {
        this.context = context;
    }

    /** Offers the stop marks later than the recordedSec already recorded. */
    public void showCountDown(Resources res, int recordedSec, final SelTimeBackListener listener) {
        final List<String> marks = new ArrayList<>();
        // For recordedSec 12 only 15, 30, 60, 120 and 300 remain; a mark equal to recordedSec is
        // left out.
        for (int m : MARKS) if (m > recordedSec) marks.add(String.valueOf(m));
        if (marks.isEmpty()) {
            // Every mark has passed, so the listener gets the cancel result and no dialog is
            // shown.
            listener.selTime("", false);
            return;
        }
        String[] labels = new String[marks.size()];
        for (int i = 0; i < labels.length; i++) labels[i] = "倒计时3秒后录制到 " + marks.get(i) + " 秒";
        // A one-element array lets both anonymous listeners share a mutable flag, so the dismissal
        // that follows an item tap is not also reported as a cancel.
        final boolean[] chosen = {false};
        new AlertDialog.Builder(context)
                .setTitle("倒计时")
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        chosen[0] = true;
                        listener.selTime(marks.get(which), true);
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!chosen[0]) listener.selTime("", false);
                    }
                })
                .show();
    }

    /** Levels 0 (off) to 5. */
    public void showBeautyLevel(int level, final SelBeautyLevel listener) {
        String[] labels = {"关闭", "1", "2", "3", "4", "5"};
        // The preselected index is clamped to 0..5, so a level of 7 selects 5 and -1 selects 0.
        new AlertDialog.Builder(context)
                .setTitle("美颜等级")
                .setSingleChoiceItems(labels, Math.max(0, Math.min(5, level)), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A single-choice list does not close on a tap, so it is dismissed here;
                        // the tapped index equals the level because the labels run from 0 to 5.
                        dialog.dismiss();
                        listener.selBeautyLevel(which);
                    }
                })
                .show();
    }
}
