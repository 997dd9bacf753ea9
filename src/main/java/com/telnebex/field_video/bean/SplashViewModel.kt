package com.telnebex.field_video.bean

import androidx.lifecycle.MutableLiveData
import com.app.base.base.BaseViewModel
import rxhttp.RxHttp
import rxhttp.toResponse
import java.io.Serializable

/** The splash screen's ad: type 0 none (wait), 1 an image, 2 a video; image is the media URL, url its link. */
class AdBean(val type: Int = 0, val image: String? = null, val url: String? = null) : Serializable {
    override fun toString() = "AdBean(type=$type, image=$image)"
}

class SplashViewModel : BaseViewModel() {
    val data = MutableLiveData<AdBean?>()

    /** Loads the splash ad; with none, or on any error, null goes on so the splash moves on. */
    fun getAd() {
        launch({ data.value = null }, false) {
            data.value = RxHttp.get("start_ad").toResponse<AdBean>().await()
        }
    }
}
