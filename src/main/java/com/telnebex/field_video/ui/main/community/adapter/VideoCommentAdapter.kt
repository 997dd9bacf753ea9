/*
 * Binds comment entries into item_video_plain rows showing the avatar, nickname, time, text and
 * like count. The like count's colour and right-hand drawable are chosen from is_like on every
 * bind.
 */
package com.telnebex.field_video.ui.main.community.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.CommunityXCCommentBean
import com.telnebex.field_video.util.DrawableUtil
import com.telnebex.motorsport.util.ext.loadCircle

class VideoCommentAdapter : BaseQuickAdapter<CommunityXCCommentBean, BaseViewHolder>(R.layout.item_video_plain), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: CommunityXCCommentBean) {
        holder.getView<ImageView>(R.id.ivAvatar).loadCircle(item.avatar.toString())
        holder.setText(R.id.tvName,item.nickname)
            .setText(R.id.tvTime,item.add_time)
            .setText(R.id.tvContent,item.content)
            .setText(R.id.tvZan,item.like_num.toString())
        val tvZan=holder.getView<TextView>(R.id.tvZan)
        // Visibility is set on each bind, so a reused holder always shows the like count.
        tvZan.visibility= View.VISIBLE
        // Only is_like equal to 1 counts as liked, and any other value, such as 0 or 2, gets the
        // black unliked style. Each branch sets both the colour and the drawable, so nothing
        // carries over from a reused holder.
        if(item.is_like==1){
            tvZan.setTextColor(ContextCompat.getColor(context, R.color.red))
            DrawableUtil.setRightDrawable(tvZan,ContextCompat.getDrawable(context, R.drawable.ic_zan))
        }else{
            tvZan.setTextColor(ContextCompat.getColor(context, R.color.black))
            DrawableUtil.setRightDrawable(tvZan,ContextCompat.getDrawable(context, R.drawable.ic_un_zan))
        }
    }
}
