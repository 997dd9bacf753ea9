/*
 * Subclasses ResponseParser with a nested Response of Any as its result type, adding nothing.
 */
package com.telnebex.field_video.ui.main.community

import com.app.base.api.Response
import com.app.base.api.ResponseParser

class GetVideoCommentZanParser : ResponseParser<Response<Any>>() {
}
