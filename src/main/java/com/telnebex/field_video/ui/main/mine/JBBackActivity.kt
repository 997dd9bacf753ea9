/*
 * Shows the feedback list with a send box. initView creates the adapter, shows progress and
 * requests the list. The observers show the result in reverse order and scroll to its end. Sending
 * non-empty text calls addFeedBack, and once addLiveData fires, the input is cleared and the list
 * is reloaded.
 */
package com.telnebex.field_video.ui.main.mine

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.base.base.BaseVmActivity
import com.telnebex.field_video.R
import com.telnebex.field_video.ui.main.mine.adapter.FeedBackAdapter
import com.telnebex.field_video.ui.main.mine.vm.FeedBackViewModel
import com.telnebex.motorsport.util.ext.clickWithTrigger
import com.telnebex.motorsport.util.ext.toast
import kotlinx.android.synthetic.main.activity_jb_back.*

/**
 *举报反馈
 */
class JBBackActivity : BaseVmActivity<FeedBackViewModel>() {
    // Assigned in initView, before any observer can use it.
    lateinit var adapter: FeedBackAdapter
    override fun getLayout(): Int {
        return R.layout.activity_jb_back
    }

    override fun initData() {
    }

    override fun initView() {
        adapter = FeedBackAdapter()
        easyRecyclerView?.apply {
            layoutManager = LinearLayoutManager(activity)
            // The qualifier is needed because inside apply a bare adapter would mean the
            // recycler's own adapter property.
            adapter = this@JBBackActivity.adapter
        }
        easyRecyclerView.showProgress()
        mViewModel.getListData()
    }

    override fun initListener() {
        tvSend.clickWithTrigger {
            val content = etContent.text.toString()
            // Only fully empty text is rejected, so whitespace-only content is still sent.
            if (content.length==0){
                toast("请输入反馈内容")
                return@clickWithTrigger
            }
            hideShowKeyboard()
            mViewModel.addFeedBack(content)
        }
    }

    override fun observe() {
        super.observe()
        mViewModel.dataLiveData.observe(this, Observer {
            if(it.size>0){
                // The list is shown reversed. With 5 items, the scroll target is position 4, the
                // bottom row.
                adapter.setList(it.reversed())
                easyRecyclerView.recyclerView.smoothScrollToPosition(adapter.data.size - 1)
            }else easyRecyclerView?.showRecycler()
        })
        mViewModel.addLiveData.observe(this, Observer {
            etContent.setText("")
            etContent.clearFocus()
            // Reloads the list after a successful add.
            mViewModel.getListData(false)
        })
    }

    override fun viewModelClass(): Class<FeedBackViewModel> {
        return FeedBackViewModel::class.java
    }
}
