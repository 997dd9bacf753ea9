/*
 * Shows a paged list of hot entries for the search text passed to start(), loaded through
 * CommunityViewModel, and opens a detail screen when an entry is tapped. initView creates the
 * adapter, initData reads the search text and asks for page 1, and initListener wires the item
 * click, the LiveData observer, pull-to-refresh and load-more. Refresh and load-more both call
 * getJlpListData with the shared pageIndex, and the observer reads that same pageIndex to decide
 * whether a result replaces the list or is appended to it. The lateinit adapter must be created
 * before initListener runs, or that method throws.
 */
package com.telnebex.field_video.ui.main.community

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.Observer

import com.app.base.base.BaseVmActivity
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.CommunityJlpHomeBean
import com.telnebex.field_video.ui.main.community.adapter.CommunityExtraHotsAdapter
import com.telnebex.field_video.view.rv.easy.EasyRecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class CommunityExtraHotMoreActivity : BaseVmActivity<CommunityViewModel>() {
    companion object {
        /**
         * Puts the search text into the extras under the "searchText" key, which initData reads
         * back.
         */
        fun start(context: Context, searchText: String) {
            val bundle = Bundle()
            bundle.putString("searchText", searchText)
            val intent = Intent(context, CommunityExtraHotMoreActivity::class.java)
            // A context that is not an Activity, such as the application context, has no task to
            // launch into, so Android requires NEW_TASK in that case.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    override fun viewModelClass(): Class<CommunityViewModel> = CommunityViewModel::class.java

    override fun getLayout(): Int = R.layout.activity_community_extra_hots_more

    lateinit var communityExtraHotsAdapter: CommunityExtraHotsAdapter

    /**
     * Stays empty when the extra is missing, and is sent unchanged with every page request.
     */
    var searchText: String = ""
    /**
     * Page numbers start at 1; page 1 replaces the list and any higher page is appended to it.
     */
    var pageIndex: Int = 1

    override fun initView() {
        communityExtraHotsAdapter = CommunityExtraHotsAdapter()
        // The progress state stays up until the first result reaches the observer, which then
        // switches to the recycler.
        findViewById<EasyRecyclerView>(R.id.easyRecyclerView)?.showProgress()
        findViewById<EasyRecyclerView>(R.id.easyRecyclerView)?.setAdapter(communityExtraHotsAdapter)
    }

    override fun initData() {
        intent.extras?.let {
            searchText = it.getString("searchText", "")
        }
        onRefresh()
    }

    override fun initListener() {
        communityExtraHotsAdapter?.setOnItemClickListener { adapter, view, position ->
            val bean: CommunityJlpHomeBean.DataBean.HotBean = communityExtraHotsAdapter.getItem(position)
            // Passes the tapped entry's id as a string, its title and its cover image, with an
            // empty string as the last argument.
            activity?.let { CommunityExtraJDDetailActivity.start(it, bean.id.toString(), bean.title, bean.cover_image, "") }
        }

        // Every result ends both the pull-to-refresh spinner and the pending load-more, so neither
        // stays busy whichever one started the request.
        mViewModel.dataJLPListLiveData.observe(this, Observer {
            findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).finishRefresh()
            communityExtraHotsAdapter.loadMoreModule.loadMoreComplete()
            if (pageIndex == 1) {
                // Clearing before adding means a refresh replaces the old rows instead of adding a
                // second copy of them.
                communityExtraHotsAdapter.setNewInstance(null)
                findViewById<EasyRecyclerView>(R.id.easyRecyclerView)?.showRecycler()
            }
            //数据是否为空
            if (it.list.size > 0) {
                communityExtraHotsAdapter.addData(it.list)
            } else {
                // An empty page 1 shows the empty view. An empty later page, for example page 3,
                // keeps the rows already shown and only ends paging.
                if (pageIndex == 1) findViewById<EasyRecyclerView>(R.id.easyRecyclerView)?.showEmpty()
                communityExtraHotsAdapter.loadMoreModule.loadMoreEnd()
            }
        })

        findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).setOnRefreshListener {
            onRefresh()
        }

        communityExtraHotsAdapter.loadMoreModule.setOnLoadMoreListener {
            onLoad()
        }
    }

    fun onRefresh() {
        // Reset before the request, so the observer sees page 1 when the result arrives and
        // replaces the list.
        pageIndex = 1
        mViewModel.getJlpListData(searchText, pageIndex)
    }

    fun onLoad() {
        // Raised before the request: page 1 becomes 2, and the observer then appends the result.
        pageIndex++
        mViewModel.getJlpListData(searchText, pageIndex)
    }
}
