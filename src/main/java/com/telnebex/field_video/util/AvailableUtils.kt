/*
 * Checks whether apps are installed by asking the package manager about each package name. Each
 * public check passes one or more alternative package names, and finding any one of them counts as
 * installed.
 */
package com.telnebex.field_video.util

import android.content.Context
import android.content.pm.PackageManager

// Whether the social apps used for login/share are installed.
object AvailableUtils {
    private fun installed(context: Context, vararg packages: String): Boolean {
        val pm = context.packageManager
        return packages.any {
            try {
                // getPackageInfo throws NameNotFoundException for a package that is not installed,
                // so reaching the next line means it exists; any() stops at the first hit.
                pm.getPackageInfo(it, 0)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }
    }

    @JvmStatic
    fun isWeixinAvilible(context: Context) = installed(context, "com.tencent.mm")

    @JvmStatic
    fun isQQClientAvailable(context: Context) =
        installed(context, "com.tencent.mobileqq", "com.tencent.tim", "com.tencent.qqlite", "com.tencent.minihd.qq")

    @JvmStatic
    fun isWeiboAvilible(context: Context) = installed(context, "com.sina.weibo", "com.sina.weibolite")
}
