/*
 * Holds the editable profile. Location comes twice, as province, city and area ids and as region
 * text, and wx_bind, qq_bind and wb_bind are kept as ints.
 */
package com.telnebex.field_video.bean

import java.io.Serializable

/** GET user/info: the user's profile. */
class PersonBean : Serializable {
    var avatar: String = ""
    var nickname: String = ""
    var name: String = ""
    var mobile: String = ""
    var province_id: String = ""
    var city_id: String = ""
    var area_id: String = ""
    var region: String = ""
    var birthday: String = ""
    var school: String = ""
    var profile: String = ""
    var gender: Int = 0
    var ic_type: Int = 0
    var wx_bind: Int = 0
    var qq_bind: Int = 0
    var wb_bind: Int = 0
}
