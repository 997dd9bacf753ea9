package com.telnebex.field_video.push

import android.content.Context
import com.telnebex.field_video.ui.WebActivity
import com.telnebex.field_video.ui.homepage.HomePageActivity
import com.telnebex.field_video.ui.main.home.VideoDetailActivity

/**
 * Opens the screen a push notification points at. MainActivity hands on the extras of the launch
 * intent: "push_type" (what the push is about) and "no_id" (its id). Types: "video" -> the video
 * (VideoDetailActivity, id = video id), "user" -> the user's page (HomePageActivity, id = customer
 * id), "web" -> a page (WebActivity, id = the URL). Other types, or an id that does not fit, open
 * nothing more (MainActivity is already showing).
 */
object PushUtil {
    @JvmStatic
    fun start(context: Context, pushType: String, id: String?) {
        if (id.isNullOrEmpty()) return
        when (pushType) {
            "video" -> id.toIntOrNull()?.let { VideoDetailActivity.start(context, it, "") }
            "user" -> id.toIntOrNull()?.let { HomePageActivity.start(context, false, it) }
            "web" -> WebActivity.start(context, id)
        }
    }
}
