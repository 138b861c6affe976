// Stand-in for Baidu's location SDK (com.baidu.location.BDLocation), keeping the SDK's obfuscated
// getter names: a fix handed on from android.location.LocationManager.
package com.baidu.location;

public class BDLocation {
    /** Fix from GPS. */
    static final int TypeGpsLocation = 61;
    /** No fix could be had (no provider, no permission). */
    static final int TypeCriteriaException = 62;
    /** Fix from the network provider. */
    static final int TypeNetWorkLocation = 161;

    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private int locType;

    BDLocation(double latitude, double longitude, int locType) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.locType = locType;
    }

    BDLocation(int locType) {
        this.locType = locType;
    }

    /** Latitude; Double.MIN_VALUE when the fix failed. */
    public double j() {
        return latitude;
    }

    /** Longitude; Double.MIN_VALUE when the fix failed. */
    public double k() {
        return longitude;
    }

    /** Location type (error code). */
    public int q() {
        return locType;
    }
}
