package com.telnebex.field_video.bean

import java.io.Serializable

/** GET /user/getMoney: the balance. */
class MineMoneyBean : Serializable {
    var money: String = ""
}
