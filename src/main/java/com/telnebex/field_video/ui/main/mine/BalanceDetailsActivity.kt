/*
 * Shows a paged list of balance log entries with pull-to-refresh. initView must set the lateinit
 * balanceAdapter before initListener touches it, or the access throws. A refresh turns load more
 * back on, clears the list and fetches the first batch. Two live data streams append each batch
 * and switch load more off when the batch looks like the end.
 */
package com.telnebex.field_video.ui.main.mine

import com.app.base.base.BaseVmActivity
import com.telnebex.field_video.R
import com.telnebex.field_video.ui.main.mine.adapter.BalanceAdapter
import com.telnebex.field_video.ui.main.mine.vm.BalanceDetailsModel
import kotlinx.android.synthetic.main.activity_balance_details.*

class BalanceDetailsActivity : BaseVmActivity<BalanceDetailsModel>() {

    lateinit var balanceAdapter: BalanceAdapter
    override fun viewModelClass(): Class<BalanceDetailsModel> {
        return BalanceDetailsModel::class.java
    }

    override fun getLayout(): Int {
        return R.layout.activity_balance_details
    }

    override fun initData() {

        mViewModel.getPayDetailLog()
    }

    override fun initView() {
        balanceAdapter = BalanceAdapter()
        easyRecyclerView?.setAdapter(balanceAdapter)
        easyRecyclerView?.showProgress()
    }

    override fun initListener() {
        easyRecyclerView.setRefreshListener {
            balanceAdapter.loadMoreModule.isEnableLoadMore = true
            balanceAdapter.setList(null)
            mViewModel.getPayDetailLog()
        }
        balanceAdapter.loadMoreModule.isAutoLoadMore = true
        balanceAdapter.loadMoreModule.setOnLoadMoreListener {
            mViewModel.loadMorePayDetailLog()
        }
        mViewModel.payDetialLogLiveData.observe(this) {
            balanceAdapter?.addData(it.data)
            // A first batch of 1 to 9 entries counts as the only page, so load more is turned off.
            // With 10 or more entries, or with none, it stays on.
            if (it.data.isNotEmpty() && it.data.size < 10) {
                balanceAdapter.loadMoreModule.isEnableLoadMore = false
            }
        }
        mViewModel.payDetialLogLoadMoreLiveData.observe(this) {
            balanceAdapter?.addData(it.data)
            // Load more stops only when a further batch comes back empty, and loadMoreComplete
            // then clears the loading state in either case.
            if (it.data.isEmpty()) {
                balanceAdapter.loadMoreModule.isEnableLoadMore = false
            }
            balanceAdapter.loadMoreModule?.loadMoreComplete()
        }
    }
}
