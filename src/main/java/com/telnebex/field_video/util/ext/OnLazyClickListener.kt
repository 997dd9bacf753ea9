/*
 * A click listener that calls onLazyClick only for a non-null view whose clickEnable throttle
 * allows the click.
 */
package com.telnebex.field_video.util.ext

import android.view.View

interface OnLazyClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        if (null != v && v.clickEnable()) {
            onLazyClick(v)
        }
    }

    fun onLazyClick(v: View)
}
