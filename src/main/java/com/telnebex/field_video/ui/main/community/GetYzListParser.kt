/*
 * Subclasses ResponseParser with a List of CommunityJlpHomeBean.DataBean.ItemsBean as result type,
 * adding nothing.
 */
package com.telnebex.field_video.ui.main.community

import com.app.base.api.ResponseParser
import com.telnebex.field_video.bean.CommunityJlpHomeBean

class GetYzListParser : ResponseParser<List<CommunityJlpHomeBean.DataBean.ItemsBean>>() {
}
