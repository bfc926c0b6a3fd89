package com.amap.api.location;

/**
 * STAND-IN for the AMap location SDK (a client of the device's GPS and of AMap's servers, which
 * this machine lacks): told each position the client reports.
 */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
