package com.telnebex.field_video.bean

import java.io.Serializable

/** The WeChat user from the OAuth reply, posted on Constant.BUS_WX_INFO. */
class WeiXinInfoBean(
    var nickname: String = "",
    var headimgurl: String = "",
    var openid: String = ""
) : Serializable
