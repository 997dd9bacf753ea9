// Stand-in for the AMap search SDK (its search servers can't be reached here): a geocode answer (the app
// never asks for one; it only implements the callback).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
