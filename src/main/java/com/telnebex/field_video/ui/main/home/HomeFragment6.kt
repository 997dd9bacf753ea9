/*
 * Runs the home screen: a vertical list whose header holds a video banner and two horizontal rows,
 * and whose footer holds a tag-grouped list. initView builds the adapters and looks up the header
 * and footer views, then calls onRefreshData, which asks HomeViewModel for the main list, the
 * banner videos and today's recommendations. observe() fills each adapter when its LiveData emits.
 * A scroll listener starts the video in the row after the first visible one each time scrolling
 * stops. initData asks for RzStatus only when a token exists, and always asks for a version check
 * that may show an update dialog.
 */
package com.telnebex.field_video.ui.main.home

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnebex.field_video.ParamsInterceptor
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.HomeMultiBean
import com.telnebex.field_video.bean.HomeRecommandVideoBean
import com.telnebex.field_video.bean.ToDayRecommandVideoBean
import com.telnebex.field_video.bean.VersionBean
import com.telnebex.field_video.bean.WorksHomeBean
import com.telnebex.field_video.function.video.player.JZMediaManager
import com.telnebex.field_video.function.video.player.JZVideoPlayerManager
import com.telnebex.field_video.function.video.player.JZVideoPlayerStandard
import com.telnebex.field_video.ui.ListFragment
import com.telnebex.field_video.ui.main.MainActivity
import com.telnebex.field_video.ui.main.home.adapter.HomeAdapter3
import com.telnebex.field_video.ui.main.home.adapter.HomeAdapter5
import com.telnebex.field_video.ui.main.home.adapter.HomeAdapterNews
import com.telnebex.field_video.ui.main.home.adapter.HomeAdapterTodayRecommand
import com.telnebex.field_video.ui.main.home.adapter.HomeGroupAdapter3
import com.telnebex.field_video.ui.main.home.adapter.VideoResourceAdapter
import com.telnebex.field_video.ui.main.home.vm.HomeViewModel
import com.telnebex.field_video.ui.search.VideoSearchActivity
import com.telnebex.motorsport.util.ext.clickWithTrigger
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.lxj.xpopup.interfaces.OnCancelListener
import com.youth.banner.Banner
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.indicator.RectangleIndicator
import com.youth.banner.listener.OnPageChangeListener

import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener

import kotlinx.android.synthetic.main.fragment_home6.*

class HomeFragment6 : ListFragment<HomeViewModel, WorksHomeBean.RecommendVideoBean>() {

    var adapterNews: HomeAdapterNews? = null
    private var tagbindAdapter: HomeGroupAdapter3? = null
    var adapterTodayRecommand: HomeAdapterTodayRecommand? = null
    var banner: Banner<HomeRecommandVideoBean, VideoResourceAdapter>? = null
    var mRecyclerViewNews: RecyclerView? = null
    var mRecyclerViewRecommand: RecyclerView? = null
    var mRecyclerOtherFooter: RecyclerView? = null
    var mBannerEmpty: View? = null
    var mNewsEmpty: View? = null
    var mCommandEmpty: View? = null
    private var videoBindAdapter: BaseMultiItemQuickAdapter<HomeMultiBean, BaseViewHolder>? = null
    // Videos the banner currently shows, kept across emissions so that an empty reply does not
    // blank a filled banner.
    var list: List<HomeRecommandVideoBean> = ArrayList()
    // Set by the mineLiveData observer and read through getRzStatus; stays false until that data
    // arrives.
    var isRz: Boolean = false
    // First visible adapter position, updated on every scroll step.
    private var mCurPos = 0
    // Value of mCurPos the last time an idle scroll was handled; when the two are equal, the idle
    // handler does nothing.
    private var mOldPos = 0
    // Host activity, set in onAttach; used to publish video and start downloads.
    private var mainAct: MainActivity? = null

    override fun getLayout() = R.layout.fragment_home6

    override fun viewModelClass() = HomeViewModel::class.java

    override fun bindAdapter() = HomeAdapter3()

    // Requests three feeds at once: the main list for the current page, the banner, and page 1 of
    // today's recommendations; results arrive through the observers in observe().
    override fun onRefreshData() {
        mViewModel.videoList2(page)
        mViewModel.getBannerVideoData()
        mViewModel.videoListTodayRecommand(1)
    }

    // Loading more only re-requests the main list; the banner and recommendation rows are left
    // alone.
    override fun onLoadMoreData() {
        mViewModel.videoList2(page)
    }

    override fun initData() {
        // An empty token skips the query, so isRz keeps its false default.
        if (ParamsInterceptor.getToken() != ""){//已经登录  获取当前游客身份
            QueryRzStatus();
        }
        // The version check runs whether or not a token exists; its result goes to dataLiveData.
        mViewModel.getVersion()
    }

