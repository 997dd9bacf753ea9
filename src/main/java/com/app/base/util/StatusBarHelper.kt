/*
 * Sets up an activity's status bar through window flags and the decor view's system UI bits.
 * setStatusBar either lays the content out under a transparent bar, or paints the bar a solid
 * colour and uses setDarkStatusIcon to choose icons from that colour's brightness.
 */
package com.app.base.util

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager

object StatusBarHelper {
    // Pass as the colour to draw the content under a transparent status bar.
    const val Translucent: Int = Color.TRANSPARENT

    // Colours the status bar (icons turn dark on a light colour), or makes it translucent.
    @JvmStatic
    fun setStatusBar(activity: Activity, color: Int) {
        val window = activity.window
        // A translucent-status flag would override statusBarColor, so it is cleared, and the
        // bar-background flag is added so the colour set below takes effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        val decor = window.decorView
        var flags = decor.systemUiVisibility
        if (color == Translucent) {
            flags = flags or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.statusBarColor = Color.TRANSPARENT
        } else {
            // Clearing both layout flags undoes an earlier translucent call, so the content sits
            // below the bar again.
            flags = flags and (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE).inv()
            window.statusBarColor = color
        }
        decor.systemUiVisibility = flags
        if (color != Translucent) setDarkStatusIcon(activity, isLight(color))
    }

    @JvmStatic
    fun setDarkStatusIcon(activity: Activity, dark: Boolean) {
        // The light-status-bar flag needs API 23; on older versions the icons are left as they
        // are.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        val decor = activity.window.decorView
        val flags = decor.systemUiVisibility
        decor.systemUiVisibility = if (dark) flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        else flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        val res = context.resources
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        // Returns 0 when the platform defines no such dimension.
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }

    /**
     * Computes a weighted RGB brightness scaled to 0..1. White gives 1.0 and counts as light, so
     * it gets dark icons; pure red gives 0.299 and keeps light icons.
     */
    private fun isLight(color: Int): Boolean =
        (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255 > 0.6
}
