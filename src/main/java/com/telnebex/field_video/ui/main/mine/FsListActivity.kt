/*
 * Shows a paged list of users for one of three relations chosen by the index extra, either for the
 * current user or for another customer. initData reads index, customer_id and isMy from the
 * intent, and these values choose the title, the adapter's setup and the request sent to
 * FsListViewModel. Rows can be removed through their delete button. In the user's own follow list,
 * a row is also removed when a BUS_GZ event arrives, and both paths remove the row by position.
 */
package com.telnebex.field_video.ui.main.mine

import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.jeremyliao.liveeventbus.LiveEventBus
import com.telnebex.field_video.Constant
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.FsListBean
import com.telnebex.field_video.ui.ListActivity
import com.telnebex.field_video.ui.homepage.HomePageActivity
import com.telnebex.field_video.ui.main.find.organ.ChangeGzBean
import com.telnebex.field_video.ui.main.mine.adapter.FsListAdapter
import com.telnebex.field_video.ui.main.mine.vm.FsListViewModel

class FsListActivity : ListActivity<FsListViewModel, FsListBean>() {
    override fun getLayout(): Int = R.layout.activity_list
    var index = 0
    var customer_id = 0
    var isMy = false
    /**
     * The adapter captures index and isMy when it is built, so it holds the values set in initData
     * only if it is created after initData runs.
     */
    override fun bindAdapter(): FsListAdapter = FsListAdapter(index,isMy)

    override fun viewModelClass(): Class<FsListViewModel> =
        FsListViewModel::class.java

    override fun initData() {
        // index and isMy use !! and throw if the intent has no extras, while customer_id falls
        // back to 0.
        index = intent.extras!!.getInt("index", 0)
        customer_id = intent.extras?.getInt("customer_id",0) ?: 0
        isMy = intent.extras!!.getBoolean("isMy", false)
    }

    override fun initView() {
        super.initView()
        titleBar?.setTitleText(getTitleStr())
        findViewById<LinearLayout>(R.id.mShowRule)?.visibility = View.GONE
        easyRecyclerView?.recyclerView?.setBackgroundColor(ContextCompat.getColor(context,R.color.white))
        easyRecyclerView?.showProgress()
        mViewModel.getListData(index, page, customer_id = customer_id)
    }

    override fun initListener() {
        adapter.addChildClickViewIds(R.id.tvDel)
        adapter.setOnItemChildClickListener { _, _, position ->
            mViewModel.remove(index, adapter.data[position].customer_id, position)
        }

        adapter.setOnItemClickListener { _, view, position ->
            val customerId = adapter.data[position].customer_id
            HomePageActivity.start(context, false, customerId, position)
        }

    }

    override fun observe() {
        super.observe()
        mViewModel.dataLiveData.observe(this) {
            addData(it)
        }
        mViewModel.removeLiveData.observe(this) {
            adapter.removeAt(it)
        }
        // Only index 1 with isMy subscribes, so the other lists ignore BUS_GZ events.
        if (index == 1 && isMy){
            LiveEventBus.get(Constant.BUS_GZ, ChangeGzBean::class.java).observe(this){
                adapter.removeAt(it.position)
            }
        }
    }

    override fun onRefreshData() {
        mViewModel.getListData(index, page, customer_id = customer_id)
    }

    override fun onLoadMoreData() {
        mViewModel.getListData(index, page, customer_id = customer_id)
    }

    /**
     * Any index outside 0 to 2 gives an empty title.
     */
    fun getTitleStr(): String = when (index) {
        0 -> if (isMy) "我的粉丝" else "TA的粉丝"
        1 -> if (isMy) "我的关注" else "TA的关注"
        2 -> if (isMy) "我的获赞" else "TA的获赞"
        else -> ""
    }
}
