// Stand-in for the Aliyun short-video SDK (not served by the registries; not rebuilt, it only lets the app's
// code run): only the cache folder look-up.
package com.aliyun.common.utils;

import android.content.Context;

import java.io.File;

public class StorageUtils {
    /** The app's external cache folder when there is one, else its internal cache folder. */
    public static File getCacheDirectory(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null || !(dir.isDirectory() || dir.mkdirs())) dir = context.getCacheDir();
        return dir;
    }
}
