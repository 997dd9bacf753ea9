/*
 * Parses the HTTP body into a Response of Any via SimpleParser, adding no logic.
 */
package com.telnebex.field_video.ui.main.community

import com.app.base.api.Response
import rxhttp.wrapper.parse.SimpleParser

class ConcernSaveParser : SimpleParser<Response<Any>>() {
}
