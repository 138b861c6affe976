package com.android.base.helper;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.base.application.BaseApp;

/**
 * The app's default SharedPreferences. A Rememberable is kept there as one JSON string under its
 * key.
 */
public class Pref {

    /**
     * An object saved and restored as a whole. restore reads under the class name, so key() must
     * return getClass().getName() for save and restore to meet.
     */
    public interface Rememberable {
        String key();
    }

    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(BaseApp.instance());
    }

    /**
     * Returns null when the key was never written.
     */
    public static String getString(String key) {
        return preferences().getString(key, null);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences().getBoolean(key, defValue);
    }

    /**
     * Returns 0 when the key was never written.
     */
    public static int getInt(String key) {
        return preferences().getInt(key, 0);
    }

    public static int getInt(String key, int defValue) {
        return preferences().getInt(key, defValue);
    }

    public static SharedPreferences.Editor edit() {
        return preferences().edit();
    }

    /**
     * Returns null when nothing was saved for the class.
     */
    public static <T> T restore(Class<T> cls) {
        String json = preferences().getString(cls.getName(), null);
        return json == null ? null : GsonHelper.get().fromJson(json, cls);
    }

    /**
     * Writes every field of the object, as Gson sees it, under r.key().
     */
    public static Rememberable save(Rememberable r) {
        edit().putString(r.key(), GsonHelper.get().toJson(r)).apply();
        return r;
    }

    public static void remove(Rememberable r) {
        edit().remove(r.key()).apply();
    }
}
