/*
 * Binds HomeMultiBean items through the multi-type adapter. Only view type 0 is registered, and it
 * is the only type convert fills in. Each row sets up an inline JZVideoPlayerStandard with the
 * video URL, title and an optional cover, plus avatar, text fields and hashtag labels. A tap on
 * the player's single-view listener or on the card first calls JZMediaManager.pause() and then
 * opens VideoDetailActivity with the video id and cover. The avatar opens the author's home page,
 * and each label opens VideoListActivity for its tag, with the label position indexing video_tag.
 */
package com.telnebex.field_video.ui.main.home.adapter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.cardview.widget.CardView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.donkingliang.labels.LabelsView
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.HomeMultiBean
import com.telnebex.field_video.bean.WorksHomeBean
import com.telnebex.field_video.function.video.player.JZMediaManager
import com.telnebex.field_video.function.video.player.JZVideoPlayer
import com.telnebex.field_video.function.video.player.JZVideoPlayerStandard
import com.telnebex.field_video.ui.homepage.HomePageActivity
import com.telnebex.field_video.ui.main.find.VideoListActivity
import com.telnebex.field_video.ui.main.home.VideoDetailActivity
import com.telnebex.motorsport.util.ext.clickWithAnim
import com.telnebex.motorsport.util.ext.clickWithTrigger
import com.telnebex.motorsport.util.ext.load
import com.telnebex.motorsport.util.ext.loadCircle

/**
 * @desc 首页视频列表适配器
 */

class HomeAdapter5() : BaseMultiItemQuickAdapter<HomeMultiBean, BaseViewHolder>(),
    LoadMoreModule {
    init {
        // Items must report item type 0 to get the item_homevideo layout and be bound below.
        addItemType(0, R.layout.item_homevideo)
    }

    override fun convert(helper: BaseViewHolder, item: HomeMultiBean) {
        // The player reference stays null for any view type other than 0, so the player calls are
        // all null-safe.
        var jzVideoPlayerStandard: JZVideoPlayerStandard? = null

        when (helper.itemViewType) {
            0 -> {
                jzVideoPlayerStandard = helper.getView(R.id.jz_video)
                val labelsView: LabelsView = helper.getView(R.id.labelsTag)
                val iv_head: ImageView = helper.getView(R.id.iv_head)
                // customer must not be null; the !! throws otherwise.
                iv_head.loadCircle(item.customer!!.avatar.toString())
                helper.setText(R.id.tv_name, item.customer!!.nickname.toString())
                    .setText(R.id.tv_lable, item.title)
                    .setText(R.id.tv_time, item.time)
                val clRoot = helper.getView<CardView>(R.id.cl)
                jzVideoPlayerStandard?.setRecycler(true)
                //判断是否有缩略图url
                if (item.cover != "") {
                    jzVideoPlayerStandard?.coverImageView?.load(item.cover, 0)
                }
                // The player is set up with the item's video URL, normal window mode and the item
                // title.
                jzVideoPlayerStandard?.setUp(
                    item.videoUrl,
                    JZVideoPlayer.SCREEN_WINDOW_NORMAL,
                    item.title
                )
                // The player's single-view click does the same as a card tap: pause the shared
                // playback, then open the detail screen.
                jzVideoPlayerStandard?.addJZSingleViewListener(object :
                    JZVideoPlayerStandard.onJZViewClickListener {
                    override fun onClick() {
                        // Playback is paused before leaving, so the inline video is not left
                        // running behind the detail screen.
                        JZMediaManager.pause()
                        val bundle = Bundle()
                        bundle.putInt("video_id", item.id)
                        bundle.putString("coverImage", item.cover)
                        val intent = Intent(context, VideoDetailActivity::class.java)
                        // a non-activity context needs a new task to start an activity
                        if (context !is Activity) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        intent.putExtras(bundle)
                        context.startActivity(intent)
                    }
                })

                // The card tap repeats the player-tap path, with a 0.96 scale animation.
                clRoot.clickWithAnim(scale = 0.96f) {
                    JZMediaManager.pause()
                    val bundle = Bundle()
                    bundle.putInt("video_id", item.id)
                    bundle.putString("coverImage", item.cover)
                    val intent = Intent(context, VideoDetailActivity::class.java)
                    if (context !is Activity) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    intent.putExtras(bundle)
                    context.startActivity(intent)
                }
                iv_head.clickWithTrigger {
                    HomePageActivity.start(context, false, item.customer.id)
                }
                // Labels are rebuilt from video_tag on each bind, one "#" label per tag in list
                // order.
                labelsView.setLabels(getLables(item.video_tag))
                labelsView.setOnLabelClickListener { label, data, position ->
                    val bundle = Bundle()
                    // The position indexes video_tag directly, which lines up because getLables
                    // keeps one label per tag in the same order.
                    bundle.putInt("tag_id", item.video_tag[position].tag_id)
                    bundle.putString("title", "${item.video_tag[position].tag_name}")
                    val intent = Intent(context, VideoListActivity::class.java)
                    if (context !is Activity) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    intent.putExtras(bundle)
                    context.startActivity(intent)
                }
            }
        }
    }

    /**
     * Takes the tag list itself instead of the whole item. For example, one tag named "track"
     * gives the single label "#track", and an empty list gives an empty result.
     */
    fun getLables(video_tag: List<WorksHomeBean.RecommendVideoBean.VideoTagBean>): List<String> {
        val lableList: MutableList<String> = ArrayList()
        for (bean in video_tag) {
            lableList.add("#" + bean.tag_name)
        }
        return lableList
    }

}
