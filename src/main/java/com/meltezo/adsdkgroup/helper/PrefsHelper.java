/*
 * Static wrapper over the app's default SharedPreferences. init must run before any getter or
 * edit, since prefs stays null until then. Each getter takes an optional varargs default and uses
 * only its first element.
 */
package com.meltezo.adsdkgroup.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsHelper {

    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getString(String key, String... defaults) {
        return prefs.getString(key, defaults.length > 0 ? defaults[0] : null);
    }

    public static boolean getBoolean(String key, boolean... defaults) {
        // With no default given, a missing key reads as false here, 0 in getInt and null in
        // getString.
        return prefs.getBoolean(key, defaults.length > 0 && defaults[0]);
    }

    public static int getInt(String key, int... defaults) {
        return prefs.getInt(key, defaults.length > 0 ? defaults[0] : 0);
    }

    public static SharedPreferences.Editor edit() {
        return prefs.edit();
    }

}
