/*
 * Subclasses ResponseParser with a List of PhotoExhibitionShortlistedFilmsBean as its result type,
 * adding nothing.
 */
package com.telnebex.field_video.ui.main.community

import com.app.base.api.ResponseParser
import com.telnebex.field_video.bean.CommunityListDetailBean

class ShortlistedParser : ResponseParser<List<CommunityListDetailBean.PhotoExhibitionShortlistedFilmsBean>>() {

}
