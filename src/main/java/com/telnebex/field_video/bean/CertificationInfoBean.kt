/*
 * A single type carries the fields for both kinds of certification. Members missing from the
 * response keep 0 or "", so the fields of the kind not in use stay blank.
 */
package com.telnebex.field_video.bean

import java.io.Serializable

/** GET certification_info: the personal or organisation certification data. */
class CertificationInfoBean : Serializable {
    var ic_name: String = ""
    var weixin: String = ""
    var id_card: String = ""
    var ic_nickname: String = ""
    var profession_id: Int = 0
    var profession_name: String = ""
    var province_id: Int = 0
    var city_id: Int = 0
    var region: String = ""
    var intro: String = ""
    var industry_id: Int = 0
    var industry_name: String = ""
    var contact_name: String = ""
    var contact_phone: String = ""
    var web_site: String = ""
}
