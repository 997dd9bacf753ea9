/*
 * Shows a paged, pull-to-refresh list of videos for the videoId passed through start(). initData
 * reads the id and loads page 1. Later pages come from the adapter's load-more callback, and every
 * result arrives through dataXCVideoListLiveData. The shared page field tells the observer whether
 * to replace the rows (page 1) or append to them. An empty page ends load-more.
 */
package com.telnebex.field_video.ui.main.community

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import com.app.base.base.BaseVmActivity
import com.telnebex.field_video.R
import com.telnebex.field_video.ui.main.community.adapter.CommunityXcVideoListAdapter
import kotlinx.android.synthetic.main.activity_communityxcvideolist.*

/**
 * 大众影像视频列表页面
 */
class CommnunityXcVideoListActivity: BaseVmActivity<CommunityViewModel>() {

    companion object {
        fun start(context: Context,videoId:String) {
            val bundle = Bundle()
            bundle.putString("videoId", videoId)
            val intent = Intent(context, CommnunityXcVideoListActivity::class.java)
            // Starting an activity from a context that is not an Activity, such as an Application,
            // requires FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    lateinit var communityXcVideoListAdapter: CommunityXcVideoListAdapter
    var videoId = ""

    override fun getLayout(): Int = R.layout.activity_communityxcvideolist

    override fun viewModelClass(): Class<CommunityViewModel> = CommunityViewModel::class.java

    override fun initData() {
        // When the intent has no extras, no request is made and the list stays empty until the
        // user pulls to refresh.
        intent.extras?.let {
            videoId = it.getString("videoId","")
            onRefresh()
        }
    }

    override fun initView() {
        communityXcVideoListAdapter = CommunityXcVideoListAdapter()
        easyRecyclerView.adapter = communityXcVideoListAdapter
    }

    override fun initListener() {
        // One observer serves both refresh and load-more. It first stops the refresh spinner and
        // the load-more footer, then updates the rows.
        mViewModel.dataXCVideoListLiveData.observe(this, Observer {
            easyRecyclerView.showRecycler()
            mSmartRefresh.finishRefresh()
            communityXcVideoListAdapter.loadMoreModule.loadMoreComplete()
            // A first page (a refresh) replaces the rows shown.
            if (page == 1) communityXcVideoListAdapter.setNewInstance(null)
            if (it.size>0){
                communityXcVideoListAdapter.addData(it)
            }else{
                communityXcVideoListAdapter.loadMoreModule.loadMoreEnd()
            }
        })
        communityXcVideoListAdapter.setOnItemClickListener { adapter, view, position ->
            val item = communityXcVideoListAdapter.getItem(position)
            // Opens the detail screen with the clicked item's id, title and cover image, each
            // converted to a String.
            CommunityXcDetailActivity.start(context, item.id.toString(),  item.title.toString(), item.cover_image.toString())
        }
        //刷新
        mSmartRefresh.setOnRefreshListener {
            onRefresh()
        }
        //加载更多
        communityXcVideoListAdapter.loadMoreModule.setOnLoadMoreListener {
            onLoadMore()
        }
    }

    //刷新
    fun onRefresh(){
        // Resets to the first page so the observer replaces the rows instead of appending to them.
        page = 1
        mViewModel.getXCVideoList(videoId,page)
    }

    //加载更多
    fun onLoadMore(){
        // Advances before the request. For example, page 1 becomes 2 and the observer appends page
        // 2's rows.
        page ++
        mViewModel.getXCVideoList(videoId,page)
    }
}
