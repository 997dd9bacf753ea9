package com.telnebex.field_video.bean

import java.io.Serializable

/** GET user/getMoneyLog: one page of balance records. */
class PayDetailLogBean : Serializable {
    var data: MutableList<DataBean> = ArrayList()

    class DataBean : Serializable {
        var type_text: String = ""
        var change_money: String = ""
        var remarks: String = ""
    }
}
