package com.telnebex.field_video.bean

import java.io.Serializable

/** GET app_version: the latest app version; is_enforce 1 = forced update. */
class VersionBean : Serializable {
    var version_code: Int = 0
    var version: String = ""
    var content: String = ""
    var download_url: String = ""
    var is_enforce: Int = 0
}
