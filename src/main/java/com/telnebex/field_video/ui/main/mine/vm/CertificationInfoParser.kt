package com.telnebex.field_video.ui.main.mine.vm

import com.app.base.api.ResponseParser
import com.telnebex.field_video.bean.CertificationInfoBean

/**
 * RxHttp针对返回结果是Object类的解析器
 */
class CertificationInfoParser : ResponseParser<CertificationInfoBean>() {
}
