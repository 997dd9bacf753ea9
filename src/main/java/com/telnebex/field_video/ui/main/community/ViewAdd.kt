package com.telnebex.field_video.ui.main.community

import com.app.base.api.Response
import rxhttp.RxHttp
import rxhttp.toParser

// Posts the view record; the response is ignored
suspend fun viewAdd(map: HashMap<String, Any>) {
    // Map entries go out as form fields; await throws when the request fails.
    RxHttp.postForm("user/view_add").addAll(map).toParser<Response<Any>>(ViewAddParser()).await()
}
