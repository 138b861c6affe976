// Stand-in for Pangle's (Toutiao ad SDK) com.bytedance.sdk.multiprocess.MultiProcessStorage, the
// SDK's key-value store shared across processes. Here the app has one process, so it hands on to
// a private SharedPreferences file.
package com.bytedance.sdk.multiprocess;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class MultiProcessStorage {
    private static final MultiProcessStorage INSTANCE = new MultiProcessStorage();

    public static MultiProcessStorage getInstance() {
        return INSTANCE;
    }

    public void putAll(Context context, Map<String, ?> values) {
        SharedPreferences.Editor editor = prefs(context).edit();
        for (Map.Entry<String, ?> entry : values.entrySet()) {
            editor.putString(entry.getKey(), String.valueOf(entry.getValue()));
        }
        editor.apply();
    }

    public String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("tt_multi_process", Context.MODE_PRIVATE);
    }
}
