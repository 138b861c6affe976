/*
 * Fetches a device location once through the Baidu LocationClient and publishes the result.
 * getInstance returns one lazily created helper. startLocation discards any current client, builds
 * a new one, registers the shared LocationReceiver and applies the options. When a valid fix
 * arrives, the receiver stores it in the static latitude and longitude, stops the client and
 * notifies every registered listener. Listeners stay registered until clearListeners is called.
 */
package com.ch.zhuangyuan.misc;

import com.android.base.helper.LogHelper;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ch.zhuangyuan.application.App;

import java.util.ArrayList;
import java.util.List;

public class LocationHelper {
    private LocationClient locationClient = null;
    private LocationReceiver locationReceiver = new LocationReceiver();
    private List<LocationListener> listeners = new ArrayList<>();

    /**
     * The holder class loads on the first getInstance call, so the class loader creates the
     * instance lazily and only once.
     */
    private static class SingletonHolder {
        static LocationHelper INSTANCE = new LocationHelper();
    }

    private LocationHelper() {

    }

    public static LocationHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void startLocation() {
        try {
            // An earlier client is stopped first. The client must exist before applyOptions,
            // because applyOptions calls setLocOption on it.
            stopLocation();
            locationClient = new LocationClient(App.instance());
            locationClient.registerLocationListener(locationReceiver);
            applyOptions();
            locationClient.b();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses locationClient, so it must run after startLocation has assigned a new client.
     */
    private void applyOptions() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        option.a("bd09ll");
        option.b(5000);
        option.a(true);
        option.b(true);
        option.d(false);
        option.c(true);
        option.a(1000 * 60 * 5);
        option.e(false);

        locationClient.setLocOption(option);
    }

    public void stopLocation() {
        // Nulling the field makes a second stopLocation call, including the one at the start of
        // startLocation, do nothing.
        if (locationClient != null) {
            locationClient.c();
            locationClient = null;
        }
    }

    /**
     * These are static and shared by every reader; both stay 0.0 until the first valid fix.
     */
    private static double latitude;
    private static double longitude;

    public static double getLatitude() {
        return latitude;
    }

    public static double getLongitude() {
        return longitude;
    }

    public void addListener(LocationListener listener) {
        listeners.add(listener);
    }

    public void clearListeners() {
        try {
            if (listeners != null) {
                listeners.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface LocationListener {

        void onGetLocation(double latitude, double longitude);
    }

    public class LocationReceiver extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            double lat = bdLocation.j();
            double lng = bdLocation.k();
            int errorCode = bdLocation.q();
            // A latitude of Double.MIN_VALUE marks a failed fix. The error code is logged and the
            // client is not stopped, so a later callback can still deliver a fix.
            if (lat == Double.MIN_VALUE) {
                LogHelper.log("定位失败, 错误码:", errorCode);
                return;
            }
            latitude = lat;
            longitude = lng;
            // The client stops after the first valid fix, so one startLocation call yields at most
            // one delivered location.
            stopLocation();
            // Listeners are not removed after being notified, so each later successful
            // startLocation reaches them again.
            for (LocationListener listener : listeners) {
                listener.onGetLocation(latitude, longitude);
            }
            LogHelper.log("##== lbs baidu ", latitude, longitude, errorCode);
        }
    }
}
