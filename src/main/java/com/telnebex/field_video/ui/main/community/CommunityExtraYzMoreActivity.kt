/*
 * Shows a paged list of items with no search filter, loaded through CommunityViewModel.getYzList,
 * and opens CommunityListActivity when an item is tapped. initData asks for page 1, and
 * initListener wires the item click, the observer, pull-to-refresh and load-more. The shared
 * pageIndex decides whether each result the observer gets replaces the list or is appended to it.
 */
package com.telnebex.field_video.ui.main.community

import androidx.lifecycle.Observer

import com.app.base.base.BaseVmActivity
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.CommunityJlpHomeBean
import com.telnebex.field_video.ui.main.community.adapter.CommunityExtraYzAdapter
import com.telnebex.field_video.view.rv.easy.EasyRecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class CommunityExtraYzMoreActivity : BaseVmActivity<CommunityViewModel>() {
    override fun viewModelClass(): Class<CommunityViewModel> = CommunityViewModel::class.java

    override fun getLayout(): Int = R.layout.activity_community_extra_yz

    lateinit var communityExtraYzAdapter: CommunityExtraYzAdapter

    /**
     * Starts at 1; page 1 replaces the list and higher pages are appended.
     */
    var pageIndex: Int = 1
    override fun initView() {
        communityExtraYzAdapter = CommunityExtraYzAdapter()
        findViewById<EasyRecyclerView>(R.id.easyRecyclerView)?.showProgress()
        findViewById<EasyRecyclerView>(R.id.easyRecyclerView)?.setAdapter(communityExtraYzAdapter)
    }

    override fun initData() {
        onRefresh()
    }

    override fun initListener() {
        communityExtraYzAdapter?.setOnItemClickListener { adapter, view, position ->
            val bean: CommunityJlpHomeBean.DataBean.ItemsBean = communityExtraYzAdapter.getItem(position)
            // Passes the item's id and info_image, both turned into strings.
            activity?.let { CommunityListActivity.start(it, bean.id.toString(), bean.info_image.toString()) }
        }

        // Each result arrives as a plain list and ends both the refresh spinner and the pending
        // load-more.
        mViewModel.dataYzListLiveData.observe(this, Observer {
            findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).finishRefresh()
            communityExtraYzAdapter.loadMoreModule.loadMoreComplete()
            if (pageIndex == 1) {
                // Clearing first keeps a refresh from duplicating rows that are already shown.
                communityExtraYzAdapter.setNewInstance(null)
                findViewById<EasyRecyclerView>(R.id.easyRecyclerView)?.showRecycler()
            }
            //数据是否为空
            if (it.size > 0) {
                communityExtraYzAdapter.addData(it)
            } else {
                // An empty page 1 shows the empty view, while an empty later page only stops
                // further load-more calls.
                if (pageIndex == 1) findViewById<EasyRecyclerView>(R.id.easyRecyclerView)?.showEmpty()
                communityExtraYzAdapter.loadMoreModule.loadMoreEnd()
            }
        })

        findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).setOnRefreshListener {
            onRefresh()
        }

        communityExtraYzAdapter.loadMoreModule.setOnLoadMoreListener {
            onLoad()
        }
    }

    fun onRefresh() {
        // Reset before the request so the observer replaces the list with the result.
        pageIndex = 1
        mViewModel.getYzList(pageIndex)
    }

    fun onLoad() {
        // Raised before the request, so with 2 pages loaded the next call asks for page 3 and
        // appends it.
        pageIndex++
        mViewModel.getYzList(pageIndex)
    }
}
