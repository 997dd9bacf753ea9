package com.telnebex.field_video.bean

import java.io.Serializable

/** GET home_page: a creator's page. is_my 1 = own page; is_follow 0 not followed, 1 followed; gender 1 male. */
class HomePageBean : Serializable {
    var cover_image: String = ""
    var avatar: String = ""
    var nickname: String = ""
    var ic_mark: String? = null
    var region: String = ""
    var ic_intro: String = ""
    var profile: String = ""
    var birthday: String = ""
    var school: String = ""
    var gender: Int = 0
    var fans_num: Int = 0
    var concern_num: Int = 0
    var like_num: Int = 0
    var is_my: Int = 0
    var is_follow: Int = 0
}
