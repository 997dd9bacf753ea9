// Stand-in for the Aliyun short-video demo "common" module (not served by the registries; not rebuilt, it
// only lets the app's code run): a short toast, shown on the main thread whichever thread calls; a null
// context or message shows nothing.
package com.aliyun.svideo.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {
    public static void show(Context context, final String message) {
        if (context == null || message == null) return;
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(app, message, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(app, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
