/*
 * Runs a home screen that shows a banner carousel, a recommended-video list and a tag-grouped
 * video list, with buttons for search and publishing and a prompt to download a new version.
 * initView attaches adapters to the two inner RecyclerViews and calls onRefreshData, which asks
 * HomeViewModel for a page of videos and for banners. The observers in observe push each LiveData
 * result into the adapters, the banner or a dialog. The banner field `list` holds the last banners
 * received; it decides between first-time carousel setup and refresh, and click handlers use it to
 * map a page position to a banner. onAttach must run first, because the publish button and the
 * update dialog call into `mainAct`.
 */
package com.telnebex.field_video.ui.main.home

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.telnebex.field_video.ParamsInterceptor
import com.telnebex.field_video.Constant
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.BannerBean
import com.telnebex.field_video.bean.WorksHomeBean
import com.telnebex.field_video.ui.ListFragment
import com.telnebex.field_video.ui.WebActivity
import com.telnebex.field_video.ui.main.MainActivity
import com.telnebex.field_video.ui.main.home.adapter.HomeAdapter3
import com.telnebex.field_video.ui.main.home.adapter.HomeGroupAdapter3
import com.telnebex.field_video.ui.main.home.adapter.ImageResourceAdapter
import com.telnebex.field_video.ui.main.home.adapter.ImageResourceViewHolder
import com.telnebex.field_video.ui.main.home.vm.HomeViewModel
import com.telnebex.field_video.ui.search.VideoSearchActivity
import com.telnebex.field_video.view.FigureIndicatorView
import com.telnebex.motorsport.util.ext.clickWithTrigger
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.lxj.xpopup.XPopup
import com.luck.picture.lib.tools.ToastUtils
import androidx.viewpager2.widget.ViewPager2
import com.zhpan.bannerview.BannerViewPager
import com.zhpan.bannerview.constants.IndicatorGravity
import com.zhpan.indicator.base.IIndicator
import com.zhpan.indicator.enums.IndicatorSlideMode

/**
 * Fragment that keeps video lists, banners and the `isRz` status in sync with HomeViewModel's
 * LiveData.
 */
