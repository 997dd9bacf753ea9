package com.telnebex.field_video.ui.main.home

import android.view.KeyEvent
import androidx.fragment.app.Fragment

/** Nothing creates it: MainActivity's back key and DetailFragment's back button only check for it and make these two calls. */
class HomeFragment : Fragment() {

    fun closeDetailFragment() {}

    /** It holds no overlay, so back is never used here. */
    fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean = false
}
