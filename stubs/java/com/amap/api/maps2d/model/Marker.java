// Stand-in for the AMap 2D map SDK (its tile servers can't be reached here): a marker on the map; moving it
// redraws the map view it is on.
package com.amap.api.maps2d.model;

public final class Marker {
    private LatLng position;
    private final BitmapDescriptor icon;
    private final Runnable redraw;

    /** For the stand-in map: redraw is run after every change. */
    public Marker(MarkerOptions options, Runnable redraw) {
        this.position = options.position;
        this.icon = options.icon;
        this.redraw = redraw;
    }

    public LatLng getPosition() { return position; }

    public void setPosition(LatLng position) {
        this.position = position;
        if (redraw != null) redraw.run();
    }

    public BitmapDescriptor getIcon() { return icon; }
}
