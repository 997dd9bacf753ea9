/*
 * Below Android M (API 23) permissions are granted at install, so the result is true. Otherwise
 * PackageManager reports whether this app's own package holds the named permission.
 */
package com.telnebex.libimsdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 权限工具类
 */
public class PermissionUtil {

    /**
     * 检测权限
     * @param context
     * @param permission
     * @return
     */
    public static boolean checkPermission(Context context, String permission) {
        //6.0权限管理要比Android版本低
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        // 返回PackageManager.PERMISSION_DENIED则说明没有权限,
        return context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }
}
