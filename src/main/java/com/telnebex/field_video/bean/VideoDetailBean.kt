package com.telnebex.field_video.bean

import java.io.Serializable

/** GET video/detail: a video's detail. No field is read anywhere in the app yet. */
class VideoDetailBean : Serializable
