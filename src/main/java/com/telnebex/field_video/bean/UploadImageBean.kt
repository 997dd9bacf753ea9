package com.telnebex.field_video.bean

import java.io.Serializable

/** The whole reply of upload_image (parsed with Gson): code 200 = ok; data holds the saved and viewable urls. */
class UploadImageBean : Serializable {
    var code: Int = 0
    var message: String = ""
    var data: DataBean = DataBean()

    class DataBean : Serializable {
        var save_file_url: String = ""
        var view_file_url: String = ""
    }
}
