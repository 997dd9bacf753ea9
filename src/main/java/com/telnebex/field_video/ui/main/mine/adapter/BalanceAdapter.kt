/*
 * Shows each balance-detail record of a paged list in one text view, stacking its type text,
 * changed amount and remark; LoadMoreModule lets the list take further pages.
 */
package com.telnebex.field_video.ui.main.mine.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.PayDetailLogBean

/**
 * 余额明细适配器
 **/
class BalanceAdapter :
    BaseQuickAdapter<PayDetailLogBean.DataBean, BaseViewHolder>(R.layout.item_balance_details),
    LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: PayDetailLogBean.DataBean) {
        // Example: type text "A", amount "10" and remark "B" give three lines: "A", "10", "备注:B".
        val content = String.format("%s\n%s\n备注:%s", item.type_text, item.change_money, item.remarks)
        holder.setText(R.id.tvContent, content)
    }
}
