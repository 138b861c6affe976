package com.android.base.helper;

import java.text.DecimalFormat;

public class NumberHelper {

    /**
     * At most two decimals, without trailing zeros: 1.2345 gives "1.23", 12 gives "12".
     */
    public static String format(double number) {
        return new DecimalFormat("0.##").format(number);
    }
}
