/*
 * Typed ResponseParser that RxHttp calls use to read a response as a list of OrganListBean.
 */
package com.telnebex.field_video.ui.main.mine.vm

import com.app.base.api.ResponseParser
import com.telnebex.field_video.bean.OrganListBean

class OrganListParser : ResponseParser<List<OrganListBean>>()
