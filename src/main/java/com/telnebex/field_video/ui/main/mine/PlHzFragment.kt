/*
 * Shows a paged list of FsListBean entries, fetched through FsListViewModel with list index 2,
 * type 1 and the host activity's customer_id. The first load and pull-to-refresh both reset page
 * to 1 before requesting, and load-more increments page first. The observer reads that same page
 * value to decide what to do with each result: page 1 replaces the adapter data and ends the
 * refresh, while later pages append or end load-more. Tapping a row opens the video detail, and
 * tapping the avatar opens that entry's customer home page with isMy false.
 */
package com.telnebex.field_video.ui.main.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.app.base.R
import com.app.base.base.BaseVmFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnebex.field_video.bean.FsListBean
import com.telnebex.field_video.ui.homepage.HomePageActivity
import com.telnebex.field_video.ui.main.home.VideoDetailActivity
import com.telnebex.field_video.ui.main.mine.adapter.FsListAdapter
import com.telnebex.field_video.ui.main.mine.vm.FsListViewModel
import com.telnebex.field_video.view.rv.easy.EasyRecyclerView
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

class PlHzFragment : BaseVmFragment<FsListViewModel>() {

    val index = 2
    var type = 1

    override fun getLayout() = com.telnebex.field_video.R.layout.easy_rv2

    var easyRecyclerView: EasyRecyclerView? = null
    var myAdapter: FsListAdapter? = null
    var hzAct: HzActivity? = null

    override fun viewModelClass() = FsListViewModel::class.java

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws if the fragment is attached to any other activity type. The customer_id
        // fallback of 0 applies only while hzAct is still null.
        hzAct = context as HzActivity
    }

    override fun initData() {
        page = 1
        mViewModel.getListData(index, page, type, hzAct?.customer_id ?: 0)
    }

    override fun initView() {
        // The recycler view is looked up in the activity's view hierarchy, not in this fragment's
        // own view, so the id must exist in the activity's content when initView runs.
        easyRecyclerView = requireActivity().findViewById<EasyRecyclerView>(R.id.recyclerView)

        easyRecyclerView!!.layoutManager = LinearLayoutManager(requireActivity())
        myAdapter = FsListAdapter(index, false)
        easyRecyclerView!!.adapter = myAdapter

        easyRecyclerView!!.setRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                page = 1
                mViewModel.getListData(index, page, type, hzAct?.customer_id ?: 0)
            }
        })

        myAdapter!!.loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                // page is raised before the request and is never lowered again. For example, after
                // page 1 loads, the first load-more sets page to 2, and the observer then appends
                // that result instead of replacing the list.
                page++
                mViewModel.getListData(index, page, type, hzAct?.customer_id ?: 0)
            }
        })

        easyRecyclerView?.showProgress()
    }

    override fun initListener() {
        myAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // position indexes the adapter's data list directly, so it assumes no header
                // offset.
                val video_id = myAdapter!!.data[position].video_id
                VideoDetailActivity.start(context!!, video_id, "")
            }
        })
        myAdapter!!.addChildClickViewIds(R.id.mIvHead)
        myAdapter!!.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val customer_id = myAdapter!!.data[position].customer_id
                val bundle = Bundle()
                bundle.putBoolean("isMy", false)
                bundle.putInt("customer_id", customer_id)
                val intent = Intent(activity, HomePageActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        })
    }

    override fun observe() {
        super.observe()
        mViewModel.dataLiveData.observe(this, object : Observer<List<FsListBean>?> {
            override fun onChanged(t: List<FsListBean>?) {
                // A result for page 1 always replaces the list, including when it is empty or
                // null, so a refresh that returns nothing clears the rows.
                if (page == 1) {
                    easyRecyclerView?.swipeToRefresh?.finishRefresh()
                    myAdapter!!.setNewData(t?.toMutableList())
                } else {
                    // A null or empty later page marks load-more as ended, so no further pages are
                    // requested.
                    if (t == null || t.isEmpty()) {
                        myAdapter!!.loadMoreModule.loadMoreEnd()
                    } else {
                        myAdapter!!.addData(t)
                        myAdapter!!.loadMoreModule.loadMoreComplete()
                    }
                }
            }
        })
    }
}
