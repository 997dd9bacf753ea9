/*
 * Shows the detail screen for one community video. The start helper packs the id, title, cover and
 * video URL into extras. initData reads them back and asks the view model for the full detail, and
 * the observer in initListener fills the player and text views when it arrives. The cover from the
 * extras is shown first; the fetched detail then replaces it and starts playback. The title bar
 * menu shares the video, and the lifecycle callbacks pause, resume and release the shared player.
 */
package com.telnebex.field_video.ui.main.community

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.app.base.base.BaseVmActivity
import com.lxj.xpopup.XPopup
import com.telnebex.field_video.Constant
import com.telnebex.field_video.ParamsInterceptor
import com.telnebex.field_video.R
import com.telnebex.field_video.function.video.player.JZVideoPlayer
import com.telnebex.field_video.function.video.player.JZVideoPlayerManager
import com.telnebex.field_video.ui.login.LoginActivity
import com.telnebex.field_video.view.pop.SharePopup
import com.telnebex.motorsport.util.ext.clickWithTrigger
import com.telnebex.motorsport.util.ext.load
import com.telnebex.motorsport.util.ext.loadCircle
import kotlinx.android.synthetic.main.activity_community_rw_detail.*

class CommunityRwDetailActivity : BaseVmActivity<CommunityViewModel>() {

    companion object {
        fun start(context: Context, videoId: String, title: String, cover: String, videoUrl: String) {
            val bundle = Bundle()
            bundle.putString("videoId", videoId)
            bundle.putString("cover_url", cover)
            bundle.putString("title", title)
            bundle.putString("video_url", videoUrl)
            val intent = Intent(context, CommunityRwDetailActivity::class.java)
            // Starting an activity from a non-Activity context, such as the application, needs
            // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    var title: String = ""

    var videoId: String = ""

    var coverUrl: String = ""

    var videoUrl: String = ""

    override fun viewModelClass(): Class<CommunityViewModel> = CommunityViewModel::class.java

    override fun getLayout(): Int = R.layout.activity_community_rw_detail

    override fun initData() {
        intent.extras?.run {
            videoId = getString("videoId", "")
            coverUrl = getString("cover_url", "")
            videoUrl = getString("video_url", "")
            title = getString("title", "")
            // The detail request is sent only when extras exist; without them every field stays
            // empty and nothing loads.
            mViewModel.getRWDetail(videoId)
        }
    }

    override fun initView() {
        m_player.widthRatio = 16
        m_player.heightRatio = 9
        // An empty cover URL means none was passed in, so loading is skipped until the fetched
        // detail supplies one.
        if (coverUrl != "") {
            m_player.coverImageView.load(coverUrl, 0)
        }
        m_player.setVideoActivity(true)
        m_player.setVideoList(true)
    }

    override fun initListener() {
        mViewModel.dataRwDetailLiveData.observe(this, { bean ->
            if (bean?.cover_image != "") {
                m_player.coverImageView.load("${bean?.cover_image}", 0)
            }
            m_player.setVideoActivity(true)
            m_player.setVideoList(true)
            m_player.setUp("${bean?.video_url}", JZVideoPlayer.SCREEN_WINDOW_NORMAL, "${bean?.title}")
            m_player.startVideo()
            mName.text = "${bean?.realname}   ${bean?.professional}"
            mDesInfo.text = "${bean?.intro}"
            mProfile.text = "${bean?.desc}"
            ivHead.loadCircle("${bean?.avatar}")
            // Overwrites the title from the extras, so sharing uses the server's title once the
            // detail has loaded.
            title = "${bean?.title}"
        })

        mTitleBar.menuView?.clickWithTrigger {
            // Sharing requires a logged-in user
            if (ParamsInterceptor.getToken() == "") {
                // Returns before the popup is built, so the user must tap share again after
                // logging in.
                startActivityForResult(Intent(this, LoginActivity::class.java), 32)
                return@clickWithTrigger
            }
            // Taken from the shown profile text, so until the detail arrives it is whatever the
            // layout holds.
            val description = "${mProfile?.text}"
            // Uses the videoId from the extras, not the fetched bean. For example, videoId "12"
            // gives exhibition_share followed by "?video_id=12&app-type=android".
            val url = Constant.exhibition_share + "?video_id=" + videoId + "&app-type=android"
            XPopup.Builder(context)
                .asCustom(SharePopup(
                    context,
                    title,
                    description,
                    coverUrl,
                    url
                ))
                .show()
        }
    }

    override fun onPause() {
        super.onPause()
        // The manager may report no current player when nothing has played, hence the safe call.
        JZVideoPlayerManager.getCurrentJzvd()?.pause()
    }

    override fun onResume() {
        super.onResume()
        JZVideoPlayer.goOnPlayOnResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        JZVideoPlayer.releaseAllVideos()
    }

    override fun onBackPressed() {
        // When backPress returns true, the player has handled the press itself, so the activity
        // stays open.
        if (JZVideoPlayer.backPress()) {
            return
        }
        super.onBackPressed()
    }

}
