/*
 * Caches a banner page's player view and its click-target view, each found once by id at
 * construction; either stays null if the inflated layout lacks that id.
 */
package com.telnebex.field_video.ui.main.home.adapter.mutiholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.telnebex.field_video.R
import com.telnebex.field_video.function.video.player.JZVideoPlayerStandard

class VideoHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var video: JZVideoPlayerStandard? = null
    var mItemClick: View? = null

    init {
        video = itemView.findViewById(R.id.banner_player)
        mItemClick = itemView.findViewById(R.id.mItemClick)
    }
}
