/*
 * Typed ResponseParser that RxHttp calls use to read a response as a list of IdNameBean.
 */
package com.telnebex.field_video.ui.main.mine.vm

import com.app.base.api.ResponseParser
import com.telnebex.field_video.bean.IdNameBean

class IdNameListParser : ResponseParser<List<IdNameBean>>()
