@file:JvmName("InstallExtKt")

package com.telnebex.motorsport.util.ext

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import java.io.File

// Opens the system installer for the APK at `path`. From Android 7 the file is shared through the
// app's FileProvider (authority "<packageName>.fileprovider", see res/xml/file_paths.xml).
fun installApk(context: Context, path: String) {
    val file = File(path)
    if (!file.exists()) return
    val intent = Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
    } else {
        Uri.fromFile(file)
    }
    intent.setDataAndType(uri, "application/vnd.android.package-archive")
    context.startActivity(intent)
}

@JvmName("installApkOn")
fun Context.installApk(path: String) = installApk(this, path)
