package com.telnebex.field_video.bean

import java.io.Serializable

/** A recharge option (built locally): labels, amount in yuan, and whether it is the chosen one. */
class RechargePriceBean(
    var price: String = "",
    var realPrice: String = "",
    var money: Double = 0.0,
    var isSel: Boolean = false
) : Serializable
