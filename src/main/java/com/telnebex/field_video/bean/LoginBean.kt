package com.telnebex.field_video.bean

import java.io.Serializable

/** POST login / bind_user; kept in Hawk under Constant.LOGIN. no_sn is the IM user id; ic_type 1/2 = certified. */
class LoginBean : Serializable {
    var token: String = ""
    var no_sn: String = ""
    var ic_type: Int = 0
    var nickname: String = ""
    var avatar: String = ""
}
