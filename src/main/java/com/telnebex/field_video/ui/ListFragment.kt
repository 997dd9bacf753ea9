/*
 * Fragment base for a paged list. The subclass supplies the adapter and the two fetches, and
 * returns each page through addData. Refresh sets the page counter to 1 and load-more increments
 * it. addData uses that counter to replace the list on page 1, or to append or end loading on
 * later pages. The fragment's view must exist when initView runs.
 */
package com.telnebex.field_video.ui

import androidx.recyclerview.widget.LinearLayoutManager
import com.app.base.base.BaseViewModel
import com.app.base.base.BaseVmFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.telnebex.field_video.R
import com.telnebex.field_video.view.rv.easy.EasyRecyclerView
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.xygg.library.TitleBar

abstract class ListFragment<VM : BaseViewModel, T> : BaseVmFragment<VM>() {

    val adapter: BaseQuickAdapter<T, *> by lazy {
        bindAdapter()
    }

    abstract fun bindAdapter(): BaseQuickAdapter<T, *>

    var titleBar: TitleBar? = null
    var easyRecyclerView: EasyRecyclerView? = null
    /**
     * Kept as a field so code outside initRecyclerView can reach the list's layout manager.
     */
    var layoutManager: LinearLayoutManager? = null

    override fun initView() {
        initRecyclerView()
    }

    private fun initRecyclerView() {
        // Looked up in this fragment's own views, so that layout must contain easy_recycler_view.
        easyRecyclerView = view?.findViewById(R.id.easy_recycler_view)
        easyRecyclerView?.apply {
            // Inside apply, a bare layoutManager means the recycler's own property. The field is
            // therefore qualified with this@ListFragment, then handed to the recycler.
            this@ListFragment.layoutManager = LinearLayoutManager(activity)
            this.layoutManager = this@ListFragment.layoutManager
            adapter = this@ListFragment.adapter
            setRefreshListener(object : OnRefreshListener {
                override fun onRefresh(it: RefreshLayout) {
                    page = 1
                    onRefreshData()
                }
            })
        }
        adapter?.loadMoreModule?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                page++
                onLoadMoreData()
            }
        })
    }

    fun addData(newData: ArrayList<T>?) {
        if (page == 1) {
            easyRecyclerView?.swipeToRefresh?.finishRefresh()
            // Page 1 replaces all rows and stops the refresh animation, so a refresh never mixes
            // old rows with new ones.
            adapter.setNewData(newData)
        } else {
            if (newData == null || newData.isEmpty()) {
                adapter?.loadMoreModule?.loadMoreEnd()
            } else {
                adapter?.addData(newData)
                adapter?.loadMoreModule?.loadMoreComplete()
            }
        }
    }

    abstract fun onRefreshData()

    abstract fun onLoadMoreData()
}
