package com.android.base.helper;

import com.google.gson.Gson;

/**
 * One shared Gson for the app.
 */
public class GsonHelper {
    private static final Gson GSON = new Gson();

    public static Gson get() {
        return GSON;
    }
}
