package com.telnebex.field_video.ui.main.find.organ

/**
 * A follow change for the list row at position, posted on Constant.BUS_GZ.
 */
data class ChangeGzBean(val is_follow: Int, val position: Int)
