package com.telnebex.field_video.ui.main.mine

import android.graphics.Color
import com.lxj.xpopup.XPopup
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.NoticeBean
import com.telnebex.field_video.ui.ListActivity
import com.telnebex.field_video.ui.main.home.VideoDetailActivity
import com.telnebex.field_video.ui.main.mine.adapter.NoticeAdapter
import com.telnebex.field_video.ui.main.mine.vm.NoticeViewModel

/**
 * 消息通知: the user's notices (user/notice_list), paged. "查看" (tvLook, notices of type 2..4 about a
 * video) opens that video; a long press on such a notice deletes it (video/comment_del with its video_id).
 */
class NoticeListActivity : ListActivity<NoticeViewModel, NoticeBean>() {

    override fun getLayout(): Int = R.layout.activity_favo

    override fun viewModelClass(): Class<NoticeViewModel> = NoticeViewModel::class.java

    override fun bindAdapter(): NoticeAdapter = NoticeAdapter()

    override fun initData() {}

    override fun initView() {
        super.initView()
        titleBar?.setTitleText("消息通知")
        easyRecyclerView?.setBackgroundColor(Color.parseColor("#F5F5F5"))
        easyRecyclerView?.showProgress()
        mViewModel.getListData(1)
    }

    override fun initListener() {
        adapter.addChildClickViewIds(R.id.tvLook)
        adapter.setOnItemChildClickListener { _, _, position ->
            val item = adapter.data[position]
            if (item.video_id != 0) VideoDetailActivity.start(context, item.video_id, "")
        }
        adapter.setOnItemLongClickListener { _, _, position ->
            val item = adapter.data[position]
            if (item.video_id != 0) {
                XPopup.Builder(context).asConfirm("提示", "是否删除该消息？") {
                    mViewModel.comment_del(item.video_id, position)
                }.show()
            }
            true
        }
    }

    override fun observe() {
        super.observe()
        mViewModel.dataLiveData.observe(this) {
            addData(it)
        }
        // The server drops every notice of the caller on that video: the list is fetched again to show what it holds.
        mViewModel.removeLiveData.observe(this) {
            page = 1
            onRefreshData()
        }
    }

    override fun onRefreshData() {
        mViewModel.getListData(page)
    }

    override fun onLoadMoreData() {
        mViewModel.getListData(page)
    }
}
