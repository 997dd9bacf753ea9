/*
 * Glide loaders for ImageView: plain, circle, rounded and head-picture loads. Each one first
 * checks the view's context and skips the load when that context is a finishing or destroyed
 * Activity.
 */
@file:JvmName("ImageExtKt")

package com.telnebex.motorsport.util.ext

import android.app.Activity
import android.content.res.Resources
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

// Glide is refused for a destroyed Activity; such loads are skipped.
private fun ImageView.canLoad(): Boolean {
    val ctx = context
    // Only Activity contexts are checked; a view with any other context always loads.
    return !(ctx is Activity && (ctx.isFinishing || ctx.isDestroyed))
}

fun ImageView.load(url: String?, placeholder: Int = 0) {
    if (!canLoad()) return
    // The placeholder also serves as the error image.
    Glide.with(this).load(url).placeholder(placeholder).error(placeholder).into(this)
}

fun ImageView.loadCircle(url: String?, placeholder: Int = 0) {
    if (!canLoad()) return
    Glide.with(this).load(url).placeholder(placeholder).error(placeholder).circleCrop().into(this)
}

// radius is in dp; 0 gives a plain centre crop.
fun ImageView.loadRound(url: String?, radius: Int = 4) {
    if (!canLoad()) return
    // Converts dp to px with the system density, rounding half up; 4 dp at density 2.75 gives
    // 11.5, which becomes 11.
    val px = (radius * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
    val request = Glide.with(this).load(url)
    // CenterCrop and RoundedCorners are applied together in one transform, so the corners are cut
    // on the cropped image.
    if (px > 0) request.transform(CenterCrop(), RoundedCorners(px)).into(this)
    else request.centerCrop().into(this)
}

fun ImageView.loadHead(url: String?, placeholder: Int) {
    if (!canLoad()) return
    // fallback makes a null url show the placeholder as well.
    Glide.with(this).load(url).placeholder(placeholder).error(placeholder).fallback(placeholder)
        .circleCrop().into(this)
}
