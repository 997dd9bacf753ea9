/*
 * Shows the paged watch history as works and lets the user clear it. The title bar's menu opens a
 * confirmation dialog, and accepting it calls view_del. When removeLiveData fires, the adapter is
 * given a new empty list instead of reloading. Pages arrive through dataLiveData and are added
 * with ListActivity's addData.
 */
package com.telnebex.field_video.ui.main.mine

import android.graphics.Color
import com.lxj.xpopup.XPopup
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.WorksBean
import com.telnebex.field_video.ui.ListActivity
import com.telnebex.field_video.ui.homepage.CommonWorksAdapter
import com.telnebex.field_video.ui.main.mine.vm.HistoryViewModel

class HistoryActivity : ListActivity<HistoryViewModel, WorksBean>() {
    override fun getLayout(): Int = R.layout.activity_favo
    override fun bindAdapter(): CommonWorksAdapter = CommonWorksAdapter(null)

    override fun viewModelClass(): Class<HistoryViewModel> = HistoryViewModel::class.java

    override fun initData() {

    }

    override fun initView() {
        super.initView()
        titleBar?.run {
            setTitleText("历史")
            setMenuImageResource(R.drawable.ic_delete)
            registerListener {
                // Menu button clears the watch history after confirmation
                onMenuListener {
                    XPopup.Builder(context)
                        .asConfirm("提示","确认清空历史观看数据？"){
                            mViewModel.view_del()
                        }.show()
                }
                onBackListener {
                    finish()
                }
            }
        }

        easyRecyclerView?.setBackgroundColor(Color.parseColor("#F5F5F5"))
        easyRecyclerView?.showProgress()
        // The first load asks for page 1 directly, while refresh and load more pass the page value
        // kept by ListActivity.
        mViewModel.getListData(1)
    }

    override fun initListener() {}

    override fun observe() {
        super.observe()
        mViewModel.dataLiveData.observe(this) {
            addData(it)
        }
        mViewModel.removeLiveData.observe(this) {
            // The emitted value is ignored, so any removal result empties every row.
            adapter.setNewInstance(mutableListOf())
        }
    }

    override fun onRefreshData() {
        mViewModel.getListData(page)
    }

    override fun onLoadMoreData() {
        mViewModel.getListData(page)
    }
}
