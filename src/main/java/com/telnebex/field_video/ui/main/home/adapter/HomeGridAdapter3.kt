/*
 * Shows one tag group's videos as a grid of at most eight cards, each with cover, uploader avatar,
 * nickname and title. HomeGroupAdapter3 creates one of these for every group it binds, passing in
 * that group's video_list. A tap on a card opens VideoDetailActivity with the video's id and
 * cover. A tap on an avatar opens the uploader's home page.
 */
package com.telnebex.field_video.ui.main.home.adapter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.cardview.widget.CardView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.WorksHomeBean
import com.telnebex.field_video.ui.homepage.HomePageActivity
import com.telnebex.field_video.ui.main.home.VideoDetailActivity
import com.telnebex.motorsport.util.ext.clickWithAnim
import com.telnebex.motorsport.util.ext.clickWithTrigger
import com.telnebex.motorsport.util.ext.loadCircle
import com.telnebex.motorsport.util.ext.loadRound
import kotlin.math.min

/**
 * The given list becomes the adapter's data and is read by getItemCount and convert.
 */
class HomeGridAdapter3  constructor(data: MutableList<WorksHomeBean.TagVideoBean.VideoListBean>) :
    BaseQuickAdapter<WorksHomeBean.TagVideoBean.VideoListBean, BaseViewHolder>(R.layout.item_home3_grid, data),LoadMoreModule {

    // Shows at most 8 videos per group
    override fun getItemCount(): Int {
        // For example, 12 videos give 8 cards, 5 give 5, and an empty list gives 0. Items past the
        // eighth stay in data but are never bound.
        return min(data.size,8)
    }
    override fun convert(holder: BaseViewHolder, item: WorksHomeBean.TagVideoBean.VideoListBean) {
        val mItemVideoCover = holder.getView<ImageView>(R.id.mItemVideoCover)
        mItemVideoCover.loadRound(item.cover_image, 0)

        val mIvAvatar = holder.getView<ImageView>(R.id.mIvAvatar)
        mIvAvatar.loadCircle(item.customer.avatar)

        holder
            .setText(R.id.mTvNickName, item.customer.nickname)
            .setText(R.id.mTvTitle, item.title)


        // The lambda captures this bind's item, so a reused card opens the video it now shows.
        holder.getView<CardView>(R.id.cl).clickWithAnim(scale = 0.96f) {
            val extrasBundle: Bundle = Bundle().apply {
                putInt("video_id",item.id)
                putString("coverImage",item.cover_image)
            }
            val intent = Intent(context, VideoDetailActivity::class.java)
            // Without FLAG_ACTIVITY_NEW_TASK, Android refuses a start from a non-Activity context.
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
