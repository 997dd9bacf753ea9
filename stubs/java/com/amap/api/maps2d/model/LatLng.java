// Stand-in for the AMap 2D map SDK (its tile servers can't be reached here): a point in degrees.
package com.amap.api.maps2d.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = Math.max(-85, Math.min(85, latitude));
        double lng = longitude;
        while (lng > 180) lng -= 360;
        while (lng < -180) lng += 360;
        this.longitude = lng;
    }
}
