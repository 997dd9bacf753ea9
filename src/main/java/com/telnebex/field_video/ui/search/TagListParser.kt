/*
 * A ResponseParser subclass typed to return a list of VideoTagBean.
 */
package com.telnebex.field_video.ui.search

import com.app.base.api.ResponseParser
import com.telnebex.field_video.bean.VideoTagBean

class TagListParser : ResponseParser<List<VideoTagBean>>()