    override fun onResume() {
        super.onResume();
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun initView() {
        super.initView()

        adapterNews = HomeAdapterNews()
        adapterTodayRecommand = HomeAdapterTodayRecommand()
        // Header and footer must be added before the lookups below, because those read
        // headerLayout and footerLayout with !!, which throws if either is missing.
        videoBindAdapter = HomeAdapter5()

        videoBindAdapter?.addHeaderView(
            View.inflate(
                getActivity(),
                R.layout.header_home_banner_extra,
                null
            )
        )

        videoBindAdapter?.addFooterView(
            View.inflate(
                getActivity(),
                R.layout.layout_home_footerview,
                null
            )
        )
        banner = videoBindAdapter?.headerLayout!!.findViewById(R.id.banner)
        mRecyclerViewNews = videoBindAdapter?.headerLayout!!.findViewById(R.id.mRecyclerViewNews)
        mRecyclerViewRecommand =
            videoBindAdapter?.headerLayout!!.findViewById(R.id.mRecyclerViewRecommand)
        mBannerEmpty = videoBindAdapter?.headerLayout!!.findViewById(R.id.mBannerEmpty)
        mNewsEmpty = videoBindAdapter?.headerLayout!!.findViewById(R.id.mNewsEmpty)
        mCommandEmpty = videoBindAdapter?.headerLayout!!.findViewById(R.id.mCommandEmpty)
        // The main list reuses videoBindAdapter, so the header, the video rows and the footer all
        // scroll as one list.
        mRecyclerToday.adapter = videoBindAdapter;
        mRecyclerToday.setNestedScrollingEnabled(false)
        // 3. 滑动监听
        mRecyclerToday.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val lm = recyclerView.layoutManager
                val firstVisibleItemPosition =
                    (lm as LinearLayoutManager).findFirstVisibleItemPosition()
                // Only records the position; the playback decision waits until scrolling goes
                // idle.
                mCurPos = firstVisibleItemPosition
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Skips the work when the first visible row has not changed since the last idle
                // state, so small scrolls do not restart playback.
                if (mCurPos == mOldPos) {
                    return
                }

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 4. 自动播放
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    // Targets the row after the first visible one. With the header at position 0
                    // on top, mCurPos is 0 and position 1, the first video row, is checked.
                    val childAt = layoutManager.findViewByPosition(mCurPos + 1)
                    // Only CardView rows hold a player. A footer, or a position that is not laid
                    // out (null), stops all players instead.
                    if (childAt is CardView) {
                        val standard = childAt.findViewById<JZVideoPlayerStandard>(R.id.jz_video)
                        standard?.setEnableAudio(true)
                        standard?.startButton?.performClick()
                    } else {
                        JZVideoPlayerManager.completeAll()
                    }

                    Log.e(
                        "HomeFragment4",
                        "onScrollStateChanged位置信息" + (mCurPos + 1) + ("================" + childAt)
                    )
                    // Updated only on idle, so a new scroll is compared against the last handled
                    // position.
                    mOldPos = mCurPos
                }
            }
        })
        //底部列表数据
        mRecyclerOtherFooter =
            videoBindAdapter?.footerLayout!!.findViewById(R.id.mRecyclerOtherFooter)
        mRecyclerOtherFooter?.setNestedScrollingEnabled(false)
        easyRecyclerView?.showProgress()
        easyRecyclerView?.setBackgroundColor(
            ContextCompat.getColor(
                context!!,
                R.color.white
            )
        )
        mViewModel.getBannerVideoData()
        val manager1 = LinearLayoutManager(context)
        manager1.orientation = RecyclerView.HORIZONTAL
        mRecyclerViewNews?.layoutManager = manager1
        mRecyclerViewNews?.adapter = adapterNews

        val manager = LinearLayoutManager(context)
        manager.orientation = RecyclerView.HORIZONTAL
        mRecyclerViewRecommand?.layoutManager = manager
        mRecyclerViewRecommand?.adapter = adapterTodayRecommand
        //初始化数据
        onRefreshData()
        adapterNews?.addData(emptyList())
    }

    override fun initListener() {
        // Opens search with a fade transition in place of the default one.
        ivSearch.clickWithTrigger {
            startActivity(
                Intent(
                    getContext(),
                    VideoSearchActivity::class.java
                )
            )
            activity!!.overridePendingTransition(
                android.R.anim.fade_in,
                android.R.anim.fade_out
            )
        }
        ivPublish.clickWithTrigger {
            // Does nothing if the fragment has not yet been attached to a MainActivity.
            mainAct?.openVideo()
        }
        // A pull reloads all three feeds; the spinner is stopped only when the main list arrives,
        // in the videoLiveData2 observer.
        mSmartRefresh.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                onRefreshData()
            }
        })
    }

    // Returns false for a null list and for a list at offset 0, even when its content fits on
    // screen. Example: extent 800, offset 200, range 1000 gives 1000 >= 1000, so true.
    fun isSlideToBottom(recyclerView: RecyclerView?): Boolean {
        if (recyclerView == null) return false
        if (recyclerView.computeVerticalScrollOffset() <= 0) return false
        return recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange()
    }

    fun isSlideToTop(recyclerView: RecyclerView?): Boolean {
        // True only when the list is not scrolled at all; null gives false.
        return if (recyclerView == null) false else recyclerView.computeVerticalScrollOffset() == 0
    }

    override fun observe() {
        super.observe()
        // Each banner emission hides all three empty placeholders and rebinds the banner with a
        // new adapter.
        mViewModel.bannerVideoLiveData.observe(this, Observer<List<HomeRecommandVideoBean>> { list ->
                mBannerEmpty?.visibility = View.GONE
                mNewsEmpty?.visibility = View.GONE
                mCommandEmpty?.visibility = View.GONE
                // A non-empty list replaces the shown one (a refresh shows the server's current
                // videos); an empty emission keeps the banner as it is, unless it is still empty
                // too.
                if (this.list.size == 0 || list.isNotEmpty()) {
                    this.list = list
                }
                // A new adapter is made on every emission, so the banner is rebuilt from this.list
                // each time.
                val adapter = VideoResourceAdapter(this.list)
                //banner 绑定数据
                banner!!
                    .addBannerLifecycleObserver(this)
                    .setAdapter(adapter)
                    .setIndicator(RectangleIndicator(this.context))
                    .setIndicatorGravity(IndicatorConfig.Direction.CENTER)
                    .isAutoLoop(true)
                    .setLoopTime(10000)
                    .addOnPageChangeListener(object : OnPageChangeListener {
                        override fun onPageScrolled(
                            position: Int,
                            positionOffset: Float,
                            positionOffsetPixels: Int
                        ) {
                        }

                        override fun onPageSelected(position: Int) {
                            (banner!!.adapter as VideoResourceAdapter).playVideo(position)
                        }

                        override fun onPageScrollStateChanged(state: Int) {}
                    })
                // Starts the first page right away, because selecting page 0 on bind is not relied
                // on.
                adapter.playVideo(0)
                adapter.addBannerVideoClick(object : VideoResourceAdapter.onBannerVideoListener {
                    override fun onBannerData(data: HomeRecommandVideoBean) {
                        // Pauses playback before opening the detail screen so audio does not keep
                        // playing behind it.
                        JZMediaManager.pause()
                        VideoDetailActivity.start(
                            context!!,
                            data.id,
                            data.cover_image
                        )
                    }
                })
            })

        mViewModel.videoLiveData2.observe(this, Observer { bean ->
                mSmartRefresh?.finishRefresh()
                adapterNews?.data?.clear()
                // The horizontal news row shows the same recommend_video list as the main list.
                adapterNews?.addData(bean.recommend_video)
                // The main list shows the recommended videos as player rows between header and footer.
                videoBindAdapter?.setNewInstance(bean.recommend_video.map { HomeMultiBean.createVideo(it.id, it.cover_image, it.video_url, it.add_time, it.title, it.customer, it.video_tag) }.toMutableList())

                // A new tag adapter is made per emission and replaces the footer list's adapter.
                tagbindAdapter = HomeGroupAdapter3()
                mRecyclerOtherFooter?.adapter = tagbindAdapter
                tagbindAdapter?.setTagNewDatas(bean.tag_video)
            })

        mViewModel.videoTodayRecommandLiveData.observe(this,
            Observer<List<ToDayRecommandVideoBean>> { data ->
                adapterTodayRecommand?.data?.clear()
                // Clears and refills, so each reply replaces the row instead of adding to it.
                adapterTodayRecommand?.addData(data)
            })

        mViewModel.mineLiveData.observe(this, Observer { bean ->
            isRz = (bean.ic_type == 1 || bean.ic_type == 2)
        })

        mViewModel.dataLiveData.observe(
            this,
            Observer<VersionBean> { bean ->
                if (bean.version_code > 17) {//检测到更新
                    // The dialog ignores back presses and outside touches. The last argument,
                    // is_enforce == 1, hides the cancel button, leaving only confirm.
                    XPopup.Builder(context).dismissOnBackPressed(false)
                        .dismissOnTouchOutside(false).asConfirm(
                            "下载版本 V${bean.version}", bean.content, "取消", "确定",
                            object : OnConfirmListener {
                                override fun onConfirm() {
                                    // Does nothing if mainAct is null.
                                    mainAct?.DownLoadUrl(bean.download_url)
                                }
                            },
                            object : OnCancelListener {
                                override fun onCancel() {
                                }
                            }, bean.is_enforce == 1
                        ).show()
                }
            }
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be a MainActivity; any other host type makes this cast throw.
        mainAct = context as MainActivity?
    }

    fun getRzStatus(): Boolean {
        // Returns the last value set by the mineLiveData observer, not a fresh query.
        return isRz
    }

    fun QueryRzStatus() {
        // The result arrives later through mineLiveData and updates isRz there.
        mViewModel.getMineData();
    }

}
