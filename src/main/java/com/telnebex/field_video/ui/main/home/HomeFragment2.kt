/*
 * Drives a home feed page made of a paged list of works with a banner header, plus a
 * version-update prompt and a check of the user's verification flag. initView shows a progress
 * view and requests banner and first-page data from HomeViewModel. Results arrive through the
 * LiveData observers set up in observe, which build or refresh the banner, add works to the
 * adapter, set isRz and may open an update dialog. Paging goes through onRefreshData and
 * onLoadMoreData, using the page from getPage(). The host activity must be a MainActivity, which
 * is captured in onAttach and used for publishing and downloads.
 */
package com.telnebex.field_video.ui.main.home

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnCancelListener
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.telnebex.field_video.Constant
import com.telnebex.field_video.ParamsInterceptor
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.BannerBean
import com.telnebex.field_video.bean.WorksBean
import com.telnebex.field_video.ui.ListFragment
import com.telnebex.field_video.ui.WebActivity
import com.telnebex.field_video.ui.main.MainActivity
import com.telnebex.field_video.ui.main.home.adapter.HomeAdapter2
import com.telnebex.field_video.ui.main.home.adapter.ImageResourceAdapter
import com.telnebex.field_video.ui.main.home.adapter.ImageResourceViewHolder
import com.telnebex.field_video.ui.main.home.vm.HomeViewModel
import com.telnebex.field_video.ui.search.VideoSearchActivity
import com.telnebex.field_video.view.FigureIndicatorView
import com.telnebex.motorsport.util.ext.clickWithTrigger
import com.zhpan.bannerview.BannerViewPager
import com.zhpan.bannerview.constants.IndicatorGravity
import com.zhpan.indicator.base.IIndicator
import com.zhpan.indicator.enums.IndicatorSlideMode

@Deprecated("该类已经修改为HomeFragment3")
class HomeFragment2 : ListFragment<HomeViewModel, WorksBean>() {
    private var mainAct: MainActivity? = null
    /**
     * Set from mineLiveData: true when ic_type is 1 or 2, and false until that data arrives.
     */
    var isRz: Boolean = false
    /**
     * Last banner data received; while it is empty, the next banner result builds the header
     * instead of refreshing it.
     */
    var list: List<BannerBean> = mutableListOf()
    lateinit var headerView: View
    private var banner: BannerViewPager<BannerBean, ImageResourceViewHolder>? = null

    fun getRzStatus():Boolean{
        return isRz
    }

    fun QueryRzStatus(){
        getMViewModel().getMineData()
    }

    override fun viewModelClass(): Class<HomeViewModel> {
        return HomeViewModel::class.java
    }

    override fun initData() {
        if (ParamsInterceptor.getToken()!="") {
            QueryRzStatus()
        }
        getMViewModel().getVersion()
    }

    override fun getLayout(): Int {
        return R.layout.fragment_home
    }

    override fun initView() {
        super.initView()
        easyRecyclerView?.showProgress()
        easyRecyclerView
            ?.setBackgroundColor((ContextCompat.getColor(getContext()!!, R.color.white)))
        getMViewModel().getBannerData()
        onRefreshData()
    }

    override fun initListener() {
        requireView()
            .findViewById<ImageView>(R.id.ivSearch)
            .clickWithTrigger {
                startActivity(Intent(getContext(), VideoSearchActivity::class.java))
                getActivity()!!.overridePendingTransition(
                    android.R.anim.fade_in,
                    android.R.anim.fade_out
                );
            }
        requireView()
            .findViewById<ImageView>(R.id.ivPublish)
            .clickWithTrigger {
                mainAct?.openVideo()

            }
    }

    override fun observe() {
        super.observe()
        getMViewModel().bannerLiveData.observe(this) {
            if (list?.size == 0){
                // Inflates and attaches the banner header and wires up its clicks, indicator and
                // adapter, then stores the data so later emissions take the refresh branch.
                headerView=LayoutInflater.from(getContext()).inflate(R.layout.header_home_banner,null)
                adapter.setHeaderView(headerView)
                banner=headerView.findViewById(R.id.banner)
                banner!!.setOnPageClickListener { position ->
                    val type = list[position].type
                    val content_id = list[position].content_id

                    // Type 1 opens the video detail screen with the banner image as cover; any
                    // other type opens a web page, e.g. content_id 42 gives Constant.active +
                    // "?activity_id=42".
                    if (type==1){
                        val cover: String = list[position].image
                        VideoDetailActivity.start(getContext()!!,content_id,cover)
                    }else{
                       WebActivity.start(getContext()!!, Constant.active+"?activity_id=$content_id")
                    }

                }?.setIndicatorSlideMode(IndicatorSlideMode.NORMAL)
                    ?.setIndicatorVisibility(View.VISIBLE)?.setIndicatorGravity(IndicatorGravity.END)?.setIndicatorView(setupIndicatorView())
                    ?.setAdapter(ImageResourceAdapter())?.setInterval(5000)?.create(it)
                list = it
            }
            else{
                list = it
                banner!!.refreshData(it)

            }
        }

        getMViewModel().videoLiveData.observe(this) {
            // Builds each work's tag text from scratch: tags "a" and "b" give "#a #b ", with a
            // trailing space.
            for (work in it) {
                work.tagStr = ""
                for (tag in work.video_tag) {
                    work.tagStr += "#${tag.tag_name} "
                }
            }
            // The cast requires the emitted list to be an ArrayList at runtime.
            addData(it as ArrayList<WorksBean>)
        }
        getMViewModel().mineLiveData.observe(this) {
            isRz = it.ic_type == 1 || it.ic_type == 2

        }
        getMViewModel().dataLiveData.observe(this){
            // Prompts only when the server's version_code exceeds 17. The dialog cannot be
            // dismissed by back or outside touch, and confirm hands download_url to
            // MainActivity.DownLoadUrl. When is_enforce is 1, the last asConfirm argument hides
            // the cancel button.
            if (it.version_code>17){
                XPopup.Builder(getContext())
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .asConfirm("下载版本 V"+it.version, it.content,"取消", "确定",
                        OnConfirmListener {mainAct?.DownLoadUrl(it.download_url) }, OnCancelListener {  }, it.is_enforce==1
                    )
                    .show()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast fails if the host is not a MainActivity.
        mainAct = context as MainActivity?
    }

    override fun bindAdapter(): HomeAdapter2 {
        return HomeAdapter2()
    }

    /**
     * Refresh reloads the works page from getPage() and the banner together.
     */
    override fun onRefreshData() {
        getMViewModel().videoList(getPage())
        getMViewModel().getBannerData()
    }

    override fun onLoadMoreData() {
        getMViewModel().videoList(getPage())
    }

    /**
     * A new indicator view is created each time the banner header is built.
     */
    internal fun setupIndicatorView(): IIndicator {
        return FigureIndicatorView(getContext())
    }
}
