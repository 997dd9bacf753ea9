package com.telnebex.field_video.ui.main.find.organ

/**
 * Same shape as the authors class but a distinct type, so neither can stand in for the other.
 */
data class ChangeGzBean(val is_follow: Int, val position: Int)
