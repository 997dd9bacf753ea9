/*
 * Reads customer_id and isMy from the launching intent, then shows a two-tab pager holding a
 * HzFragment and a PlHzFragment, with the tab layout bound to the pager. HzFragment reads
 * customer_id back from this activity. initView relies on isMy having already been set by
 * initData.
 */
package com.telnebex.field_video.ui.main.mine

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.app.base.base.BaseActivity
import com.telnebex.field_video.R
import com.telnebex.field_video.util.FragmentAdapter
import kotlinx.android.synthetic.main.activity_hz.*

class HzActivity : BaseActivity() {
    var isMy = false
    var customer_id = 0
    var titles = arrayOf("视频", "评论")
    var fragments: MutableList<Fragment> = ArrayList()

    override fun getLayout(): Int {
        return R.layout.activity_hz
    }

    override fun initData() {
        // If the extras or the key are missing, customer_id falls back to 0.
        customer_id = intent.extras?.getInt("customer_id", 0) ?: 0
        isMy = intent.extras!!.getBoolean("isMy", false)
    }

    override fun initView() {
        titleBar.setTitleText(if (isMy) "我的获赞" else "TA的获赞")
        fragments.add(HzFragment())
        fragments.add(PlHzFragment())
        // The limit equals the page count (2), so both pages stay alive and neither is rebuilt
        // when switching tabs.
        viewPager.offscreenPageLimit = titles.size
        // titles has two entries, one for each fragment added above, in the same order.
        val adapter = FragmentAdapter(supportFragmentManager, fragments, titles)
        viewPager.adapter = adapter
        tabLayout.setupWithViewPager(viewPager)
    }

    override fun initListener() {
    }

    // Builds a new HzFragment for each position and stores the position under "type" in its
    // arguments. Position 1, for example, gives type 1. The page count and tab titles come from
    // mTitles.
    class HzAdapter(
        fm: FragmentManager?,
        private val mTitles: Array<String>
    ) : FragmentStatePagerAdapter(
        (fm)!!
    ) {
        override fun getItem(position: Int): Fragment {
            val bundle = Bundle()
            bundle.putInt("type", position)
            val fragment = HzFragment()
            fragment.arguments = bundle
            return fragment
        }

        override fun getCount(): Int {
            return mTitles.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return mTitles[position]
        }
    }
}
