/*
 * Runs a home screen that shows a banner of promoted videos as the list header, a feed of
 * recommended video cards, and a footer list of tagged video groups, all inside one RecyclerView.
 * Refreshing asks HomeViewModel for a feed page and for banner data, and the LiveData observers in
 * observe() rebuild the adapters when results arrive. A scroll listener records the first visible
 * position, and when scrolling stops it starts the video card just below that position. At start
 * the fragment also asks for version data, which may open an update dialog, and, only when a token
 * is present, for the profile data that sets isRz.
 */
package com.telnebex.field_video.ui.main.home

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ImageView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnCancelListener
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.telnebex.field_video.ParamsInterceptor
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.HomeMultiBean
import com.telnebex.field_video.bean.HomeRecommandVideoBean
import com.telnebex.field_video.bean.MineBean
import com.telnebex.field_video.bean.VersionBean
import com.telnebex.field_video.bean.WorksHomeBean
import com.telnebex.field_video.function.video.player.JZMediaManager
import com.telnebex.field_video.function.video.player.JZVideoPlayerManager
import com.telnebex.field_video.function.video.player.JZVideoPlayerStandard
import com.telnebex.field_video.ui.ListFragment
import com.telnebex.field_video.ui.main.MainActivity
import com.telnebex.field_video.ui.main.home.adapter.HomeAdapter3
import com.telnebex.field_video.ui.main.home.adapter.HomeAdapter5
import com.telnebex.field_video.ui.main.home.adapter.HomeGroupAdapter3
import com.telnebex.field_video.ui.main.home.adapter.VideoResourceAdapter
import com.telnebex.field_video.ui.main.home.vm.HomeViewModel
import com.telnebex.field_video.ui.search.VideoSearchActivity
import com.telnebex.motorsport.util.ext.clickWithTrigger
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.youth.banner.Banner
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.indicator.RectangleIndicator
import com.youth.banner.listener.OnPageChangeListener

@Deprecated("修改为HomeFragment6")
class HomeFragment5 : ListFragment<HomeViewModel, WorksHomeBean.RecommendVideoBean>() {
    /**
     * Set by the mineLiveData observer and read through rzStatus; it stays false until that data
     * arrives.
     */
    var isRz = false
    /**
     * Drives the feed built in initView, with one banner header and one footer; this is a separate
     * adapter from the HomeAdapter3 returned by bindAdapter.
     */
    private var videoBindAdapter: BaseMultiItemQuickAdapter<HomeMultiBean, *>? = null
    /**
     * Found inside the header view and configured again on every banner emission.
     */
    var banner: Banner<HomeRecommandVideoBean, VideoResourceAdapter>? = null
    var mRecyclerOtherFooter: RecyclerView? = null
    private var tagbindAdapter: HomeGroupAdapter3? = null
    private var mainAct: MainActivity? = null
    /**
     * Keeps the first banner data received; later emissions are ignored once this list has items.
     */
    var list: List<HomeRecommandVideoBean> = ArrayList()

