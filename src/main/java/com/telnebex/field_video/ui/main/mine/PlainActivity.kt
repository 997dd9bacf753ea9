/*
 * Shows a list of PlainListBean entries on top of ListActivity, which owns the paging and receives
 * each result through addData. The first page is requested from initView, and the refresh and
 * load-more hooks request the inherited page. A child tap on the card opens the video detail with
 * its cover image, and a tap on the avatar opens the commenter's home page. A tap on the delete
 * icon asks for confirmation and then calls comment_del with the comment id and the row position.
 * The row leaves the list only when removeLiveData reports that position back.
 */
package com.telnebex.field_video.ui.main.mine

import android.graphics.Color

import androidx.lifecycle.Observer

import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.PlainListBean
import com.telnebex.field_video.ui.ListActivity
import com.telnebex.field_video.ui.homepage.HomePageActivity
import com.telnebex.field_video.ui.main.home.VideoDetailActivity
import com.telnebex.field_video.ui.main.mine.adapter.PlainAdapter
import com.telnebex.field_video.ui.main.mine.vm.PlainViewModel

class PlainActivity : ListActivity<PlainViewModel, PlainListBean>() {

    override fun getLayout(): Int {
        return R.layout.activity_favo
    }

    override fun viewModelClass() = PlainViewModel::class.java

    /**
     * This is left empty because the first request is made from initView instead.
     */
    override fun initData() {}

    override fun bindAdapter(): PlainAdapter = PlainAdapter()

    override fun initView() {
        super.initView()
        titleBar?.setTitleText("\u8bc4\u8bba")
        easyRecyclerView?.setBackgroundColor(Color.parseColor("#F5F5F5"))
        easyRecyclerView?.showProgress()
        // The first load passes a literal 1 rather than reading the page field.
        mViewModel.getListData(1)
    }

    override fun initListener() {
        // Only these three ids raise child clicks, and the when in the listener below handles
        // exactly these ids.
        adapter.addChildClickViewIds(R.id.ivDelete, R.id.mIvHead, R.id.clCard)
        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.clCard -> VideoDetailActivity.start(
                    context,
                    adapter.data[position].video_id,
                    adapter.data[position].video.cover_image
                )
                R.id.mIvHead -> HomePageActivity.start(
                    context,
                    false,
                    adapter.data[position].customer_id
                )
                R.id.ivDelete -> {
                    XPopup.Builder(context)
                        .asConfirm("提示", "是否删除评论？",
                            object : OnConfirmListener {
                                override fun onConfirm() {
                                    // The row position is sent along with the id so that the
                                    // removal result can name the row directly, without searching
                                    // the list by comment id.
                                    mViewModel.comment_del(
                                        adapter.data[position].comment_id,
                                        position
                                    )
                                }
                            })
                        .show()
                }
            }
        }
    }


    override fun observe() {
        super.observe()
        mViewModel.dataLiveData.observe(this, object : Observer<List<PlainListBean>?> {
            override fun onChanged(t: List<PlainListBean>?) {
                addData(t)
            }
        })
        mViewModel.removeLiveData.observe(this, object : Observer<Int> {
            override fun onChanged(position: Int) {
                // The adapter position passed to comment_del.
                adapter.removeAt(position)
            }
        })
    }

    /**
     * This hook and onLoadMoreData send the same request. Which page gets fetched depends only on
     * the value ListActivity holds in page at call time.
     */
    override fun onRefreshData() {
        mViewModel.getListData(page)
    }

    override fun onLoadMoreData() {
        mViewModel.getListData(page)
    }
}
