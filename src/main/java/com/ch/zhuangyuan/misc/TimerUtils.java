/*
 * Cancels a CountDownTimer, doing nothing when the timer is null.
 */
package com.ch.zhuangyuan.misc;

import android.os.CountDownTimer;

public class TimerUtils {
    public static void cancelTimer(final CountDownTimer countDownTimer) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
