package com.android.base.helper;

/**
 * When the current session started, in milliseconds; set by the Application at start.
 */
public class SessionClock {
    public static long startTime;
}
