/*
 * Keeps the whole Response envelope so that callers can check its code and message.
 */
package com.telnebex.field_video.ui.main.mine.vm

import com.app.base.api.Response
import rxhttp.wrapper.parse.SimpleParser

class SubmitResponseParser : SimpleParser<Response<Any>>()
