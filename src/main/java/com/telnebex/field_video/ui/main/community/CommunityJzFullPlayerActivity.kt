/*
 * Full-screen live playback screen, opened through start with a room id and a stream URL stored as
 * intent extras. When extras are present, initData copies them into the fields and styles the
 * status bar. If the URL is non-empty, it builds a GSY option set on detail_player and starts
 * playback. Callbacks from the player enable orientation handling after preparation and toggle the
 * status bar between its colored and transparent styles on full-screen changes. isPlay and
 * isPause, updated by onPrepared and the lifecycle methods, decide when configuration changes
 * reach the player.
 */
package com.telnebex.field_video.ui.main.community

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View

import com.app.base.base.BaseVmActivity
import com.gyf.immersionbar.ImmersionBar
import com.telnebex.field_video.R
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.Debuger
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import kotlinx.android.synthetic.main.activity_community_fullplayer.*

/**
 * 社区全屏播放页
 */
@Deprecated(message = "测试类")
class CommunityJzFullPlayerActivity : BaseVmActivity<CommunityViewModel>() {

    companion object {
        /**
         * Without an Activity context the intent needs FLAG_ACTIVITY_NEW_TASK, otherwise Android
         * refuses to start it. The keys must match those read in initData.
         */
        fun start(context: Context, roomId: String, liveUrl: String) {
            val bundle = Bundle()
            bundle.putString("roomId", roomId)
            bundle.putString("liveUrl", liveUrl)

            val intent = Intent(context, CommunityJzFullPlayerActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    override fun viewModelClass(): Class<CommunityViewModel> {
        return CommunityViewModel::class.java
    }

    var isPlay = false
    // Set in onPause and cleared in onResume. While true, configuration changes are not forwarded.
    var isPause = false
    var orientationUtils: OrientationUtils? = null
    // Keeps "10086" only if the intent carries no extras. Otherwise a missing key gives "".
    var roomId: String? = "10086"
    var liveUrl: String? = ""
    var mHander: Handler? = null

    override fun getLayout(): Int {
        return R.layout.activity_community_fullplayer
    }

    override fun initData() {
        val bundle: Bundle? = intent.extras
        if (bundle != null) {
            roomId = bundle.getString("roomId", "")
            liveUrl = bundle.getString("liveUrl", "")
        }

        ImmersionBar.with(this)
            .statusBarColor(R.color.live_bg)
            .fitsSystemWindows(true)
            .keyboardEnable(true)
            .init()

        // A local val is needed because the mutable property cannot be smart-cast after the null
        // check.
        val liveUrl = this.liveUrl
        // Skipping playback leaves orientationUtils null and isPlay false, so rotation handling
        // never starts.
        if (!liveUrl.isNullOrEmpty()) {
            playLiveVideo(liveUrl)
        }
    }

    override fun initView() {
        hideControllerView()
    }

    override fun initListener() {

    }

    fun playLiveVideo(url: String) {
        //外部辅助的旋转，帮助全屏
        orientationUtils = OrientationUtils(this, detail_player)

        GSYVideoOptionBuilder().setRotateViewAuto(true)
            .setAutoFullWithSize(true)
            .setFullHideStatusBar(true)
            .setUrl(url)
            .setCacheWithPlay(true)
            .setVideoTitle("")
            .setVideoAllCallBack(object : GSYSampleCallBack() {
                override fun onPrepared(url: String, vararg objects: Any?) {
                    super.onPrepared(url, *objects)
                    //开始播放了才能旋转和全屏
                    orientationUtils?.isEnable = true
                    // Set only after the stream is prepared. onConfigurationChanged reacts to
                    // rotation only once this is true.
                    isPlay = true
                }

                // The logged objects are read by index 0 and 1, the title and the non-full-screen
                // player per the inline notes. The helper returns the orientation, and the colored
                // status bar from initData is restored.
                override fun onQuitFullscreen(url: String, vararg objects: Any?) {
                    super.onQuitFullscreen(url, *objects)
                    Debuger.printfError("***** onQuitFullscreen **** " + objects[0])             //title
                    Debuger.printfError("***** onQuitFullscreen **** " + objects[1])             //当前非全屏player

                    if (orientationUtils != null) {
                        orientationUtils?.backToProtVideo()
                    }

                    Log.e("onQuitFullscreen", "=========" + orientationUtils?.screenType)

                    ImmersionBar.with(activity)
                        .statusBarColor(R.color.live_bg)
                        .fitsSystemWindows(true)
                        .keyboardEnable(true)
                        .init()
                }

                override fun onEnterFullscreen(url: String?, vararg objects: Any?) {
                    super.onEnterFullscreen(url, *objects)

                    Log.e("onEnterFullscreen", "=========" + orientationUtils?.screenType)

                    // reset() clears the earlier status bar settings before the transparent bar is
                    // applied for full screen.
                    ImmersionBar.with(activity)
                        .transparentStatusBar()
                        .fitsSystemWindows(true)
                        .reset()
                        .init()
                }
            })
            .setLockClickListener { view, lock ->
                if (orientationUtils != null) {
                    // Locking disables the helper and unlocking re-enables it, so rotation does
                    // nothing while locked.
                    orientationUtils?.isEnable = !lock
                }
            }.build(detail_player)

        detail_player.setEnableFullScreen(false)
        // Starts loading the URL; onPrepared runs once the stream is ready.
        detail_player.startPlayLogic()
    }

    fun hideControllerView() {
        // INVISIBLE, not GONE, so the views keep their space in the layout.
        mShowTopView.visibility = View.INVISIBLE
        mRecyclerGroupComment.visibility = View.INVISIBLE
        mLikeView.visibility = View.INVISIBLE
        mShowBottomBar.visibility = View.INVISIBLE
    }

    fun showControllerView() {
        mShowTopView.visibility = View.VISIBLE
        mRecyclerGroupComment.visibility = View.VISIBLE
        mLikeView.visibility = View.VISIBLE
        mShowBottomBar.visibility = View.VISIBLE
    }

    fun isShowControllerView(): Boolean {
        // Only mShowTopView is checked, which is accurate as long as the four views are shown and
        // hidden together.
        return mShowTopView.visibility == View.VISIBLE
    }

    /**
     * 全屏时点击返回键退出全屏
     */
    override fun onBackPressed() {
        // A back press in full screen returns to the normal view and does not close the activity.
        if (detail_player.isIfCurrentIsFullscreen) {
            detail_player.onBackFullscreen();
            return;
        }
        //关闭画面回调
        detail_player.setVideoAllCallBack(null)
        super.onBackPressed()
    }

    override fun onPause() {
        // The player is paused before super.onPause, and the flag is set afterwards.
        detail_player.onVideoPause()
        super.onPause()
        isPause = true
    }

    override fun onResume() {
        // The player resumes first, then the flag is cleared so rotations are forwarded again.
        detail_player.onVideoResume(false)
        super.onResume()
        isPause = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is released whether or not playback ever reached onPrepared.
        detail_player.release()
        if (orientationUtils != null)
            // Null when no URL was given, because the helper is created only in playLiveVideo.
            orientationUtils!!.releaseListener()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        //如果旋转了就全屏
        if (isPlay && !isPause) {
            // Runs only after preparation and while not paused. Otherwise the new configuration is
            // applied to the activity alone.
            detail_player.onConfigurationChanged(this, newConfig, orientationUtils, true, true)
        }
    }

}
