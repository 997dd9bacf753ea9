/*
 * Shows a community event page: a list of video items under an inflated header that holds a
 * player, a cover, a horizontal list of exhibition entries and a "more" link. initView builds both
 * adapters and stores the header views in fields. initData reads peId and info_image from the
 * intent extras and asks the view model for the event detail. CommunityListDetailObserver fills
 * the header from that detail and then calls onRefreshData to request the first list page. Later
 * pages come through load-more and are appended by the shortlist observer, while the lifecycle
 * callbacks pause, resume and release the shared video player.
 */
package com.telnebex.field_video.ui.main.community

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.app.base.base.BaseVmActivity
import com.telnebex.field_video.R
import com.telnebex.field_video.function.video.player.JZVideoPlayer
import com.telnebex.field_video.function.video.player.JZVideoPlayerManager
import com.telnebex.field_video.ui.main.community.adapter.CommunityListHeaderAdapter
import com.telnebex.field_video.ui.main.community.adapter.CommunityVideoAdapter
import com.telnebex.field_video.view.rv.easy.EasyRecyclerView
import com.telnebex.motorsport.util.ext.clickWithTrigger

class CommunityListActivity : BaseVmActivity<CommunityViewModel>() {

    /**
     * These header views are looked up once in initView and read by CommunityListDetailObserver,
     * so they must be assigned before the detail observer runs.
     */
    lateinit var mCover: ImageView
    lateinit var mXcLayout: LinearLayout
    lateinit var mXcLineLayout: View
    lateinit var mLiveMore: TextView
    lateinit var communityVideoAdapter: CommunityVideoAdapter
    lateinit var communityListHeaderAdapter: CommunityListHeaderAdapter
    /**
     * Assigned only when the intent carries extras; the list requests and the "more" link both
     * read it.
     */
    lateinit var mPeId: String
    lateinit var mInfoImage: String
    override fun getLayout(): Int {
        return R.layout.activity_coummunity
    }

    override fun initData() {
        intent.extras?.let {
            // A missing key falls back to an empty string rather than null.
            mPeId = it.getString("peId", "")
            mInfoImage = it.getString("info_image", "")
            mViewModel.getListDetail(mPeId)
        }
    }

    override fun initView() {
        communityVideoAdapter = CommunityVideoAdapter()
        communityListHeaderAdapter = CommunityListHeaderAdapter()
        findViewById<EasyRecyclerView>(R.id.easyRecyclerView)?.setAdapter(communityVideoAdapter)

        // The header must be set before the lookups below, because they search headerLayout; the
        // !! calls throw at once if the layout lacks one of these ids.
        communityVideoAdapter.setHeaderView(View.inflate(this, R.layout.layout_coummunity_header, null))
        communityVideoAdapter.headerLayout?.findViewById<RecyclerView>(R.id.mHeaderRecyclerView)?.adapter = communityListHeaderAdapter
        mLiveMore = communityVideoAdapter.headerLayout?.findViewById<TextView>(R.id.mLiveMore)!!
        mXcLayout = communityVideoAdapter.headerLayout?.findViewById<LinearLayout>(R.id.mXcLayout)!!
        mXcLineLayout = communityVideoAdapter.headerLayout?.findViewById<View>(R.id.mXcLineLayout)!!
        mCover = communityVideoAdapter.headerLayout?.findViewById<ImageView>(R.id.mCover)!!
        mLiveMore.clickWithTrigger {
            CommnunityXcVideoListActivity.start(context,mPeId)
        }
        // Assigning flags replaces every other paint flag with underline alone.
        mLiveMore.paint?.flags = Paint.UNDERLINE_TEXT_FLAG



    }

    override fun initListener() {
        communityVideoAdapter.setOnItemClickListener { adapter, view, position ->
            val bean = communityVideoAdapter.getItem(position)
            // Passes the tapped row's id, title, cover image and video URL as strings.
            CommunityRwDetailActivity.start(context,
                bean?.id.toString(), bean?.title.toString(),bean?.cover_image.toString(),bean?.video_url.toString()
            )
        }

        communityListHeaderAdapter.setOnItemClickListener { adapter, view, position ->
            val bean =  communityListHeaderAdapter.getItem(position)
            CommunityXcDetailActivity.start(context, bean.id.toString(),bean.title.toString(),bean.cover_image.toString())
        }

        // Each load-more request advances the page by one before fetching.
        communityVideoAdapter.loadMoreModule.setOnLoadMoreListener {
            onLoadData()
        }
        mViewModel.dataListDetailLiveData.observe(this, CommunityListDetailObserver(this))
        // Each page result first ends the loading state. A non-empty list is appended, and an
        // empty one marks the end so load-more stops asking.
        mViewModel.dataXCShortlistLiveData.observe(this, Observer {
            communityVideoAdapter.loadMoreModule.loadMoreComplete()
            if (it.size > 0) {
                communityVideoAdapter.addData(it)
            } else {
                communityVideoAdapter.loadMoreModule.loadMoreEnd()
            }
        })

    }


    override fun onPause() {
        super.onPause()
        // Pauses whichever player is current, if there is one.
        JZVideoPlayerManager.getCurrentJzvd()?.pause()
    }

    override fun onResume() {
        super.onResume()
        JZVideoPlayer.goOnPlayOnResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        JZVideoPlayer.releaseAllVideos()
    }

    override fun onBackPressed() {
        // When the player handles the back press, the activity is not closed.
        if (JZVideoPlayer.backPress()) {
            return
        }
        super.onBackPressed()
    }

    /**
     * Requests the current page without changing it; the detail observer calls this once the
     * header is filled.
     */
    fun onRefreshData(){
        mViewModel.shortlisted(mPeId, page)
    }

    fun onLoadData(){
        page++
        mViewModel.shortlisted(mPeId, page)
    }

    override fun viewModelClass(): Class<CommunityViewModel> {
        return CommunityViewModel::class.java
    }

    companion object {
        fun start(context: Context, peId: String, info_image: String) {
            val bundle = Bundle()
            bundle.putString("peId", peId)
            bundle.putString("info_image", info_image)
            val intent = Intent(context, CommunityListActivity::class.java)
            // A non-Activity context needs NEW_TASK to start an activity.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }
}
