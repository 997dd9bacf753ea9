/*
 * Binds each row of a paged list that pairs a user's comment with a video. The row shows the
 * commenter's circular avatar, nickname, time and text, and the video's rounded cover, title and
 * uploader line.
 */
package com.telnebex.field_video.ui.main.mine.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.PlainListBean
import com.telnebex.motorsport.util.ext.loadCircle
import com.telnebex.motorsport.util.ext.loadRound

/**
 * 批评适配器
 **/
class PlainAdapter : BaseQuickAdapter<PlainListBean, BaseViewHolder>(R.layout.item_plain),
    LoadMoreModule {
    override fun convert(holder: BaseViewHolder, data: PlainListBean) {
        holder.getView<ImageView>(R.id.mIvHead).loadCircle(data.customer_avatar)
        holder.getView<ImageView>(R.id.mIvImg).loadRound(data.video.cover_image)
        // In this chain, tvIntro gets the uploader's nickname alone when ic_intro is null.
        // Otherwise it gets the nickname, a hyphen and ic_intro: nickname "A" with intro "B" gives
        // "A-B".
        holder.setText(R.id.tvNickName, data.customer_nickname)
            .setText(R.id.tvTime, data.add_time)
            .setText(R.id.tvDesc, data.content)
            .setText(R.id.tvTitle, data.video.title)
            .setText(R.id.tvIntro, data.video.customer.nickname + if (data.video.customer.ic_intro == null) "" else "-" + data.video.customer.ic_intro)
    }
}
