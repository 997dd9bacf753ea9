// Stand-in for the AMap location SDK (its location servers can't be reached here): the fix callback.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
