/*
 * Subclasses ResponseParser with String as its result type, adding no logic of its own.
 */
package com.telnebex.field_video.ui.main.community

import com.app.base.api.ResponseParser

class GetAddCommentParser : ResponseParser<String>() {

}
