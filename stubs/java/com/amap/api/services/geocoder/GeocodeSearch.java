// Stand-in for the AMap search SDK (its search servers can't be reached here): reverse geocoding against the
// stand-in's place list: the nearest place (standin.amap.Places) gives the formatted address and the city
// code. getFromLocationAsyn answers on the main thread with code 1000, so a listener set right after the
// call still gets it.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import standin.amap.Places;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onRegeocodeSearched(result(query), 1000);
            }
        });
    }

    private RegeocodeResult result(RegeocodeQuery query) {
        Places.Place p = Places.nearest(query.getPoint().getLatitude(), query.getPoint().getLongitude());
        return new RegeocodeResult(new RegeocodeAddress(p.formatAddress(), p.cityCode));
    }
}
