/*
 * Subclasses ResponseParser with String as its result type; jlpJdVideoDetailsData uses it.
 */
package com.telnebex.field_video.ui.main.community

import com.app.base.api.ResponseParser

class GetJlpJdVideoDetailsDataParser : ResponseParser<String>() {

}
