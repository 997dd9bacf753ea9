package com.telnebex.field_video.bean

import java.io.Serializable

/** GET user/info: the user's profile. No field is read anywhere in the app yet. */
class PersonBean : Serializable
