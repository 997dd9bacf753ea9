/*
 * Binds each recommended video to a grid card showing its cover, the uploader's avatar, nickname
 * and title, and gives each card two tap targets. A tap on the card opens VideoDetailActivity with
 * the video's id and cover image as extras. A tap on the avatar opens the uploader's
 * HomePageActivity.
 */
package com.telnebex.field_video.ui.main.home.adapter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.cardview.widget.CardView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.WorksHomeBean
import com.telnebex.field_video.ui.homepage.HomePageActivity
import com.telnebex.field_video.ui.main.home.VideoDetailActivity
import com.telnebex.motorsport.util.ext.clickWithAnim
import com.telnebex.motorsport.util.ext.clickWithTrigger
import com.telnebex.motorsport.util.ext.loadCircle
import com.telnebex.motorsport.util.ext.loadRound

class HomeAdapterNews : BaseQuickAdapter<WorksHomeBean.RecommendVideoBean, BaseViewHolder>(R.layout.item_home6_gridvideo) {


    override fun convert(holder: BaseViewHolder, item: WorksHomeBean.RecommendVideoBean) {
        val mItemVideoCover = holder.getView<ImageView>(R.id.mItemVideoCover)
        mItemVideoCover.loadRound(item.cover_image, 0)
        val mIvAvatar = holder.getView<ImageView>(R.id.mIvAvatar)
        mIvAvatar.loadCircle(item.customer.avatar)
        holder
            .setText(R.id.mTvNickName, item.customer.nickname)
            .setText(R.id.tvTitle, item.title)

        // The lambda captures the item of this convert call, so the card opens the video it was
        // last bound to.
        holder.getView<CardView>(R.id.cl).clickWithAnim(scale = 0.96f) {
            val extrasBundle: Bundle = Bundle().apply {
                // VideoDetailActivity must read the same keys, video_id and coverImage, to find
                // the video.
                putInt("video_id",item.id)
                putString("coverImage",item.cover_image)
            }
            val intent = Intent(context, VideoDetailActivity::class.java)
            // Android refuses to start an activity from a non-Activity context unless
            // FLAG_ACTIVITY_NEW_TASK is set. An Activity context starts it in its current task.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtras(extrasBundle)
            context.startActivity(intent)
        }

        mIvAvatar.clickWithTrigger {
            HomePageActivity.start(context, false, item.customer.id)
        }
    }

}
