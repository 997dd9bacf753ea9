package com.telnebex.field_video.bean

import java.io.Serializable

/**
 * GET /index/gift_list ("data" member, parsed with fastjson): the gifts on offer (data) and the signed-in
 * user's balance (money, in 野人币) that a gift order spends.
 */
class GiftNetWorkBean : Serializable {
    var money: String = "0.00"
    var data: MutableList<DataBean> = ArrayList()

    /** One gift: id (goods_id of the order), picture url, price (value, in 野人币) and description; isSel marks the chosen one. */
    class DataBean : Serializable {
        var id: String = ""
        var content: String = ""
        var url: String = ""
        var value: String = ""
        var isSel: Boolean = false
    }
}
