// Stand-in for the AMap location SDK (its location servers can't be reached here): startLocation reports,
// on the main thread, one fix at the location setting (standin.amap.Places: "amap_location"), its address
// fields taken from the nearest place of the stand-in's place list. No repeats; stopLocation/onDestroy
// drop a fix not yet delivered.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import standin.amap.Places;

public class AMapLocationClient {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        started = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!started) return;
                started = false;
                if (listener != null) listener.onLocationChanged(fix(context));
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        listener = null;
    }

    static AMapLocation fix(Context context) {
        double[] at = Places.location(context);
        Places.Place p = Places.nearest(at[0], at[1]);
        AMapLocation l = new AMapLocation("lbs");
        l.setLatitude(at[0]);
        l.setLongitude(at[1]);
        l.setAccuracy(30f);
        l.setTime(System.currentTimeMillis());
        l.setErrorCode(0);
        l.setProvince(p.province);
        l.setCity(p.city);
        l.setDistrict(p.district);
        l.setAoiName(p.name);
        l.setCityCode(p.cityCode);
        l.setAddress(p.formatAddress());
        return l;
    }
}
