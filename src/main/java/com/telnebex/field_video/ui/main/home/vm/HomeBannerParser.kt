/*
 * Ties the shared response parser to a banner list for the home ad request.
 */
package com.telnebex.field_video.ui.main.home.vm

import com.app.base.api.ResponseParser
import com.telnebex.field_video.bean.BannerBean

class HomeBannerParser : ResponseParser<List<BannerBean>>()
