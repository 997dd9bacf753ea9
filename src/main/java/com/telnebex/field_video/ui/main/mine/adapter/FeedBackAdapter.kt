/*
 * Fills each feedback-history row with the sender's circular avatar, nickname, feedback text and
 * time, all read from the row's FeedBackBean.
 */
package com.telnebex.field_video.ui.main.mine.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.FeedBackBean
import com.telnebex.motorsport.util.ext.loadCircle

/**
 * 反馈记录适配器
 **/
class FeedBackAdapter : BaseQuickAdapter<FeedBackBean, BaseViewHolder>(R.layout.item_feed_back) {

    override fun convert(holder: BaseViewHolder, data: FeedBackBean) {
        // The avatar and the nickname both come from the nested customer object rather than the
        // bean itself.
        holder.getView<ImageView>(R.id.mIvHead).loadCircle(data.customer.avatar)
        holder.setText(R.id.tvNickName, data.customer.nickname)
            .setText(R.id.tvDesc, data.content)
            .setText(R.id.tvTime, data.add_time)
    }
}
