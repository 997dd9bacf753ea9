/*
 * Subclasses ResponseParser with CommunityJDDetailBean.DataBean as its result type, adding no
 * logic.
 */
package com.telnebex.field_video.ui.main.community

import com.app.base.api.ResponseParser
import com.telnebex.field_video.bean.CommunityJDDetailBean

class GetJlpDetailDataParser : ResponseParser<CommunityJDDetailBean.DataBean>()
