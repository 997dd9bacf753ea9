// Stand-in for the AMap 2D map SDK (its tile servers can't be reached here): the controller of the stand-in
// MapView. It holds the camera and the markers; moveCamera and a finished drag of the view report
// onCameraChange and then onCameraChangeFinish (posted to the main thread), as the SDK does.
package com.amap.api.maps2d;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class AMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final Handler main = new Handler(Looper.getMainLooper());
    final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(39.9087, 116.3975), 10);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private OnCameraChangeListener cameraListener;
    OnMapClickListener clickListener;

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() { return uiSettings; }
    public int getMapType() { return mapType; }
    public void setMapType(int type) { mapType = type; }
    public boolean isMyLocationEnabled() { return myLocationEnabled; }
    public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }
    public void setOnMapClickListener(OnMapClickListener listener) { clickListener = listener; }
    public void setOnCameraChangeListener(OnCameraChangeListener listener) { cameraListener = listener; }
    public CameraPosition getCameraPosition() { return camera; }

    public void moveCamera(CameraUpdate update) {
        float zoom = update.position.zoom < 0 ? camera.zoom : update.position.zoom;
        camera = new CameraPosition(update.position.target, zoom);
        view.invalidate();
        reportFinish();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker m = new Marker(options, new Runnable() {
            @Override
            public void run() {
                view.postInvalidate();
            }
        });
        markers.add(m);
        view.invalidate();
        return m;
    }

    public void invalidate() {
        view.postInvalidate();
    }

    /** A drag of the view moved the centre. */
    void dragTo(LatLng target) {
        camera = new CameraPosition(target, camera.zoom);
        if (cameraListener != null) cameraListener.onCameraChange(camera);
        view.invalidate();
    }

    void reportFinish() {
        final CameraPosition at = camera;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (cameraListener != null) {
                    cameraListener.onCameraChange(at);
                    cameraListener.onCameraChangeFinish(at);
                }
            }
        });
    }
}
