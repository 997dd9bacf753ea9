/*
 * Holds the picture, intro, weixin, email and service lines; each starts empty.
 */
package com.telnebex.field_video.bean

import java.io.Serializable

/** GET about_me: the about page. */
class AboutBean : Serializable {
    var image: String = ""
    var intro: String = ""
    var weixin: String = ""
    var email: String = ""
    var service: List<String> = ArrayList()
}
