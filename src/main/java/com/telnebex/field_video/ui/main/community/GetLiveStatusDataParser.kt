/*
 * Subclasses ResponseParser with LiveStatusBean as its result type, adding no logic of its own.
 */
package com.telnebex.field_video.ui.main.community

import com.app.base.api.ResponseParser
import com.telnebex.field_video.bean.LiveStatusBean

class GetLiveStatusDataParser : ResponseParser<LiveStatusBean>()
