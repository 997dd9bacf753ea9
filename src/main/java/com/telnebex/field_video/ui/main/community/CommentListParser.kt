/*
 * Subclasses ResponseParser with a List of VideoPlainBean as its result type, adding no logic.
 */
package com.telnebex.field_video.ui.main.community

import com.app.base.api.ResponseParser
import com.telnebex.field_video.bean.VideoPlainBean

class CommentListParser : ResponseParser<List<VideoPlainBean>>() {
}
