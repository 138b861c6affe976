// Stand-in for Baidu's location SDK (com.baidu.location.LocationClientOption), keeping the SDK's
// obfuscated setter names. Only the mode and the scan span change what the stand-in client does.
package com.baidu.location;

import android.location.LocationManager;

public class LocationClientOption {
    LocationMode locationMode = LocationMode.Battery_Saving;
    String coorType;
    int scanSpan;
    boolean isNeedAddress;
    boolean openGps;
    boolean locationNotify;
    boolean ignoreKillProcess;
    int wifiCacheTimeOut;
    boolean enableSimulateGps;

    public enum LocationMode {
        /** Network positioning only. */
        Battery_Saving(LocationManager.NETWORK_PROVIDER);

        final String provider;

        LocationMode(String provider) {
            this.provider = provider;
        }
    }

    public void setLocationMode(LocationMode mode) {
        locationMode = mode;
    }

    /**
     * setCoorType. The stand-in reports the Android provider's coordinates as they are.
     */
    public void a(String coorType) {
        this.coorType = coorType;
    }

    /**
     * setScanSpan: milliseconds between fixes.
     */
    public void b(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    /** setIsNeedAddress. */
    public void a(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    /** setOpenGps. */
    public void b(boolean openGps) {
        this.openGps = openGps;
    }

    /** setLocationNotify. */
    public void c(boolean locationNotify) {
        this.locationNotify = locationNotify;
    }

    /** setIgnoreKillProcess. */
    public void d(boolean ignoreKillProcess) {
        this.ignoreKillProcess = ignoreKillProcess;
    }

    /** setWifiCacheTimeOut, in milliseconds. */
    public void a(int wifiCacheTimeOut) {
        this.wifiCacheTimeOut = wifiCacheTimeOut;
    }

    /** setEnableSimulateGps. */
    public void e(boolean enableSimulateGps) {
        this.enableSimulateGps = enableSimulateGps;
    }
}
