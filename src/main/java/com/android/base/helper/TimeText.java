package com.android.base.helper;

import java.util.Locale;

public class TimeText {

    /**
     * At least two digits: 5 gives "05".
     */
    public static String format(int value) {
        return String.format(Locale.CHINA, "%02d", value);
    }
}
