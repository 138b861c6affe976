package com.android.base.jsbridge;

/**
 * Receives every message the page sends through the JS bridge.
 */
public interface BridgeHandler {

    /**
     * data is the page's message as it sent it; function answers back to the page's callback.
     */
    void handler(String data, CallBackFunction function);
}
