/*
 * Sends a GET to /get_exhibition_info with the given parameters and logs the String body.
 */
package com.telnebex.field_video.ui.main.community

import android.util.Log
import rxhttp.RxHttp
import rxhttp.toParser

suspend fun jlpJdVideoDetailsData(params: HashMap<String, Any>) {
    // await() suspends until the reply arrives; a failed request throws, so nothing is logged.
    val await = RxHttp.get("/get_exhibition_info")
        .addAll(params)
        .toParser<String>(GetJlpJdVideoDetailsDataParser())
        .await()
    Log.e("rx-jd", await)
}
