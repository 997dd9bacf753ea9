/*
 * Plays a live HLS stream in a single player view and ties its playback to the activity lifecycle.
 * initView sizes the player, loads the stream and starts it right away. The later callbacks hand
 * pause, resume, release and the back key to the JZVideoPlayer statics, so they act on whichever
 * player is current.
 */
package com.telnebex.field_video.ui.main.community

import com.app.base.base.BaseVmActivity
import com.telnebex.field_video.R
import com.telnebex.field_video.function.video.player.JZVideoPlayer
import com.telnebex.field_video.function.video.player.JZVideoPlayerManager
import kotlinx.android.synthetic.main.activity_community_liveplayer2_details.*

/**
 * 大众影像视频直播播放器页面
 */
class CommnunityLivePlayer2Activity : BaseVmActivity<CommunityViewModel>() {

    override fun getLayout(): Int = R.layout.activity_community_liveplayer2_details

    override fun viewModelClass(): Class<CommunityViewModel> = CommunityViewModel::class.java

    override fun initData() {

    }

    override fun initView() {
        // With 16 and 9 the view keeps a 16:9 frame.
        m_player.widthRatio = 16
        m_player.heightRatio = 9
        m_player.setVideoActivity(true)
        m_player.setVideoList(true)
        // Loads the stream in normal, non-fullscreen mode with a fixed title. startVideo then
        // begins playback without the user having to tap.
        m_player.setUp("http://media.example:9667/live/6045e65b-9afa-4e1d-8183-9fdb476b92c6/6045e65b-9afa-4e1d-8183-9fdb476b92c6.m3u8",JZVideoPlayer.SCREEN_WINDOW_NORMAL,"测试")
        m_player.startVideo()
    }

    override fun initListener() {

    }

    override fun onPause() {
        super.onPause()
        // The safe call skips pausing when no player is registered as current.
        JZVideoPlayerManager.getCurrentJzvd()?.pause()
    }

    override fun onResume() {
        super.onResume()
        JZVideoPlayer.goOnPlayOnResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        JZVideoPlayer.releaseAllVideos();
    }

    override fun onBackPressed() {
        // When the player reports that it handled back, the activity stays open.
        if (JZVideoPlayer.backPress()) {
            return
        }
        super.onBackPressed()
    }
}
