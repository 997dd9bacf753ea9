package com.telnebex.field_video.bean

import java.io.Serializable

/** POST order/create_re_order for WeChat Pay (pay_way 1): paydata holds the pay request; payWay is set by the client. */
class CreateOrderBean : Serializable {
    var payWay: Int = 0
    var paydata: PaydataBean = PaydataBean()

    class PaydataBean : Serializable {
        var appid: String = ""
        var partnerid: String = ""
        var prepayid: String = ""
        var noncestr: String = ""
        var timestamp: String = ""
        var sign: String = ""
    }
}
