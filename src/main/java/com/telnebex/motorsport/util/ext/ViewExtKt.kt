@file:JvmName("ViewExtKt")

package com.telnebex.motorsport.util.ext

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast

// Throttled click: taps closer than `time` ms to the previous tap are dropped.
fun <T : View> T.clickWithTrigger(time: Long = 600, block: (T) -> Unit) {
    clickDelay = time
    setOnClickListener {
        @Suppress("UNCHECKED_CAST")
        if (clickAllowed()) block(it as T)
    }
}

// Throttled click that plays a short press (scale down and back) before running the block.
fun <T : View> T.clickWithAnim(scale: Float = 0.9f, block: (T) -> Unit) {
    setOnClickListener {
        if (!clickAllowed()) return@setOnClickListener
        animate().cancel()
        animate().scaleX(scale).scaleY(scale).setDuration(100).withEndAction {
            animate().scaleX(1f).scaleY(1f).setDuration(100).withEndAction {
                @Suppress("UNCHECKED_CAST")
                block(it as T)
            }.start()
        }.start()
    }
}

fun <T : View> T.click(block: (T) -> Unit) {
    setOnClickListener {
        @Suppress("UNCHECKED_CAST")
        block(it as T)
    }
}

// Short toast; callable from any thread (posted to the main thread when needed).
fun Context.toast(msg: String?) {
    if (msg.isNullOrEmpty()) return
    val app = applicationContext ?: this
    if (Looper.myLooper() == Looper.getMainLooper()) {
        Toast.makeText(app, msg, Toast.LENGTH_SHORT).show()
    } else {
        Handler(Looper.getMainLooper()).post { Toast.makeText(app, msg, Toast.LENGTH_SHORT).show() }
    }
}

// Kept on the view as tags (keys are fixed ids with an app-range top byte).
private var View.clickLastTime: Long
    get() = getTag(1123460113) as Long? ?: 0L
    set(value) = setTag(1123460113, value)

private var View.clickDelay: Long
    get() = getTag(1123461133) as Long? ?: 600L
    set(value) = setTag(1123461133, value)

private fun View.clickAllowed(): Boolean {
    val now = System.currentTimeMillis()
    if (now - clickLastTime < clickDelay) return false
    clickLastTime = now
    return true
}