    override fun viewModelClass() = HomeViewModel::class.java
    override fun getLayout() = R.layout.fragment_home5
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host is not a MainActivity.
        mainAct = context as MainActivity
    }

    override fun bindAdapter(): HomeAdapter3 {
        return HomeAdapter3()
    }

    /**
     * A refresh reloads both the feed and the banner, while loading more reloads only the feed.
     */
    override fun onRefreshData() {
        mViewModel.videoList2(page)
        mViewModel.getBannerVideoData()
    }

    override fun onLoadMoreData() {
        mViewModel.videoList2(page)
    }

    override fun initData() {
        // An empty token skips the profile request, so isRz stays false.
        if (ParamsInterceptor.getToken() != "") {
            QueryRzStatus()
        }
        mViewModel.getVersion()
    }

    override fun initView() {
        super.initView()
        videoBindAdapter = HomeAdapter5()
        // The header sits at adapter position 0, which is why the scroll listener adds one to the
        // first visible position.
        videoBindAdapter?.addHeaderView(
            View.inflate(
                activity,
                R.layout.header_home_banner,
                null
            )
        )
        videoBindAdapter?.addFooterView(
            View.inflate(
                activity,
                R.layout.layout_home_footerview,
                null
            )
        )
        // Must run after addHeaderView; without a header, headerLayout is null and the !! throws.
        banner = videoBindAdapter?.headerLayout!!
            .findViewById(R.id.banner)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerToday).adapter =
            videoBindAdapter

        requireView().findViewById<RecyclerView>(R.id.mRecyclerToday)
            .setNestedScrollingEnabled(false)

            requireView().findViewById<RecyclerView>(R.id.mRecyclerToday)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Assumes a LinearLayoutManager; if no layout manager is set, the !! throws.
                    val linearLayoutManager =
                        recyclerView.layoutManager as LinearLayoutManager?
                    val findFirstVisibleItemPosition =
                        linearLayoutManager!!.findFirstVisibleItemPosition()
                    mCurPos = findFirstVisibleItemPosition
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // If the first visible position has not changed since the last idle state, the
                    // card already handled is not restarted.
                    if (mCurPos == mOldPos) {
                        return
                    }
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val manager = recyclerView.layoutManager as LinearLayoutManager?
                        // The adapter has a header, so the item after the first visible position is played
                        val position = mCurPos + 1
                        val view = manager!!.findViewByPosition(position)
                        // Video cards are CardView roots; any other view at that position, or
                        // none, stops all players instead.
                        if (view is CardView) {
                            val jzVideoPlayerStandard =
                                view.findViewById<JZVideoPlayerStandard>(R.id.jz_video)
                            if (jzVideoPlayerStandard != null) {
                                // Audio is turned on before the start button is clicked, so the
                                // card plays with sound.
                                jzVideoPlayerStandard.setEnableAudio(true)
                            }
                            jzVideoPlayerStandard?.startButton?.performClick()
                        } else {
                            JZVideoPlayerManager.completeAll()
                        }
                        Log.e(
                            "HomeFragment4",
                            "onScrollStateChanged位置信息$position================$view"
                        )
                        // mOldPos changes only on idle, so positions passed during a scroll do not
                        // count.
                        mOldPos = mCurPos
                    }
                }
            })
        // The footer RecyclerView gets its adapter only when feed data arrives in observe().
        mRecyclerOtherFooter =
            videoBindAdapter?.footerLayout!!
                .findViewById(R.id.mRecyclerOtherFooter)

        mRecyclerOtherFooter?.setNestedScrollingEnabled(false)

        easyRecyclerView?.showProgress()
        // context!! throws if the fragment is detached at this point.
        easyRecyclerView?.setBackgroundColor(ContextCompat.getColor(context!!, R.color.white))
        mViewModel.getBannerVideoData()
        onRefreshData()
    }

    override fun initListener() {
        requireView().findViewById<ImageView>(R.id.ivSearch).clickWithTrigger {
            startActivity(Intent(context, VideoSearchActivity::class.java))
            requireActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
        requireView().findViewById<ImageView>(R.id.ivPublish).clickWithTrigger {
            mainAct?.openVideo()
        }
        // Pull to refresh reruns onRefreshData; the spinner stops in the feed observer.
        requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).setOnRefreshListener {
            onRefreshData()
        }
    }

    override fun observe() {
        super.observe()
        mViewModel.bannerVideoLiveData.observe(this, object :
            Observer<List<HomeRecommandVideoBean?>?> {
            override fun onChanged(videos: List<HomeRecommandVideoBean?>?) {
                // For example, an empty list takes the first emission of five videos; a later
                // emission of three is ignored and the banner keeps the five.
                if (list.size == 0) {
                    list = videos as List<HomeRecommandVideoBean>
                }

                val adapter = VideoResourceAdapter(list)
                // Each emission builds a new adapter over list and registers the lifecycle
                // observer, indicator and page listener again.
                banner!!.addBannerLifecycleObserver(this@HomeFragment5)
                banner?.setAdapter(adapter)
                banner?.setIndicator(RectangleIndicator(context))
                banner?.setIndicatorGravity(IndicatorConfig.Direction.CENTER)
                banner?.isAutoLoop(true)
                // Each banner page is shown for 10000 ms, which is 10 seconds, before the loop
                // moves on.
                banner?.setLoopTime(10000)
                banner?.addOnPageChangeListener(object : OnPageChangeListener {
                    // Plays the video of the page that becomes selected, using the banner's
                    // current adapter.
                    override fun onPageSelected(position: Int) {
                        (banner!!.adapter as VideoResourceAdapter).playVideo(position)
                    }

                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {
                    }

                    override fun onPageScrollStateChanged(state: Int) {}
                })
                // Starts the first page straight away.
                adapter.playVideo(0)
                adapter.addBannerVideoClick(object :
                    VideoResourceAdapter.onBannerVideoListener {
                    override fun onBannerData(data: HomeRecommandVideoBean) {
                        // Pauses shared playback before the detail screen opens, so the banner
                        // does not keep playing behind it.
                        JZMediaManager.pause();
                        VideoDetailActivity.start(context!!, data.getId(), data.getCover_image())

                    }
                })
            }
        })

        mViewModel.videoLiveData2.observe(this, object :
            Observer<WorksHomeBean?> {
            override fun onChanged(it: WorksHomeBean?) {
                // Ends the pull-to-refresh animation whenever feed data arrives.
                requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefresh)?.finishRefresh()
                val mutableListOf = mutableListOf<HomeMultiBean>()

                // A null emission throws here; each recommended video becomes one video item, kept
                // in the same order.
                for (video in it!!.recommend_video) {
                    val homeMultiBean = HomeMultiBean.createVideo(
                        video.id, video.cover_image, video.video_url, video.add_time,
                        video.title, video.customer, video.video_tag
                    )
                    mutableListOf.add(homeMultiBean)
                }
                // Replaces the whole feed instead of appending, so each response decides the full
                // list shown.
                videoBindAdapter?.setNewInstance(mutableListOf)
                // A fresh footer adapter is attached and filled with tag_video on every emission.
                tagbindAdapter = HomeGroupAdapter3()
                mRecyclerOtherFooter?.adapter = tagbindAdapter
                tagbindAdapter?.setNewInstance(it.tag_video)
            }
        })
        mViewModel.mineLiveData.observe(this, object :
            Observer<MineBean?> {
            override fun onChanged(it: MineBean?) {
                // Only ic_type 1 or 2 gives true; for example, 0 or 3 gives false.
                isRz = it!!.ic_type == 1 || it.ic_type == 2
            }
        })
        mViewModel.dataLiveData.observe(this, object :
            Observer<VersionBean?> {
            override fun onChanged(it: VersionBean?) {
                // The dialog appears only when version_code is above 17; for example, 18 shows it
                // and 17 does not.
                if (it!!.version_code > 17) {
                    // Back presses and taps outside cannot close the dialog; an is_enforce value
                    // of 1 is passed as asConfirm's final flag, which hides the cancel button.
                    XPopup.Builder(context)
                        .dismissOnBackPressed(false)
                        .dismissOnTouchOutside(false)
                        .asConfirm("下载版本 V" + it.version, it.content, "取消", "确定",
                            object : OnConfirmListener {
                                override fun onConfirm() {
                                    // Hands the download URL to MainActivity.
                                    mainAct?.DownLoadUrl(it.download_url)
                                }
                            }, object : OnCancelListener {
                                override fun onCancel() {}
                            }, it.is_enforce == 1).show()
                }
            }
        })
    }
    /**
     * Read-only view of isRz; it is false until the profile observer runs.
     */
    val rzStatus:Boolean
    get() {
        return isRz
    }

    /**
     * Gives no direct result; isRz is updated later by the mineLiveData observer.
     */
    fun QueryRzStatus() {
        mViewModel.getMineData()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }
    override fun onStop() {
        super.onStop()
    }
    /**
     * mCurPos is the first visible adapter position from onScrolled, and mOldPos is its value at
     * the last idle state.
     */
    private var mCurPos = 0
    private var mOldPos = 0

    /**
     * Returns false for null or when the list has not been scrolled; otherwise true when extent
     * plus offset reaches range. For example, 800 + 1200 >= 2000 gives true.
     */
    fun isSlideToBottom(recyclerView: RecyclerView?): Boolean {
        return if (recyclerView == null) false else if (recyclerView.computeVerticalScrollOffset() <= 0) false else recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange()
    }

    /**
     * Returns false for null, and true only when the vertical scroll offset is exactly 0.
     */
    fun isSlideToTop(recyclerView: RecyclerView?): Boolean {
        return if (recyclerView == null) false else recyclerView.computeVerticalScrollOffset() == 0
    }

}
