/*
 * Shows a paged list of FsListBean rows loaded through FsListViewModel with list index 2, for the
 * customer id held by the hosting HzActivity. onRefreshData resets to page 1 and requests data,
 * while onLoadMoreData requests the current page. Each result arriving on dataLiveData is appended
 * through addData. Tapping a row opens the video detail for that row's video_id. Tapping its head
 * image opens HomePageActivity for that row's customer_id.
 */
package com.telnebex.field_video.ui.main.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.FsListBean
import com.telnebex.field_video.ui.ListFragment
import com.telnebex.field_video.ui.homepage.HomePageActivity
import com.telnebex.field_video.ui.main.home.VideoDetailActivity
import com.telnebex.field_video.ui.main.mine.adapter.FsListAdapter
import com.telnebex.field_video.ui.main.mine.vm.FsListViewModel

class HzFragment : ListFragment<FsListViewModel, FsListBean>() {
    /**
     * Starts at 0 and is sent as the type filter with every request.
     */
    var type = 0
    var hzAct: HzActivity? = null
    protected override fun getLayout(): Int {
        return R.layout.easy_rv
    }

    override fun bindAdapter(): FsListAdapter {
        return FsListAdapter(index, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be an HzActivity, or this cast throws ClassCastException.
        hzAct = context as HzActivity
    }

    /**
     * Always 2. It is passed both to the adapter and to every getListData call, so the list kind
     * and its layout agree.
     */
    val index: Int
        get() = 2

    override fun onRefreshData() {
        page = 1
        // If hzAct is null, customer id 0 is sent.
        mViewModel.getListData(index, page, type, hzAct?.customer_id ?: 0)
    }

    override fun onLoadMoreData() {
        // ListFragment has already advanced page before calling this, so it asks for the following page.
        mViewModel.getListData(index, page, type, hzAct?.customer_id ?: 0)
    }

    override fun viewModelClass(): Class<FsListViewModel> {
        return FsListViewModel::class.java
    }

    override fun initData() {
        // Loading page 1 right away fills the list without waiting for a pull to refresh.
        onRefreshData()
    }

    override fun initView() {
        super.initView()
        // The progress view stays up until the first data arrives.
        easyRecyclerView?.showProgress()
    }

    override fun initListener() {
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // position indexes this fragment's adapter data, so the item is the tapped row.
                val video_id = this@HzFragment.adapter.data[position].video_id
                VideoDetailActivity.start(context!!, video_id, "")
            }
        })
        // The child click listener below fires only for views registered here, so taps on mIvHead
        // open the profile and do not trigger the row click.
        adapter.addChildClickViewIds(R.id.mIvHead)
        adapter.setOnItemChildClickListener { _, _, position ->
            val customer_id = this@HzFragment.adapter.data[position].customer_id
            val bundle = Bundle()
            // The opened homepage is always treated as another user's page, not the viewer's own.
            bundle.putBoolean("isMy", false)
            bundle.putInt("customer_id", customer_id)

            val intent = Intent(activity, HomePageActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    override fun observe() {
        super.observe()
        // The cast assumes the view model posts an ArrayList.
        mViewModel.dataLiveData.observe(this) { data ->
            addData(
                data as ArrayList<FsListBean>
            )
        }
    }
}
