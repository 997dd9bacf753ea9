// Stand-in for the AMap search SDK (its search servers can't be reached here): the address of a point.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private final String formatAddress, cityCode;

    RegeocodeAddress(String formatAddress, String cityCode) {
        this.formatAddress = formatAddress;
        this.cityCode = cityCode;
    }

    public String getFormatAddress() { return formatAddress; }
    public String getCityCode() { return cityCode; }
}
