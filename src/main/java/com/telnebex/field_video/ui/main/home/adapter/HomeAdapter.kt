/*
 * Binds HomeBean items into rows that each hold a JZVideoPlayerStandard inside a PlayerContainer,
 * with the cover image loaded by Glide. Tapping a row's content frame reads the player's current
 * state to decide whether every player is released and this one started. It then measures the
 * container on screen and passes the row position and that rectangle to the listener set through
 * setOnVideoTitleClickListener. Start and release go through the static JZVideoPlayer and
 * JZVideoPlayerManager calls, so all rows share one current player.
 */
package com.telnebex.field_video.ui.main.home.adapter

import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.HomeBean
import com.telnebex.field_video.bean.ViewAttr
import com.telnebex.field_video.function.video.player.JZVideoPlayer
import com.telnebex.field_video.function.video.player.JZVideoPlayerManager
import com.telnebex.field_video.function.video.player.JZVideoPlayerStandard
import com.telnebex.field_video.function.video.view.PlayerContainer

/**
 * @desc 首页视频列表适配器
 * @desc 该类已经修改为HomeAdapter2
 */
@Deprecated("该类已经修改为HomeAdapter2")
class HomeAdapter : BaseQuickAdapter<HomeBean, BaseViewHolder>(R.layout.item_home),
    LoadMoreModule {

    /**
     * Stays null until the setter is called; a tap before then still plays the video but reports
     * nothing.
     */
    private var onVideoTitleClickListener: onDetailClickListener? = null

    fun setOnVideoTitleClickListener(onClickListener: onDetailClickListener) {
        onVideoTitleClickListener = onClickListener
    }

    override fun convert(viewholder: BaseViewHolder, homeBean: HomeBean) {

        val flContent: FrameLayout = viewholder.getView(R.id.flContent)

        val player: JZVideoPlayerStandard = viewholder.getView(R.id.jz_video)

        // The cover is drawn into the player's own image view, so it shows only while the player
        // is not drawing video.
        val coverImageView: ImageView = player.coverImageView

        Glide.with(coverImageView).load(homeBean.imageUrl).into(coverImageView)

        val adapter_video_container =
            viewholder.getView<PlayerContainer>(R.id.adapter_video_container)
        // A 16 by 9 ratio is set on the container on every bind, because recycled rows reuse the
        // same container.
        adapter_video_container.setWidthRatio(16f)
        adapter_video_container.setHeightRatio(9f)
        // The index comes from looking this item up in the adapter's data, not from the view
        // holder.
        player.positionInList = getItemPosition(homeBean)

        // The title is built from the same index; for example, index 2 gives "第2个视频".
        player.setUp(
            homeBean.videoUrl, JZVideoPlayer.SCREEN_WINDOW_NORMAL,
            "第" + getItemPosition(homeBean) + "个视频"
        )

        flContent.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The state is read before any release, so it is this player's state from before
                // the tap.
                val state: Int = player.currentState
                Log.e("w/okzzzzzz", state.toString() + "")
                // Playing and paused keep the current playback running. Any other state releases
                // every player before this one can start.
                if (state != JZVideoPlayer.CURRENT_STATE_PLAYING && state != JZVideoPlayer.CURRENT_STATE_PAUSE) {
                    //切换状态 不保持状态
                    JZVideoPlayer.releaseAllVideos()
                }
                // If it was playing or paused, a current player still exists here, so this player
                // is not restarted.
                if (JZVideoPlayerManager.getCurrentJzvd() == null) {
                    player.startVideo()
                }
                val location = IntArray(2)
                adapter_video_container.getLocationOnScreen(location)
                // The rectangle holds the container's on-screen x and y (location[0] and
                // location[1]) and its measured width and height. It is sent along with the
                // holder's layout position read at tap time, not the index stored at bind.
                val viewAttr = ViewAttr()
                viewAttr.x = location[0]
                viewAttr.y = location[1]
                viewAttr.width = adapter_video_container.getWidth()
                viewAttr.height = adapter_video_container.getHeight()
                //回调 activity
                onVideoTitleClickListener?.onClick(viewholder.layoutPosition, viewAttr)
            }

        })
    }

    /**
     * Receives the row position and the screen rectangle of the tapped video container.
     */
    interface onDetailClickListener {
        fun onClick(position: Int, r: ViewAttr)
    }
}
