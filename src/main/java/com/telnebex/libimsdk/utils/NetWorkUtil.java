package com.telnebex.libimsdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telnebex.libimsdk.proxy.ImServiceProxy;

/**
 * Network state for the SDK, read through the context given to ImServiceProxy.init (needs
 * ACCESS_NETWORK_STATE).
 */
public class NetWorkUtil {

    public static boolean isNetworkConnected() {
        Context context = ImServiceProxy.getContext();
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
