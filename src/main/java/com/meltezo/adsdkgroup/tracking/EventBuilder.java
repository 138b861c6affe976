/*
 * Builds one analytics event as a name plus a JSON property map and hands it to the Sensors Data
 * SDK. Callers chain addProperty calls from create and finish with trackAsync, which runs track on
 * a ThreadUtils worker. track adds the device fields last, so a device field replaces a caller
 * property with the same key, then records the event, flushing at once when HttpManager reports
 * the app debuggable.
 */
package com.meltezo.adsdkgroup.tracking;

import com.meltezo.adsdkgroup.AdSdk;
import com.meltezo.adsdkgroup.loader.HttpManager;
import com.meltezo.adsdkgroup.utils.ThreadUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

class EventBuilder {
    private String eventName;
    /**
     * Keyed by property name; putting a key twice keeps the last value, as JSONObject.put replaces
     * the earlier entry.
     */
    private JSONObject properties;

    private EventBuilder(String eventName) {
        this.eventName = eventName;
        properties = new JSONObject();
    }

    public static EventBuilder create(String eventName) {
        return new EventBuilder(eventName);
    }

    /**
     * Device fields are merged before the SDK lookup; if SensorsDataAPI gives no shared instance
     * the event is dropped without any error. With isDebug true, flush sends the queued events
     * right away instead of leaving them for the SDK's own batching.
     */
    public void track(boolean isDebug) {
        addDeviceProperties();
        SensorsDataAPI sensorsData = SensorsDataAPI.sharedInstance(AdSdk.getInstance().getContext());
        if (sensorsData == null) {
            return;
        }
        sensorsData.track(eventName, properties);
        if (isDebug) {
            sensorsData.flush();
        }
    }

    /**
     * Without device info the event is sent with no device fields. A JSONException stops the
     * remaining puts, since they share one try. timestampClient records when the event is sent,
     * not when it was created.
     */
    private EventBuilder addDeviceProperties() {
        try {
            DeviceInfo deviceInfo = AdSdk.getInstance().getDeviceInfo();
            if (deviceInfo == null) {
                return this;
            }
            properties.put("userId", deviceInfo.getUserId());
            properties.put("os", deviceInfo.getOs());
            properties.put("appId", deviceInfo.getAppId());
            properties.put("anonymous", deviceInfo.getAnonymous());
            properties.put("filterRegion", deviceInfo.getFilterRegion());
            properties.put("network_type", deviceInfo.getNetworkType());
            properties.put("os_version", deviceInfo.getOsVersion());
            properties.put("screen_height", deviceInfo.getScreenHeight());
            properties.put("screen_width", deviceInfo.getScreenWidth());
            properties.put("vest_packge", deviceInfo.getVestPackage());
            properties.put("imei", deviceInfo.getImei());
            properties.put("timestampClient", System.currentTimeMillis());
            properties.put("app_version", deviceInfo.getAppVersion());
            properties.put("channel", deviceInfo.getChannel());
            properties.put("product", deviceInfo.getProduct());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Each addProperty overload prints a JSONException and still returns this, so the chain goes
     * on with that key left out.
     */
    public EventBuilder addProperty(String key, String value) {
        try {
            properties.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public EventBuilder addProperty(String key, int value) {
        try {
            properties.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public EventBuilder addProperty(String key, long value) {
        try {
            properties.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Device fields and timestampClient are gathered on the worker thread when the task runs, not
     * at this call.
     */
    public void trackAsync() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                track(HttpManager.isDebugable(AdSdk.getInstance().getContext()));
            }
        });
    }
}
