/*
 * Runs one Android countdown at a time and reports each tick and the finish through optional
 * listeners. startCountTime cancels any running countdown before starting a new one. onDestroy
 * cancels and drops it, so nothing fires after it.
 */
package com.telnebex.field_video.util;

import android.os.CountDownTimer;
import android.util.Log;

public class CountDownTimerUtil {

    CountDownTimer countDownTimer;

    /**
     * delayTime is both the tick interval and the divisor for the tick count, so it must be
     * non-zero.
     */
    public void startCountTime(final long millisInFuture, final long delayTime, final OnTickListener onTick, final OnFinishListener onFinish) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(millisInFuture, delayTime) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.e("onTick", millisUntilFinished + "");
                // Whole intervals left, rounded down: 5400 ms left with a 1000 ms interval gives
                // 5.
                long tick = millisUntilFinished / delayTime;
                if (onTick != null) {
                    onTick.onTick(millisUntilFinished, tick);
                }
            }

            @Override
            public void onFinish() {
                if (onFinish != null) {
                    onFinish.onFinish();
                }
            }
        };
        countDownTimer.start();
    }

    public void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = null;
    }

    public interface OnTickListener {
        void onTick(long millisUntilFinished, long tick);
    }

    public interface OnFinishListener {
        void onFinish();
    }
}
