/*
 * Throttles clicks per view by keeping the last click time and the delay in view tags, and can
 * gate a click on a stored login flag. Each clickEnable call reads and updates those tags.
 * clickWithLoginTrigger sets the view's delay first, then sends each allowed click either to the
 * block or to the login screen.
 */
@file:JvmName("VerityLoginClickExtraKt")

package com.telnebex.field_video.util.ext

import android.view.View
import com.orhanobut.hawk.Hawk
import com.telnebex.field_video.Constant
import com.telnebex.field_video.ui.login.LoginActivity

// Throttled click that opens the login screen instead of running the block when not logged in
fun <T : View> T.clickWithLoginTrigger(time: Long = 600, block: (T) -> Unit) {
    triggerDelay = time
    setOnClickListener {
        if (clickEnable()) {
            // The user counts as logged in when Hawk holds any entry under Constant.LOGIN. The
            // stored value itself is not read.
            if (Hawk.contains(Constant.LOGIN)) {
                @Suppress("UNCHECKED_CAST")
                block(it as T)
            } else {
                LoginActivity.start(it.context)
            }

        }
    }
}

private var <T : View> T.triggerLastTime: Long
    get() = getTag(1123460103) as Long? ?: -601
    set(value) = setTag(1123460103, value)

private var <T : View> T.triggerDelay: Long
    get() = getTag(1123461123) as Long? ?: 600
    set(value) = setTag(1123461123, value)

internal fun <T : View> T.clickEnable(): Boolean {
    val currentTime = System.currentTimeMillis()
    // With the 600 ms default, the -601 starting value lets the first click pass. Clicks at 1000
    // and 1400 are 400 apart, which is less than 600, so the second is rejected.
    val enable = currentTime - triggerLastTime >= triggerDelay
    // The time is stored even for rejected clicks. Following the example above, a click at 1900 is
    // also rejected, because it is only 500 after 1400.
    triggerLastTime = currentTime
    return enable
}
