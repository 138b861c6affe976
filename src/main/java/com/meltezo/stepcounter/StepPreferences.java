/*
 * Stores today's step count and its date string in one private preferences file. Every method
 * opens that file again by name, so callers need keep no state.
 */
package com.meltezo.stepcounter;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Today's step count and its date (yyyy-MM-dd), kept in the app's preferences.
 */
class StepPreferences {
    private static final String NAME = "today_step";
    private static final String KEY_STEPS = "today_steps";
    private static final String KEY_DATE = "today_date";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    static int getTodaySteps(Context context) {
        // Returns 0 when no count has been saved yet.
        return preferences(context).getInt(KEY_STEPS, 0);
    }

    static void saveTodaySteps(Context context, int steps) {
        // apply() updates the in-memory value at once and writes to disk in the background.
        preferences(context).edit().putInt(KEY_STEPS, steps).apply();
    }

    /**
     * "" when nothing was saved, which never equals today.
     */
    static String getTodayDate(Context context) {
        return preferences(context).getString(KEY_DATE, "");
    }

    static void saveTodayDate(Context context, String date) {
        preferences(context).edit().putString(KEY_DATE, date).apply();
    }
}
