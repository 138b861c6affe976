// Stand-in for the in-house push SDK (com.meltezo.pushsdk): the receiver base the app extends. The
// SDK delivers a pass-through message as a broadcast whose "data" extra is the payload; onReceive
// hands it on as a PushMessage, and any other broadcast to onReceiveCustom. The vendor channels that
// would call the other callbacks do not exist here; each does nothing, for a subclass to override.
package com.meltezo.pushsdk.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class HPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String data = intent.getStringExtra("data");
        if (data != null) {
            onReceivePassThroughMessage(context, new PushMessage(data));
        } else {
            onReceiveCustom(context, intent);
        }
    }

    /** Any other broadcast sent to the receiver. */
    public void onReceiveCustom(Context context, Intent intent) {
    }

    /** A message for the app itself; nothing is shown for it. */
    public void onReceivePassThroughMessage(Context context, PushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, PushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, PushMessage message) {
    }

    public void onRegisterSuccess(Context context, String token, int platform) {
    }

    public void onReceiveError(Context context, String error) {
    }

    public void onReceivepushAction(Context context, String action) {
    }

    public void onReceiveClientId(Context context, String clientId, int platform) {
    }
}
