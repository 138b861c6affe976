// Stand-in for the in-house push SDK (com.meltezo.pushsdk): a push message as handed to
// HPushMessageReceiver, carrying the sender's payload string.
package com.meltezo.pushsdk.core;

public class PushMessage {
    private final String data;

    PushMessage(String data) {
        this.data = data;
    }

    /** The message payload as the sender wrote it (the app sends JSON). */
    public String getData() {
        return data;
    }
}
