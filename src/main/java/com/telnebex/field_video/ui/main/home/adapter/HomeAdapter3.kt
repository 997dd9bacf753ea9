/*
 * Binds recommended videos from WorksHomeBean into card rows: a rounded cover, a circular avatar,
 * text fields and a LabelsView of hashtag labels built by getLables. Tapping the card opens
 * VideoDetailActivity with the video id and cover, and tapping the avatar opens the author's
 * HomePageActivity. Tapping a label opens VideoListActivity for that tag. The label's position
 * indexes straight into video_tag, which works because getLables adds one label per tag in the
 * same order.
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
import com.donkingliang.labels.LabelsView
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.WorksHomeBean
import com.telnebex.field_video.ui.homepage.HomePageActivity
import com.telnebex.field_video.ui.main.find.VideoListActivity
import com.telnebex.field_video.ui.main.home.VideoDetailActivity
import com.telnebex.motorsport.util.ext.clickWithAnim
import com.telnebex.motorsport.util.ext.clickWithTrigger
import com.telnebex.motorsport.util.ext.loadCircle
import com.telnebex.motorsport.util.ext.loadRound

@Deprecated("该类已经修改为HomeAdapter5")
class HomeAdapter3 :
    BaseQuickAdapter<WorksHomeBean.RecommendVideoBean, BaseViewHolder>(R.layout.item_home3),
    LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: WorksHomeBean.RecommendVideoBean) {
        val L_cover: ImageView = helper.getView(R.id.L_cover)
        L_cover.loadRound(item.cover_image,8)
        // The label view is fetched early but filled only after the click handlers are set.
        val labelsView: LabelsView = helper.getView(R.id.labelsTag)
        val iv_head: ImageView = helper.getView(R.id.iv_head)
        iv_head.loadCircle(item.customer.avatar)
        helper.setText(R.id.tv_name, item.customer.nickname)
            .setText(R.id.tv_lable, item.content)
            .setText(R.id.tv_title, item.title)
            .setText(R.id.tv_time, item.add_time)
        // The root here is a CardView, and it gets the same 0.96 scale tap animation as the other
        // adapters.
        val clRoot = helper.getView<CardView>(R.id.cl)
        clRoot.clickWithAnim(scale = 0.96f) {
            val bundle = Bundle()
            bundle.putInt("video_id", item.id)
            bundle.putString("coverImage", item.cover_image)
            val intent = Intent(context, VideoDetailActivity::class.java)
            // a non-activity context needs a new task to start an activity
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
        iv_head.clickWithTrigger {
            HomePageActivity.start(context, false, item.customer.id)
        }
        // Labels are replaced on every bind, so a recycled row shows only the current item's tags.
        labelsView.setLabels(getLables(item))
        labelsView.setOnLabelClickListener { label, data, position ->
            val bundle = Bundle()
            // The position reported by the label view matches the index in video_tag because the
            // labels list was built from that list in order.
            bundle.putInt("tag_id", item.video_tag[position].tag_id)
            bundle.putString("title", "${item.video_tag[position].tag_name}")
            // The tag id and name go to VideoListActivity under "tag_id" and "title"; the new-task
            // flag is added for the same reason as above.
            val intent = Intent(context, VideoListActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    /**
     * Adds "#" in front of each tag name and keeps the order. For example, tags "drift" and
     * "rally" give "#drift" and "#rally", and an empty tag list gives no labels.
     */
    fun getLables(itemData: WorksHomeBean.RecommendVideoBean): List<String> {
        val lableList: MutableList<String> = ArrayList()
        for (bean in itemData.video_tag) {
            lableList.add("#" + bean.tag_name)
        }
        return lableList
    }
}
