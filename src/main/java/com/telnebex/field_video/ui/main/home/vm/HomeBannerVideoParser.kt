package com.telnebex.field_video.ui.main.home.vm

import com.app.base.api.ResponseParser
import com.telnebex.field_video.bean.HomeRecommandVideoBean

// 从服务器端获取相关主页播放类视频的解析
class HomeBannerVideoParser: ResponseParser<List<HomeRecommandVideoBean>>()
