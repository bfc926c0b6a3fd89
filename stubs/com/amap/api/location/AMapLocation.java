package com.amap.api.location;

import android.location.Location;

/**
 * STAND-IN for the AMap location SDK (a client of the device's GPS and of AMap's servers, which
 * this machine lacks): a position, as the location client reports it.
 */
public class AMapLocation extends Location {
    private final int errorCode;

    public AMapLocation(double latitude, double longitude, int errorCode) {
        super("lbs");
        setLatitude(latitude);
        setLongitude(longitude);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Always empty here, as is getAddress; the SDK fills both from its address lookup.
     */
    public String getPoiName() {
        return "";
    }

    public String getAddress() {
        return "";
    }
}
