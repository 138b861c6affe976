// Stand-in for Baidu's location SDK (com.baidu.location.LocationClient), keeping the SDK's
// obfuscated start/stop names: hands on to android.location.LocationManager and reports each fix,
// or a failed one, to the registered listeners (updates arrive on the main thread).
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final LocationManager locationManager;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /**
     * start: reports the provider's last known fix at once, if there is one, then asks for updates
     * every scan span. Without a provider or the location permission it reports one failed fix.
     */
    public void b() {
        started = true;
        String provider = option.locationMode.provider;
        try {
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null) {
                report(last);
            }
            // A listener may have stopped the client on the last known fix.
            if (started) {
                locationManager.requestLocationUpdates(provider, option.scanSpan, 0, updates, Looper.getMainLooper());
            }
        } catch (SecurityException | IllegalArgumentException e) {
            started = false;
            for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(new BDLocation(BDLocation.TypeCriteriaException));
            }
        }
    }

    /**
     * stop: no more updates are asked for or reported.
     */
    public void c() {
        started = false;
        locationManager.removeUpdates(updates);
    }

    private void report(Location location) {
        int type = LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        BDLocation bdLocation = new BDLocation(location.getLatitude(), location.getLongitude(), type);
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(bdLocation);
        }
    }
}
