/*
 * Ties the shared response parser to a list of today's recommended videos.
 */
package com.telnebex.field_video.ui.main.home.vm

import com.app.base.api.ResponseParser
import com.telnebex.field_video.bean.ToDayRecommandVideoBean

class HomeTodayRecommandParser : ResponseParser<List<ToDayRecommandVideoBean>>()
