package com.telnebex.field_video.ui.main.find.authors

/**
 * A class with this simple name also exists in the organ package, so the import decides which is
 * used.
 */
data class ChangeGzBean(val is_follow: Int,  val position: Int)
