/*
 * Subclasses ResponseParser with CommunityJlpListBean.DataBean as its result type, adding no
 * logic.
 */
package com.telnebex.field_video.ui.main.community

import com.app.base.api.ResponseParser
import com.telnebex.field_video.bean.CommunityJlpListBean

class GetJlpListDataParser : ResponseParser<CommunityJlpListBean.DataBean>()
