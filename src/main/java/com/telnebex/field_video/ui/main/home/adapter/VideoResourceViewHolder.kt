/*
 * Binds a banner page for the bannerview library's holder type: it finds the player view by id,
 * loads the cover when its URL is non-empty, and sets up the player with the video URL and title
 * in normal window mode.
 */
package com.telnebex.field_video.ui.main.home.adapter

import android.view.View
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.HomeRecommandVideoBean
import com.telnebex.field_video.function.video.player.JZVideoPlayer
import com.telnebex.field_video.function.video.player.JZVideoPlayerStandard
import com.telnebex.motorsport.util.ext.load
import com.zhpan.bannerview.BaseViewHolder

class VideoResourceViewHolder(itemView: View) : BaseViewHolder<HomeRecommandVideoBean>(itemView) {

    override fun bindData(data: HomeRecommandVideoBean?, position: Int, pageSize: Int) {
        val video = findView<JZVideoPlayerStandard>(R.id.banner_player)
        if(data!!.cover_image != ""){
            video.coverImageView.load(data.cover_image, 0)
        }
        // Only sets up the player; nothing here starts playback.
        video.setUp(data.video_url, JZVideoPlayer.SCREEN_WINDOW_NORMAL, data.title)
    }

}
