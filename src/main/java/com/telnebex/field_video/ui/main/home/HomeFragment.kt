package com.telnebex.field_video.ui.main.home

import android.view.KeyEvent
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.app.base.base.BaseFragment
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.HomeBean
import com.telnebex.field_video.bean.ViewAttr
import com.telnebex.field_video.function.video.player.JZVideoPlayer
import com.telnebex.field_video.function.video.player.JZVideoPlayerManager
import com.telnebex.field_video.ui.main.home.adapter.HomeAdapter
import com.telnebex.field_video.ui.main.home.vm.HomeViewModel

/**
 * A list of the recommended videos (HomeAdapter); tapping a row's detail bar plays it and slides the
 * playing video into the DetailFragment overlay. Back (onKeyDown, the overlay's back button) closes
 * the overlay and puts the video back into its row.
 */
class HomeFragment : BaseFragment() {

    private val adapter = HomeAdapter()
    private var detailFragment: DetailFragment? = null
    private var rowContainer: ViewGroup? = null
    private lateinit var viewModel: HomeViewModel

    override fun getLayout() = R.layout.fragment_home_main

    override fun initData() {
        viewModel = ViewModelProvider(this).get(HomeViewModel::class.java)
        viewModel.bannerVideoLiveData.observe(viewLifecycleOwner) { list ->
            adapter.setList(list.map { v -> HomeBean().also { it.imageUrl = v.cover_image; it.videoUrl = v.video_url } })
        }
        viewModel.getBannerVideoData()
    }

    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.mRecyclerHome)?.adapter = adapter
    }

    override fun initListener() {
        adapter.setOnVideoTitleClickListener(object : HomeAdapter.onDetailClickListener {
            override fun onClick(position: Int, r: ViewAttr) {
                openDetailFragment(adapter.getItem(position), r)
            }
        })
    }

    private fun openDetailFragment(homeBean: HomeBean, attr: ViewAttr) {
        if (detailFragment != null || JZVideoPlayerManager.getCurrentJzvd() == null) return
        rowContainer = JZVideoPlayerManager.getCurrentJzvd()?.parent as? ViewGroup
        val fragment = DetailFragment()
        fragment.setHome(homeBean)
        fragment.setAttr(attr)
        fragment.setAttach(true)
        detailFragment = fragment
        childFragmentManager.beginTransaction().add(R.id.mDetailContainer, fragment).commitNow()
    }

    fun closeDetailFragment() {
        val fragment = detailFragment ?: return
        JZVideoPlayerManager.getCurrentJzvd()?.attachToContainer(rowContainer)
        childFragmentManager.beginTransaction().remove(fragment).commitNow()
        detailFragment = null
        rowContainer = null
    }

    /** Back closes the overlay (or leaves the player's full screen); true when it was used. */
    fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode != KeyEvent.KEYCODE_BACK || event.action != KeyEvent.ACTION_DOWN) return false
        if (JZVideoPlayer.backPress()) return true
        if (detailFragment != null) {
            closeDetailFragment()
            return true
        }
        return false
    }

    override fun onPause() {
        super.onPause()
        JZVideoPlayerManager.getCurrentJzvd()?.pause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        JZVideoPlayer.releaseAllVideos()
    }
}
