package com.telnebex.field_video.util

import android.Manifest

// Permission groups requested by the app.
object PermissionGroupUtils {
    // General permissions (device info for push/statistics, storage).
    @JvmField
    val appPermission = arrayOf(
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    // Camera plus storage (certification photos).
    @JvmField
    val appCheckCameraPermission = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    @JvmField
    val appCheckLocation = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )
}
