/*
 * Base screen for a paged list. A subclass supplies the adapter and the refresh and load-more
 * fetches, and hands each fetched page back to addData. Pull-to-refresh sets the page counter to 1
 * and load-more increments it before calling the subclass, so addData reads page to choose between
 * replacing and appending. initView must run before addData or ApiException, since both read
 * easyRecyclerView.
 */
package com.telnebex.field_video.ui

import androidx.recyclerview.widget.LinearLayoutManager
import com.app.base.base.BaseViewModel
import com.app.base.base.BaseVmActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.telnebex.field_video.R
import com.telnebex.field_video.view.rv.easy.EasyRecyclerView
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.xygg.library.TitleBar

abstract class ListActivity<VM : BaseViewModel, T> : BaseVmActivity<VM>() {

    /**
     * Built on first access, which is initRecyclerView attaching it to the list.
     */
    val adapter: BaseQuickAdapter<T, *>  by lazy {
        bindAdapter()
    }

    abstract fun bindAdapter(): BaseQuickAdapter<T, *>

    var titleBar: TitleBar? = null
    var easyRecyclerView: EasyRecyclerView? = null

    override fun initView() {
        titleBar = findViewById(R.id.titleBar)
        titleBar?.apply {
            setBackImageResource(R.drawable.ic_back)
        }
        initRecyclerView()
    }

    private fun initRecyclerView() {
        easyRecyclerView = findViewById(R.id.easy_recycler_view)
        easyRecyclerView?.apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = this@ListActivity.adapter
            setRefreshListener(object : OnRefreshListener {
                override fun onRefresh(it: RefreshLayout) {
                    page = 1
                    onRefreshData()

                }
            })
        }
        adapter.loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                page++
                onLoadMoreData()
            }
        })
    }

    fun addData(newData: List<T>?) {
        // The first result to arrive leaves the progress view and shows the list.
        if (easyRecyclerView?.isShowProgress!!) {
            easyRecyclerView?.showRecycler()
        }
        if (page == 1) {
            easyRecyclerView?.swipeToRefresh?.finishRefresh()
            adapter.setList(newData)
        } else {
            // A null or empty later page ends load-more. For example, if page 3 returns nothing,
            // the end state shows and the rows from pages 1 and 2 stay.
            if (newData == null || newData.isEmpty()) {
                adapter.loadMoreModule.loadMoreEnd()
            } else {
                adapter.addData(newData)
                adapter.loadMoreModule.loadMoreComplete()
            }
        }
    }

    abstract fun onRefreshData()

    abstract fun onLoadMoreData()

    override fun ApiException(error: String?) {
        super.ApiException(error)
        // Only a failure while progress is still showing, such as on the first load, switches to
        // the empty view. A failed later page leaves the list in place.
        if (easyRecyclerView?.isShowProgress!!) {
            easyRecyclerView?.showEmpty()
        }
    }
}
