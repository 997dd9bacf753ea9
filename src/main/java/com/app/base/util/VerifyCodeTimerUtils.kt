package com.app.base.util

import android.content.Context
import android.os.CountDownTimer
import android.widget.TextView

// Countdown on a "send code" button: disabled and showing the seconds left, then restored.
class VerifyCodeTimerUtils(
    context: Context,
    private val textView: TextView?, // nullable: callers pass findViewById(...) directly
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {
    private val originalText: CharSequence? = textView?.text

    override fun onTick(millisUntilFinished: Long) {
        textView?.isEnabled = false
        textView?.text = "${(millisUntilFinished + 999) / 1000}s"
    }

    override fun onFinish() {
        textView?.text = originalText
        textView?.isEnabled = true
    }
}
