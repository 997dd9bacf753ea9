package com.telnebex.field_video.function.video_edit.util;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/** One-shot AMap location fix for the place picker. */
public class GooleMapUtils {
    private static final GooleMapUtils INSTANCE = new GooleMapUtils();

    public interface GetGooleMapListener {
        /** address: the fix's address (null when it failed); isOK: whether the fix succeeded. */
        void onMapListener(String address, AMapLocation aMapLocation, boolean isOK);
    }

    public static GooleMapUtils getInstence() {
        return INSTANCE;
    }

    private GooleMapUtils() {
    }

    /** Starts one location fix and tells the listener (main thread); the client is released after. */
    public void init(Context context, final GetGooleMapListener listener) {
        final AMapLocationClient client = new AMapLocationClient(context);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(true);
        client.setLocationOption(option);
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                client.stopLocation();
                client.onDestroy();
                if (location == null) return;
                boolean ok = location.getErrorCode() == 0;
                if (listener != null) listener.onMapListener(ok ? location.getAddress() : null, location, ok);
            }
        });
        client.startLocation();
    }
}
