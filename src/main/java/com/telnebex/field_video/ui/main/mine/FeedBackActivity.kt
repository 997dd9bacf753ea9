/*
 * Shows the user's earlier feedback entries in a list and lets them send a new one. initView
 * attaches the adapter, shows a progress state and asks the view model for the list. The send
 * button passes non-empty text to addFeedBack. When the add result arrives, the input is cleared
 * and the list is requested again, so the screen updates through the same dataLiveData observer.
 */
package com.telnebex.field_video.ui.main.mine

import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.base.base.BaseVmActivity
import com.coorchice.library.SuperTextView
import com.telnebex.field_video.R
import com.telnebex.field_video.ui.main.mine.adapter.FeedBackAdapter
import com.telnebex.field_video.ui.main.mine.vm.FeedBackViewModel
import com.telnebex.field_video.view.rv.easy.EasyRecyclerView
import com.telnebex.motorsport.util.ext.clickWithTrigger
import com.telnebex.motorsport.util.ext.toast

class FeedBackActivity : BaseVmActivity<FeedBackViewModel>() {
    lateinit var adapter: FeedBackAdapter
    override fun getLayout(): Int = R.layout.activity_feed_back

    override fun viewModelClass(): Class<FeedBackViewModel> = FeedBackViewModel::class.java

    override fun initData() {
    }

    override fun initView() {
        adapter = FeedBackAdapter()
        val easyRecyclerView = findViewById<EasyRecyclerView>(R.id.easyRecyclerView)
        easyRecyclerView?.run {
            layoutManager = LinearLayoutManager(activity)
            // Inside run, a bare adapter names the EasyRecyclerView's own property, so the
            // activity's field has to be qualified to attach it.
            adapter = this@FeedBackActivity.adapter
        }
        findViewById<EasyRecyclerView>(R.id.easyRecyclerView).showProgress()
        mViewModel.getListData()
    }

    override fun initListener() {
        findViewById<SuperTextView>(R.id.tvSend).clickWithTrigger {
            val content = findViewById<EditText>(R.id.etContent).text.toString()
            // Only a zero-length string is rejected; text made only of spaces is still sent.
            if (content.isEmpty()) {
                toast("请输入反馈内容")
            } else {
                hideShowKeyboard()
                mViewModel.addFeedBack(content)
            }
        }
    }

    override fun observe() {
        super.observe()
        mViewModel.dataLiveData.observe(this) {
            if (it.size > 0) {
                // Newest entries come first; show them at the bottom and scroll there
                val newList = it.reversed()
                adapter.setList(newList)
                // The list is non-empty in this branch, so the last index is valid: with 5 entries
                // it scrolls to position 4.
                findViewById<EasyRecyclerView>(R.id.easyRecyclerView)!!.recyclerView.smoothScrollToPosition(
                    adapter.data.size - 1
                )
            } else {
                findViewById<EasyRecyclerView>(R.id.easyRecyclerView)?.showRecycler()
            }
        }
        mViewModel.addLiveData.observe(this) {
            findViewById<EditText>(R.id.etContent).setText("")
            findViewById<EditText>(R.id.etContent).clearFocus()
            mViewModel.getListData(false)
        }
    }
}
