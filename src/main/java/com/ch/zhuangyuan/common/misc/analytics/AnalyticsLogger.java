/*
 * Builds Sensors Analytics events from fixed event names and string properties. Most public
 * methods pass name and value pairs to track, which puts them in a JSONObject and hands it to
 * SensorsDataAPI; logForegroundTime builds its numeric properties itself. Page views, clicks,
 * events and overlay shows or clicks each have their own event name.
 */
package com.ch.zhuangyuan.common.misc.analytics;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 埋点：页面、点击、事件、弹窗和前台时长，经神策 SDK 上报。
 * Before App has started the SDK, sharedInstance() is an empty implementation and nothing is sent.
 */
public class AnalyticsLogger {

    public static void logPage(String page) {
        track("AppPageView", "page", page);
    }

    public static void logEvent(String page, String element) {
        track("AppEvent", "page", page, "element", element);
    }

    public static void logClick(String page, String element) {
        track("AppClick", "page", page, "element", element);
    }

    /**
     * The three times go in as JSON numbers, unlike the string properties of track. If a put
     * fails, the event is still sent with the properties already added.
     */
    public static void logForegroundTime(long start, long stop, long duration) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("start_time", start);
            properties.put("stop_time", stop);
            properties.put("duration", duration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAPI.sharedInstance().track("AppForegroundTime", properties);
    }

    /**
     * A reward popup was shown.
     */
    public static void trackShow(String source) {
        track("OverlayShow", "source", source);
    }

    public static void trackShow(String element, String source) {
        track("OverlayShow", "element", element, "source", source);
    }

    /**
     * Sends the same AppEvent, with the same page and element properties, as logEvent.
     */
    public static void trackEvent(String page, String element) {
        track("AppEvent", "page", page, "element", element);
    }

    public static void trackEvent(String page, String element, String extra) {
        track("AppEvent", "page", page, "element", element, "extra", extra);
    }

    /**
     * A button of a reward popup was tapped.
     */
    public static void trackClick(String element, String extra, String source) {
        track("OverlayClick", "element", element, "extra", extra, "source", source);
    }

    /**
     * keyValues are name, value pairs. A null value leaves its property out.
     */
    private static void track(String event, String... keyValues) {
        JSONObject properties = new JSONObject();
        try {
            // The i + 1 bound drops an unpaired last key: for "page", "home", "element" only
            // page=home is put. A JSONException stops the loop, and the event still goes out with
            // the pairs put before it.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                properties.put(keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAPI.sharedInstance().track(event, properties);
    }
}
