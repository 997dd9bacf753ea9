/*
 * Binds WorksBean items into card rows: a rounded cover, a circular author avatar, and text fields
 * for the author name, content, title, time and tag string. Tapping the card plays a 0.96 scale
 * animation and opens VideoDetailActivity with the video id and cover URL as extras. Tapping the
 * avatar opens HomePageActivity for the author's customer id. Nothing is kept between rows; every
 * view and listener is set again on each bind, so a recycled row acts only on the item bound last.
 */
package com.telnebex.field_video.ui.main.home.adapter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.WorksBean
import com.telnebex.field_video.ui.homepage.HomePageActivity
import com.telnebex.field_video.ui.main.home.VideoDetailActivity
import com.telnebex.motorsport.util.ext.clickWithAnim
import com.telnebex.motorsport.util.ext.clickWithTrigger
import com.telnebex.motorsport.util.ext.loadCircle
import com.telnebex.motorsport.util.ext.loadRound

/**
 * @desc 首页视频列表适配器
 * @desc 该类已经修改为HomeAdapter2
 */
@Deprecated("该类已经修改为HomeAdapter2")
class HomeAdapter2 : BaseQuickAdapter<WorksBean, BaseViewHolder>(R.layout.item_home2),
    LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: WorksBean) {
        val L_cover: ImageView = helper.getView(R.id.L_cover)
        // 8 is the value given to loadRound for the rounded corners.
        L_cover.loadRound(item.cover_image,8)
        val iv_head: ImageView = helper.getView(R.id.iv_head)
        iv_head.loadCircle(item.customer.avatar)
        // The setText calls chain, so all five fields on the holder are filled in one statement.
        helper.setText(R.id.tv_name, item.customer.nickname)
            .setText(R.id.tv_lable, item.content)
            .setText(R.id.tv_title, item.title)
            .setText(R.id.tv_time, item.add_time)
            .setText(R.id.tvLabels,item.tagStr)
        val clRoot = helper.getView<ConstraintLayout>(R.id.cl)
        clRoot.clickWithAnim(scale = 0.96f) {
            val bundle = Bundle()
            // The detail screen gets the id under "video_id" and the cover URL under "coverImage".
            bundle.putInt("video_id", item.id)
            bundle.putString("coverImage", item.cover_image)
            val intent = Intent(context, VideoDetailActivity::class.java)
            // a non-activity context needs a new task to start an activity
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtras(bundle)
            // The activity is started from the adapter's context, with the flag added above when
            // that context is not an Activity.
            context.startActivity(intent)
        }
        iv_head.clickWithTrigger {
            // Passes the adapter context, false, and the author's customer id.
            HomePageActivity.start(context, false, item.customer.id)
        }
    }
}
