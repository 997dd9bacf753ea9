/*
 * Fills the header of CommunityListActivity each time the event detail arrives, covering the
 * player, cover images, exhibition section, title, time, address and count text, and adds tap
 * handlers to the title and time. It reaches the header only through the activity's adapter and
 * fields, so those must already be set up. Its last step starts the first list request through
 * onRefreshData.
 */
package com.telnebex.field_video.ui.main.community

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.CommunityListDetailBean
import com.telnebex.field_video.function.video.player.JZVideoPlayer
import com.telnebex.field_video.function.video.player.JZVideoPlayerStandard
import com.telnebex.motorsport.util.ext.clickWithTrigger
import com.telnebex.motorsport.util.ext.load

class CommunityListDetailObserver( val activity: CommunityListActivity) : Observer<CommunityListDetailBean> {
    override fun onChanged(bean: CommunityListDetailBean?) {
        // Looked up on every change. If the header or the view is missing, this is null and each
        // player call below is skipped.
        val jzVideoPlayerStandard:JZVideoPlayerStandard? = activity.communityVideoAdapter.headerLayout?.findViewById(R.id.mPlayer)
        if (!TextUtils.isEmpty(bean?.info_image )){
            // The player cover uses the image passed in the intent, while the header cover uses
            // the detail's image. Both are set only when the detail has an image.
            jzVideoPlayerStandard?.coverImageView?.load(activity.mInfoImage,0)
            activity.mCover.load(bean?.info_image.toString(),0)
        }

        // With a video URL, the player is set up with audio off and started at once; without one,
        // it is hidden.
        if (!TextUtils.isEmpty(bean?.video_url) ) {
            jzVideoPlayerStandard?.setVideoActivity(true)
            jzVideoPlayerStandard?.setVideoList(true)
            jzVideoPlayerStandard?.setEnableAudio(false)
            jzVideoPlayerStandard?.setUp(bean?.video_url.toString(), JZVideoPlayer.SCREEN_WINDOW_NORMAL, activity.title)
            jzVideoPlayerStandard?.startVideo()
            jzVideoPlayerStandard?.visibility = View.VISIBLE
        }else{
            jzVideoPlayerStandard?.visibility = View.GONE
        }

        // A count of zero hides both the exhibition section and its divider line.
        if (bean!!.photo_exhibition_video_count == 0) {
            activity.mXcLayout.visibility = View.GONE
            activity.mXcLineLayout.visibility = View.GONE
        } else {
            activity.mXcLayout.visibility = View.VISIBLE
            activity.mXcLineLayout.visibility = View.VISIBLE
        }

        activity.communityVideoAdapter.headerLayout?.findViewById<TextView>(R.id.mTitle)?.text = bean.title

        activity.communityVideoAdapter.headerLayout?.findViewById<TextView>(R.id.mTime)?.text =
            "时间:" + bean.start_time + " " + bean.week

        activity.communityVideoAdapter.headerLayout?.findViewById<TextView>(R.id.mAddress)?.text =
            "地点:" + bean.address

        activity.mLiveMore.text = "发布" + bean.photo_exhibition_video_count + "集"
        // Appends the exhibition entries to the header list rather than replacing them.
        activity.communityListHeaderAdapter.addData(bean.photo_exhibition_video)

        // Tapping the title or the time opens one of the two live player screens, with no extras
        // passed.
        activity.communityVideoAdapter.headerLayout?.findViewById<TextView>(R.id.mTitle)?.clickWithTrigger {
            activity.startActivity(Intent(activity, CommnunityLivePlayerActivity::class.java))

        }
        activity.communityVideoAdapter.headerLayout?.findViewById<TextView>(R.id.mTime)?.clickWithTrigger {
            activity.startActivity(Intent(activity, CommnunityLivePlayer2Activity::class.java))

        }
        // Because the list is fetched only here, the first page is requested only after a detail
        // has been delivered.
        activity.onRefreshData()
    }
}
