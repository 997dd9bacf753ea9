package com.telnebex.field_video.ui.main.community

// No-op callback
val GetJlpHomeDataLambda: () -> Unit = {
}
