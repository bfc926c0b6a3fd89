package com.amap.api.location;

import android.content.Context;

/**
 * STAND-IN for the AMap location SDK (a client of the device's GPS and of AMap's servers, which
 * this machine lacks): when started, reports the position of the setting amap.location
 * ("latitude,longitude", a system property; by default a point in Beijing), or a failed fix (a
 * non-zero error code) when the setting is no position.
 */
public class AMapLocationClient {
    public static final String SETTING = "amap.location";
    private static final String DEFAULT_POSITION = "39.908823,116.397470";
    private static final int FAILED = 12;
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * Reports one fix at once, on the caller's thread, read from the setting; the SDK reports
     * fixes later, again and again, until stopLocation.
     */
    public void startLocation() {
        String[] position = System.getProperty(SETTING, DEFAULT_POSITION).split(",");
        AMapLocation location;
        try {
            location = new AMapLocation(Double.parseDouble(position[0].trim()), Double.parseDouble(position[1].trim()), 0);
        } catch (RuntimeException notAPosition) {
            location = new AMapLocation(0, 0, FAILED);
        }
        if (listener != null) listener.onLocationChanged(location);
    }

    public void stopLocation() {
    }
}
