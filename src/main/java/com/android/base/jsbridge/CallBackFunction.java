package com.android.base.jsbridge;

/**
 * Answer to one page message, handed back to the callback the page passed with it.
 */
public interface CallBackFunction {

    void onCallback(String data);
}
