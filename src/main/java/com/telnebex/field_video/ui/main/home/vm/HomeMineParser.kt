/*
 * Ties the shared response parser to one MineBean for the user/index request.
 */
package com.telnebex.field_video.ui.main.home.vm

import com.app.base.api.ResponseParser
import com.telnebex.field_video.bean.MineBean

class HomeMineParser : ResponseParser<MineBean>()
