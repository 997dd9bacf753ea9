/*
 * Subclasses ResponseParser with a List of CommunityXCCommentBean as its result type, adding
 * nothing.
 */
package com.telnebex.field_video.ui.main.community

import com.app.base.api.ResponseParser
import com.telnebex.field_video.bean.CommunityXCCommentBean

class GetXCCommentListParser : ResponseParser<List<CommunityXCCommentBean>>() {

}
