/*
 * Holds fixed storage and event keys, along with the web page addresses built on Api.base. The
 * keys are plain values, while each address is a getter, so every read joins the Api.base in
 * effect at that moment, which App.onCreate sets.
 */
package com.telnebex.field_video

import com.app.base.api.Api

/** Storage and event keys, and the addresses of the web pages the app opens. */
class Constant {
    companion object {
        val LOGIN = "login"
        val USERS = "users"
        val BUS_GZ = "bus_gz"
        val BUS_WX_INFO = "bus_wx_info"
        /**
         * Read before App.onCreate sets Api.base, this would join the earlier value of Api.base.
         */
        val service_agreement get() = Api.base + "h5/service_agreement.html"
        val service_privacy get() = Api.base + "h5/service_privacy.html"
        val privacy_yszc get() = Api.base + "h5/privacy.html"
        val copyright get() = Api.base + "h5/copyright.html"
        val map get() = Api.base + "h5/map.html"
        val active get() = Api.base + "h5/active.html"
        val authentication get() = Api.base + "h5/authentication.html"
        val exhibition_share get() = Api.base + "h5/exhibition_share.html"
        val video_upload_rule get() = Api.base + "h5/video_upload_rule.html"
    }
}
