@file:JvmName("DensityExt")

package com.app.base.util.ext

import android.content.res.Resources

// dp → px with the screen density.
val Number.dp: Float
    get() = toFloat() * Resources.getSystem().displayMetrics.density

@JvmName("dpToPx")
fun getDp(value: Number): Float = value.dp

fun Int.getDp(): Float = dp
