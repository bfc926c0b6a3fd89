package com.amap.api.services.core;

/**
 * STAND-IN for the AMap search SDK (a client of AMap's servers, which this machine lacks): a
 * point of latitude and longitude.
 */
public class LatLonPoint {
    private final double latitude;
    private final double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
