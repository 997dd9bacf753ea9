/*
 * Builds a home screen with an auto-looping video banner, a horizontal news strip, a horizontal
 * today-recommendation strip and a tag-grouped list, all fed by HomeViewModel. initView attaches
 * each RecyclerView to its adapter and then calls onRefreshData. That call asks the view model for
 * the paged list, the banner videos and the first page of today's recommendations. Pull-to-refresh
 * repeats it, while load-more requests only the paged list. observe turns each LiveData emission
 * into adapter or banner updates, and initData separately fetches the user's status, only when a
 * token exists, plus version info that can raise an update dialog.
 */
package com.telnebex.field_video.ui.main.home

import android.content.Context
import android.content.Intent
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.telnebex.field_video.R
import com.telnebex.field_video.ParamsInterceptor
import com.telnebex.field_video.bean.HomeRecommandVideoBean
import com.telnebex.field_video.bean.MineBean
import com.telnebex.field_video.bean.ToDayRecommandVideoBean
import com.telnebex.field_video.bean.VersionBean
import com.telnebex.field_video.bean.WorksHomeBean
import com.telnebex.field_video.function.video.player.JZMediaManager
import com.telnebex.field_video.ui.ListFragment
import com.telnebex.field_video.ui.main.MainActivity
import com.telnebex.field_video.ui.main.home.adapter.HomeAdapter3
import com.telnebex.field_video.ui.main.home.adapter.HomeAdapterNews
import com.telnebex.field_video.ui.main.home.adapter.HomeAdapterTodayRecommand
import com.telnebex.field_video.ui.main.home.adapter.HomeGroupAdapter3
import com.telnebex.field_video.ui.main.home.adapter.VideoResourceAdapter
import com.telnebex.field_video.ui.main.home.vm.HomeViewModel
import com.telnebex.field_video.ui.search.VideoSearchActivity
import com.telnebex.motorsport.util.ext.clickWithTrigger
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnCancelListener
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.youth.banner.Banner
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.indicator.RectangleIndicator
import com.youth.banner.listener.OnPageChangeListener

@Deprecated("banner无法加载")
class HomeFragment7 : ListFragment<HomeViewModel, WorksHomeBean.RecommendVideoBean>() {
    private var mCurPos = 0
    private var mOldPos = 0 // 上次滑到的位置
    private var tagbindAdapter: HomeGroupAdapter3? = null
    var adapterNews : HomeAdapterNews? = null
    var adapterTodayRecommand: HomeAdapterTodayRecommand? = null

    private var mainAct: MainActivity? = null
    /**
     * Becomes true only after mineLiveData reports ic_type 1 or 2; it stays false when no token is
     * present, because the query is then never sent.
     */
    var isRz = false

