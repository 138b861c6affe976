package com.android.base.helper;

import java.util.Calendar;

public class TimeHelper {
    private static final TimeHelper INSTANCE = new TimeHelper();

    public static TimeHelper instance() {
        return INSTANCE;
    }

    /**
     * Today as the number yyyyMMdd (e.g. 20240131), so a day stored in Pref can be compared with
     * today.
     */
    public int today() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR) * 10000
                + (calendar.get(Calendar.MONTH) + 1) * 100
                + calendar.get(Calendar.DAY_OF_MONTH);
    }
}
