/*
 * Parses the body into a Response of Any via SimpleParser; viewAdd uses it.
 */
package com.telnebex.field_video.ui.main.community

import com.app.base.api.Response
import rxhttp.wrapper.parse.SimpleParser

class ViewAddParser : SimpleParser<Response<Any>>() {

}