    /**
     * Banner items kept across emissions: only an emission that arrives while this list is empty
     * is stored, so later banner data rebuilds the adapter from the same stored items.
     */
    var list: List<HomeRecommandVideoBean> = ArrayList()
    var banner: Banner<HomeRecommandVideoBean, VideoResourceAdapter>? = null


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be MainActivity; the cast throws for any other context, and mainAct is
        // later used to open the publisher and to start downloads.
        mainAct = context as MainActivity
    }

    override fun getLayout(): Int {
        return R.layout.fragment_home7
    }

    override fun bindAdapter(): HomeAdapter3 {
        return HomeAdapter3()
    }

    /**
     * Refresh reloads all three sources; today's recommendations always request page 1, while the
     * paged list uses the page value held by the base class.
     */
    override fun onRefreshData() {
        mViewModel.videoList2(page)
        mViewModel.getBannerVideoData()
        mViewModel.videoListTodayRecommand(1)
    }

    /**
     * Load-more only extends the paged list; the banner and the recommendation strip keep their
     * current contents.
     */
    override fun onLoadMoreData() {
        mViewModel.videoList2(page)
    }

    override fun initData() {
        // getMineData runs only with a non-empty token, so users without a token never update
        // isRz.
        if (ParamsInterceptor.getToken() != "") {
            QueryRzStatus()
        }
        mViewModel.getVersion()
    }

    override fun initView() {
        super.initView()
        banner = requireView().findViewById(R.id.banner)
        adapterNews = HomeAdapterNews()
        adapterTodayRecommand = HomeAdapterTodayRecommand()
        tagbindAdapter = HomeGroupAdapter3()

        requireView().findViewById<RecyclerView>(R.id.mRecyclerOther)?.run {
            // Nested scrolling is turned off so this inner list moves with its parent instead of
            // scrolling on its own.
            isNestedScrollingEnabled = false
        }
        requireView().findViewById<RecyclerView>(R.id.mRecyclerOther)?.run {
            adapter = tagbindAdapter
        }

        easyRecyclerView?.showProgress()
        easyRecyclerView?.setBackgroundColor(ContextCompat.getColor(context!!, R.color.white))

        mViewModel.getBannerVideoData()

        //mRecyclerViewNews
        val mLayoutManagerNews = LinearLayoutManager(context)
        // Both strips use horizontal linear layouts, so news and recommendations scroll sideways.
        mLayoutManagerNews.orientation = RecyclerView.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.mRecyclerViewNews)?.run {
            layoutManager = mLayoutManagerNews
        }
        requireView().findViewById<RecyclerView>(R.id.mRecyclerViewNews)?.run {
            adapter = adapterNews
        }
        //mRecyclerViewRecommand
        val mLayoutManagerRecommand = LinearLayoutManager(context)
        mLayoutManagerRecommand.orientation = RecyclerView.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.mRecyclerViewRecommand)?.run {
            layoutManager = mLayoutManagerRecommand
        }
        requireView().findViewById<RecyclerView>(R.id.mRecyclerViewRecommand)?.run {
            adapter = adapterTodayRecommand
        }

        // Starts the first load only after every adapter has been attached.
        onRefreshData()

    }

    override fun initListener() {
        requireView().findViewById<ImageView>(R.id.ivSearch).clickWithTrigger {
            startActivity(Intent(context, VideoSearchActivity::class.java))
            // Cross-fades into the search screen instead of using the default activity transition.
            activity!!.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
        requireView().findViewById<ImageView>(R.id.ivPublish).clickWithTrigger {
            mainAct?.openVideo()
        }

//        单独设置SmartRefreshLayout
        requireView().findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.mSmartRefresh).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                onRefreshData()
            }
        })


    }

    override fun observe() {
        super.observe()
        mViewModel.bannerVideoLiveData.observe(this, object : Observer<List<HomeRecommandVideoBean>?> {
            override fun onChanged( list: List<HomeRecommandVideoBean>?) {
                if (this@HomeFragment7.list.size == 0) {
                    this@HomeFragment7.list = list!!
                }
                // A fresh adapter is built and attached on every emission, with a loop time of
                // 10000 ms, so the banner turns a page every 10 seconds.
                val adapter = VideoResourceAdapter(this@HomeFragment7.list)
                banner!!.addBannerLifecycleObserver(this@HomeFragment7) //添加生命周期观察者
                    .setAdapter(adapter)
                    .setIndicator(RectangleIndicator(this@HomeFragment7.context))
                    .setIndicatorGravity(IndicatorConfig.Direction.CENTER)
                    .isAutoLoop(true)
                    .setLoopTime(10000).addOnPageChangeListener(object : OnPageChangeListener {
                        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                        // Each selected page starts its own video through the adapter currently
                        // set on the banner.
                        override fun onPageSelected(position: Int) {
                            val adapter = banner!!.adapter as VideoResourceAdapter
                            adapter.playVideo(position)
                        }

                        override fun onPageScrollStateChanged(state: Int) {}
                    })
                // Starts the video at position 0 right away, so the first page plays before any
                // swipe.
                adapter.playVideo(0) //默认播放存片
                adapter.addBannerVideoClick(object : VideoResourceAdapter.onBannerVideoListener {
                    override fun onBannerData(bannerData: HomeRecommandVideoBean) {
                        // Pausing the shared player first stops the banner video before the detail
                        // screen opens with the item's id and cover image.
                        JZMediaManager.pause()
                        VideoDetailActivity.start(context!!, bannerData.id, bannerData.cover_image)
                    }
                })

            }
        })
        mViewModel.videoLiveData2.observe(this, object : Observer<WorksHomeBean> {
            override fun onChanged(bean: WorksHomeBean) {
                // Ends the refresh spinner, then replaces rather than appends: both adapters are
                // cleared before the new recommend_video and tag_video lists are added.
                requireView().findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.mSmartRefresh)?.run {
                    finishRefresh()
                }
                adapterNews?.data?.clear()
                adapterNews?.addData(bean.recommend_video)
                tagbindAdapter?.data?.clear()
                tagbindAdapter?.addData(bean.tag_video)
            }
        })
        mViewModel.videoTodayRecommandLiveData.observe(this, object : Observer<List<ToDayRecommandVideoBean>> {
            override fun onChanged(list: List<ToDayRecommandVideoBean>) {
                // Each new list replaces the strip's previous contents instead of being appended
                // to them.
                adapterTodayRecommand?.data?.clear()
                adapterTodayRecommand?.addData(list)
            }

        })

        mViewModel.mineLiveData.observe(this, object : Observer<MineBean> {
            override fun onChanged(bean: MineBean) {
                // For example, ic_type 1 or 2 gives true, while 0 or 3 gives false.
                isRz = bean.ic_type == 1 || bean.ic_type == 2
            }

        })

        mViewModel.dataLiveData.observe(this, object : Observer<VersionBean> {
            override fun onChanged(bean: VersionBean) {
                // The dialog appears only when version_code exceeds 17; for example, 18 shows it
                // and 17 does not. Neither the back key nor a tap outside can dismiss it.
                if (bean.version_code > 17) {
                    XPopup.Builder(getContext())
                        .dismissOnBackPressed(false)
                        .dismissOnTouchOutside(false)
                        .asConfirm("下载版本 V" + bean.version,
                            bean.content,
                            "取消",
                            "确定",
                            object : OnConfirmListener {
                                override fun onConfirm() {
                                    // Confirming hands the download URL to MainActivity.
                                    mainAct?.DownLoadUrl(bean.download_url);
                                }
                            },
                            object : OnCancelListener {
                                override fun onCancel() {
                                }
                            },
                            bean.is_enforce == 1
                        )
                        .show();
                }
            }

        })

    }

    /**
     * Reports the last known status; it reads false until the mine data query has returned.
     */
    fun getRzStatus(): Boolean {
        return isRz
    }

    fun QueryRzStatus() {
        mViewModel.getMineData()
    }


    override fun viewModelClass() = HomeViewModel::class.java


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
     * Returns true only when the list is scrolled past the top and extent plus offset reaches the
     * full range. For example, range 2000, extent 800 and offset 1200 give true. A list that fits
     * without scrolling has offset 0 and gives false, and null also gives false.
     */
    fun isSlideToBottom(recyclerView: RecyclerView?): Boolean {
        if (recyclerView == null) return false
        return recyclerView.computeVerticalScrollOffset() > 0 && recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange()
    }

    /**
     * Returns true for a non-null view whose offset is exactly 0, so a list that cannot scroll
     * counts as being at the top.
     */
    fun isSlideToTop(recyclerView: RecyclerView?): Boolean {
        return recyclerView != null && recyclerView.computeVerticalScrollOffset() == 0
    }



}
