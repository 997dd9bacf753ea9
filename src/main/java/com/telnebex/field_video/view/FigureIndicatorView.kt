/*
 * Shows the banner position as text. The pager calls setPageSize and onPageSelected, and each
 * stores its value and redraws through notifyDataChanged. A null context fails at construction
 * because of the non-null assertion.
 */
package com.telnebex.field_video.view

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.zhpan.indicator.base.IIndicator

/** The banner's page indicator as a figure: "current/total" on a dark rounded chip. */
class FigureIndicatorView(context: Context?) : AppCompatTextView(context!!), IIndicator {
    private var pageSize = 0
    private var current = 0

    init {
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        // 0x80000000 is black at half alpha; the padding values are pixels.
        setBackgroundColor(0x80000000.toInt())
        setPadding(16, 4, 16, 4)
    }

    override fun setPageSize(pageSize: Int) {
        this.pageSize = pageSize
        notifyDataChanged()
    }

    override fun onPageSelected(position: Int) {
        current = position
        notifyDataChanged()
    }

    override fun notifyDataChanged() {
        // position is zero-based, so index 2 of 5 pages shows "3/5". There is no text while the
        // page count is 0.
        text = if (pageSize > 0) "${current + 1}/$pageSize" else ""
    }
}
