// Stand-in for the Aliyun short-video "snap" demo module (not served by the registries; not rebuilt, it only
// lets the app's code run): copyAll copies the app's asset folder "AliyunDemo" (filters etc.), when the app
// ships one, into StorageUtils.getCacheDirectory(context)/AliyunDemo, keeping files already there. Blocking:
// call it off the main thread, as the app does.
package com.aliyun.svideo.snap;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.aliyun.common.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SnapCommon {
    public static final String ASSET_DIR = "AliyunDemo";

    public static void copyAll(Context context) {
        try {
            copy(context.getAssets(), ASSET_DIR, new File(StorageUtils.getCacheDirectory(context), ASSET_DIR));
        } catch (IOException e) {
            Log.w("SnapCommon", "copying assets failed", e);
        }
    }

    private static void copy(AssetManager assets, String path, File target) throws IOException {
        String[] children = assets.list(path);
        if (children != null && children.length > 0) {
            if (!target.isDirectory() && !target.mkdirs()) throw new IOException("cannot create " + target);
            for (String child : children) copy(assets, path + "/" + child, new File(target, child));
            return;
        }
        if (target.exists()) return;
        InputStream in;
        try {
            in = assets.open(path);
        } catch (IOException notAFile) {
            return; // an empty or missing folder
        }
        File tmp = new File(target.getPath() + ".part");
        try (InputStream i = in; OutputStream out = new FileOutputStream(tmp)) {
            byte[] buf = new byte[8192];
            for (int n; (n = i.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        if (!tmp.renameTo(target)) throw new IOException("cannot write " + target);
    }
}
