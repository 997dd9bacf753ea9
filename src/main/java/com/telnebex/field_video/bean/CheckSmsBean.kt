package com.telnebex.field_video.bean

import java.io.Serializable

/** POST user/verify_identity: the key that allows the phone number change. */
class CheckSmsBean : Serializable {
    var verify_key: String = ""
}
