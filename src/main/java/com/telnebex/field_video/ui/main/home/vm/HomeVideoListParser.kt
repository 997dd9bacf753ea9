/*
 * Ties the shared response parser to a list of WorksBean for video/list.
 */
package com.telnebex.field_video.ui.main.home.vm

import com.app.base.api.ResponseParser
import com.telnebex.field_video.bean.WorksBean

class HomeVideoListParser : ResponseParser<List<WorksBean>>()
