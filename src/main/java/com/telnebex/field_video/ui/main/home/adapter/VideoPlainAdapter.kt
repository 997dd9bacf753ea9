/*
 * Binds comment-style entries to rows with the author's avatar, nickname, time, text and like
 * count. The like counter can be hidden for every row through showLikeView, or for single items
 * through showLike. Its colour and icon follow whether the item is liked.
 */
package com.telnebex.field_video.ui.main.home.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.VideoPlainBean
import com.telnebex.field_video.util.DrawableUtil
import com.telnebex.motorsport.util.ext.loadCircle

/**
 * showLikeView is a var, so a change after construction applies only to rows bound after it.
 */
class VideoPlainAdapter(var showLikeView: Boolean = true) :
    BaseQuickAdapter<VideoPlainBean, BaseViewHolder>(R.layout.item_video_plain), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: VideoPlainBean) {
        holder
            .getView<ImageView>(R.id.mIvAvatar)
            .loadCircle(item.customer?.avatar.toString())
        holder
            .setText(R.id.mTvName, item.customer?.nickname)
            .setText(R.id.mTvTime, item.add_time)
            .setText(R.id.mTvContent, item.content)
            .setText(R.id.tvZan, item.like_num.toString())
        // When showLikeView is false, the counter is hidden on every row. When it is true,
        // item.showLike decides. INVISIBLE keeps the counter's space in the layout.
        val tvZan = holder.getView<TextView>(R.id.tvZan).apply {
            if (showLikeView) {
                if (item.showLike) visibility = View.VISIBLE
                else visibility = View.INVISIBLE
            } else visibility = View.INVISIBLE
        }
        // Only is_like == 1 counts as liked; any other value gets the black, unliked look. Both
        // branches set the colour and the icon, so a reused row never keeps the last item's state.
        if (item.is_like == 1) {
            tvZan.setTextColor(ContextCompat.getColor(context, R.color.red))
            DrawableUtil.setRightDrawable(tvZan, ContextCompat.getDrawable(context,R.drawable.ic_zan))
        } else {
            tvZan.setTextColor(ContextCompat.getColor(context, R.color.black))
            DrawableUtil.setRightDrawable(tvZan,ContextCompat.getDrawable(context,R.drawable.ic_un_zan))
        }
    }
}
