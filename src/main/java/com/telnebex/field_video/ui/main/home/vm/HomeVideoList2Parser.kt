/*
 * Ties the shared response parser to one WorksHomeBean for the index_list request.
 */
package com.telnebex.field_video.ui.main.home.vm

import com.app.base.api.ResponseParser
import com.telnebex.field_video.bean.WorksHomeBean

class HomeVideoList2Parser : ResponseParser<WorksHomeBean>()
