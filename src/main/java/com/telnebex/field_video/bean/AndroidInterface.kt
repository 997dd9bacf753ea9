package com.telnebex.field_video.bean

import android.app.Activity
import android.webkit.JavascriptInterface
import com.just.agentweb.AgentWeb

/** The "android" object that WebActivity's pages call: lets a page close its screen. */
class AndroidInterface(private var agent: AgentWeb?, private var context: Activity?) {

    @JavascriptInterface
    fun finish() {
        context?.runOnUiThread { context?.finish() }
    }

    fun onDestroy() {
        agent = null
        context = null
    }
}
