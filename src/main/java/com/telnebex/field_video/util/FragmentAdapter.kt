package com.telnebex.field_video.util

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/** Pages of a ViewPager, one fragment each, with the tab titles a TabLayout shows. */
class FragmentAdapter(
    fm: FragmentManager,
    private val fragments: List<Fragment>,
    private val titles: Array<String>
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int) = fragments[position]

    override fun getCount() = fragments.size

    override fun getPageTitle(position: Int) = titles[position]
}