@Deprecated("该类已经修改为HomeFragment4")
class HomeFragment3 : ListFragment<HomeViewModel, WorksHomeBean.RecommendVideoBean>() {
    lateinit var headerView: View
    /**
     * Stays false until a mineLiveData result arrives, and is only requested when a token exists.
     */
    var isRz: Boolean = false
    /**
     * Both adapters are null until initView creates them, so every use goes through a safe call.
     */
    private var tagbindAdapter: BaseQuickAdapter<WorksHomeBean.TagVideoBean, *>? = null
    private var recommendbindAdapter: BaseQuickAdapter<WorksHomeBean.RecommendVideoBean, *>? = null
    /**
     * Looked up in the host activity's views, not through requireView().
     */
    var banner: BannerViewPager<BannerBean, ImageResourceViewHolder>? = null
    /**
     * Empty means the carousel has not been set up yet. The first non-empty delivery runs the full
     * setup, and later ones only refresh the data.
     */
    var list: List<BannerBean> = ArrayList()
    var mainAct: MainActivity? = null
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be a MainActivity; any other host makes this cast throw.
        this.mainAct = context as MainActivity
    }

    override fun viewModelClass(): Class<HomeViewModel> {
        return HomeViewModel::class.java
    }

    override fun getLayout(): Int {
        return R.layout.fragment_home3
    }

    /**
     * Supplies a separate HomeAdapter3 instance for the base list, not the one shown in
     * mRecyclerToday.
     */
    override fun bindAdapter() = HomeAdapter3()
    override fun onRefreshData() {
        // Requests whatever page getPage() reports, together with the banners.
        getMViewModel().videoList2(getPage())
        getMViewModel().getBannerData()
    }

    override fun onLoadMoreData() {
        getMViewModel().videoList2(getPage())
    }

    override fun initData() {
        // A non-empty token means a user is logged in, and only then is the status queried.
        if (ParamsInterceptor.getToken() != "") {
            QueryRzStatus()
        }
        // The version is always fetched; the dataLiveData observer decides whether to show a
        // prompt.
        getMViewModel().getVersion()
    }

    override fun initView() {
        super.initView()
        banner = activity?.findViewById(R.id.banner)
        tagbindAdapter =  HomeGroupAdapter3()
        recommendbindAdapter =  HomeAdapter3()
        requireView().findViewById<RecyclerView>(R.id.mRecyclerToday).adapter = recommendbindAdapter
        // With nested scrolling off, the inner lists scroll along with their parent instead of on
        // their own.
        requireView().findViewById<RecyclerView>(R.id.mRecyclerToday).isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.mRecyclerOther).adapter=tagbindAdapter
        requireView().findViewById<RecyclerView>(R.id.mRecyclerOther).isNestedScrollingEnabled = false

        easyRecyclerView?.showProgress()
        easyRecyclerView?.setBackgroundColor(ContextCompat.getColor(context!!, R.color.white))

        getMViewModel().getBannerData()
        onRefreshData()
    }

    override fun initListener() {
        requireView().findViewById<ImageView>(R.id.ivSearch).clickWithTrigger {
            startActivity(
                Intent(
                    context,
                    VideoSearchActivity::class.java
                )
            )
            activity!!.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
        requireView().findViewById<ImageView>(R.id.ivPublish).clickWithTrigger {
            mainAct?.openVideo()
        }
        // The refresh spinner is stopped by finishRefresh in the videoLiveData2 observer.
        requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).setOnRefreshListener {
            onRefreshData()
        }
    }

    override fun observe() {
        super.observe()
        getMViewModel().bannerLiveData.observe(this, {
            // An empty delivery leaves `list` empty, so the next delivery goes through setup
            // again.
            if (list.size == 0) {
                banner!!.setOnPageClickListener { position ->
                    if (list[position].type == 1) {
                        VideoDetailActivity.start(
                            context!!,
                            list[position].content_id,
                            list[position].image
                        )
                    } else {
                        WebActivity.start(context!!, Constant.active+"?activity_id="+list[position].content_id)
                    }
                }.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        super.onPageSelected(position)
                        // Shows a toast with the page index each time a new page is selected.
                        ToastUtils.s(activity as Context, position.toString())
                    }
                })
                    .setIndicatorSlideMode(IndicatorSlideMode.NORMAL)
                    .setIndicatorVisibility(View.VISIBLE)
                    .setIndicatorGravity(IndicatorGravity.END)
                    .setIndicatorView(setupIndicatorView())
                    .setAdapter(ImageResourceAdapter())
                    .setAutoPlay(false)
                    .setInterval(5000)
                    .create(it)
                // Assigned after create, and the click listener reads `list` on each click, so
                // positions match the new data.
                this.list = it
            } else {
                banner!!.refreshData(it)
                this.list = it
            }
        })
        getMViewModel().videoLiveData2.observe(this, {
            requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefresh)?.finishRefresh()
                Log.e("tag_video",it.tag_video.size.toString())
            Log.e("recommend_video",it.recommend_video.size.toString())
                // setNewInstance replaces each adapter's contents with the delivered lists rather
                // than appending them.
                recommendbindAdapter?.setNewInstance(it.recommend_video)
                tagbindAdapter?.setNewInstance(it.tag_video)
        })

        getMViewModel().mineLiveData.observe(this, {
            // ic_type 1 or 2 gives true; any other value gives false.
            isRz = it.ic_type == 1 || it.ic_type == 2
        })

        getMViewModel().dataLiveData.observe(this) {
            // For example, version_code 18 shows the prompt and 17 does not.
            if (it.version_code > 17) {
                // Back presses and outside touches cannot close the dialog. Confirm passes
                // download_url to MainActivity, cancel does nothing, and is_enforce == 1 is passed
                // as asConfirm's hide-cancel flag.
                XPopup.Builder(context)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .asConfirm(
                        "下载版本 V" + it.version, it.content,
                        "取消", "确定",
                        {
                            mainAct?.DownLoadUrl(it.download_url)

                        }, {},
                        it.is_enforce == 1
                    )
                    .show()
            }
        }
    }

    /**
     * Returns the cached value, which stays false until the status query has answered.
     */
    fun getRzStatus() = isRz

    fun QueryRzStatus() {
        // The result comes back through mineLiveData, which sets isRz.
        getMViewModel().getMineData()
    }

    private fun setupIndicatorView(): IIndicator {
        return FigureIndicatorView(context)
    }
}
