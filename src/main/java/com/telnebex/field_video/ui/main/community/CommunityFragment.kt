/*
 * Fragment version of a paged community list, marked deprecated, which loads pages through
 * CommunityViewModel.getList and opens CommunityListActivity when an item is tapped. Each view
 * lookup goes through requireView(), which throws if the fragment has no view, so initView and
 * initListener must run only after the view is created. Refresh and load-more share pageIndex, and
 * the observer uses it to either replace the list or append to it.
 */
package com.telnebex.field_video.ui.main.community

import androidx.lifecycle.Observer

import com.app.base.base.BaseVmFragment
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.CommunityListBean
import com.telnebex.field_video.ui.main.community.adapter.CommunityAdapter
import com.telnebex.field_video.view.rv.easy.EasyRecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout

@Deprecated(message = "该类已经修改为CommunityExtraFragment")
class CommunityFragment : BaseVmFragment<CommunityViewModel>() {

    override fun viewModelClass(): Class<CommunityViewModel> = CommunityViewModel::class.java

    override fun getLayout(): Int = R.layout.fragment_community

    lateinit var communityAdapter: CommunityAdapter

    /**
     * Page numbers start at 1; page 1 means the next result replaces the list.
     */
    var pageIndex: Int = 1
    override fun initView() {
        communityAdapter = CommunityAdapter()
        // The progress state is shown until the observer gets its first result and switches to the
        // recycler.
        requireView().findViewById<EasyRecyclerView>(R.id.easyRecyclerView)?.showProgress()
        requireView().findViewById<EasyRecyclerView>(R.id.easyRecyclerView)?.setAdapter(communityAdapter)
    }

    override fun initData() {
        onRefresh()
    }

    override fun initListener() {
        communityAdapter?.setOnItemClickListener { adapter, view, position ->
            val bean: CommunityListBean = communityAdapter.getItem(position)
            // Passes the tapped item's id and info_image, both turned into strings.
            activity?.let { CommunityListActivity.start(it, bean.id.toString(), bean.info_image.toString()) }
        }

        // The observer is tied to the fragment itself, and each result ends both the refresh
        // spinner and the pending load-more.
        mViewModel.dataListLiveData.observe(this, Observer {
            requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).finishRefresh()
            communityAdapter.loadMoreModule.loadMoreComplete()
            if (pageIndex == 1) {
                // On page 1 the adapter is cleared before adding, so a refresh does not duplicate
                // rows.
                communityAdapter.setNewInstance(null)
                requireView().findViewById<EasyRecyclerView>(R.id.easyRecyclerView)?.showRecycler()
            }
            //数据是否为空
            if (it.size > 0) {
                communityAdapter.addData(it)
            } else {
                // An empty first page shows the empty view; an empty later page keeps the current
                // rows and ends paging.
                if (pageIndex == 1) requireView().findViewById<EasyRecyclerView>(R.id.easyRecyclerView)?.showEmpty()
                communityAdapter.loadMoreModule.loadMoreEnd()
            }
        })

        requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).setOnRefreshListener {
            onRefresh()
        }

        communityAdapter.loadMoreModule.setOnLoadMoreListener {
            onLoad()
        }
    }

    fun onRefresh() {
        // Reset before the request so the result replaces the list.
        pageIndex = 1
        mViewModel.getList(pageIndex)
    }

    fun onLoad() {
        // Raised before the request: page 1 becomes 2, and that result is appended.
        pageIndex++
        mViewModel.getList(pageIndex)
    }

}
