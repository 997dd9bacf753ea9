package com.telnebex.field_video.ui.main.home

import android.view.KeyEvent
import androidx.fragment.app.Fragment

/** The parent MainActivity's back key and DetailFragment's back button look for; closing is its job. */
class HomeFragment : Fragment() {

    fun closeDetailFragment() {}

    /** Back, when it was used; true then. */
    fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean = false
}
