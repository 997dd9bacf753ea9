/*
 * Subclasses ResponseParser with a List of CommunityListBean as its result type, adding nothing.
 */
package com.telnebex.field_video.ui.main.community

import com.app.base.api.ResponseParser
import com.telnebex.field_video.bean.CommunityListBean

class GetListParser : ResponseParser<List<CommunityListBean>>() {

}
