package com.telnebex.field_video.bean

import java.io.Serializable

/** POST order/create_re_order for Alipay: paydata is the Alipay order string; payWay is set by the client. */
class CreateOrderAliPayBean : Serializable {
    var payWay: Int = 0
    var paydata: String = ""
}
