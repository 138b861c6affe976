/*
 * Turns pass-through push messages into a local notification, and passes every other push callback
 * straight to the base receiver. The message data is parsed as JSON into PushPayload. When the
 * payload has a type, a launch intent for this app carries the raw JSON, so PushIntentHandler can
 * rebuild the payload after the user taps, and an analytics event records the arrival.
 */
package com.ch.zhuangyuan.support_tech.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.android.base.helper.GsonHelper;
import com.android.base.util.StringUtils;
import com.ch.zhuangyuan.application.App;
import com.ch.zhuangyuan.common.misc.analytics.AnalyticsLogger;
import com.ch.zhuangyuan.notification.NotificationHelper;
import com.meltezo.pushsdk.core.HPushMessageReceiver;
import com.meltezo.pushsdk.core.PushMessage;

public class CHReceiver extends HPushMessageReceiver {
    @Override
    public void onReceiveCustom(Context context, Intent intent) {
        super.onReceiveCustom(context, intent);
    }

    @Override
    public void onReceivePassThroughMessage(Context context, PushMessage message) {
        super.onReceivePassThroughMessage(context, message);
        try {
            // Gson returns null for null or empty data, so such a message fails at the
            // payload.type check and ends in the catch below.
            PushPayload payload = GsonHelper.get().fromJson(message.getData(), PushPayload.class);
            // A message without a type shows nothing and logs no event.
            if (StringUtils.isEmpty(payload.type)) return;

            Intent intent = App.instance().getPackageManager().getLaunchIntentForPackage(App.instance().getPackageName());
            intent.putExtra("notification", 5);
            // This is the same JSON string that PushIntentHandler.parseMessage reads first when
            // the app is opened from the notification.
            intent.putExtra("data", message.getData());
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
            // extras, so a tap delivers the newest message's data.
            PendingIntent pendingIntent = PendingIntent.getActivity(App.instance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationHelper.create(context, "bbd_msg", 20001)
                    .setContent(payload.title, payload.content, pendingIntent)
                    .show(false);
            AnalyticsLogger.trackEvent("到达", "远程推送", "");
        } catch (Exception e) {
            // A failure in parsing or notifying is printed and dropped, and the message is not
            // retried.
            e.printStackTrace();
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, PushMessage message) {
        super.onNotificationMessageClicked(context, message);
    }

    @Override
    public void onNotificationMessageArrived(Context context, PushMessage message) {
        super.onNotificationMessageArrived(context, message);
    }

    @Override
    public void onRegisterSuccess(Context context, String token, int platform) {
        super.onRegisterSuccess(context, token, platform);
    }

    @Override
    public void onReceiveError(Context context, String error) {
        super.onReceiveError(context, error);
    }

    @Override
    public void onReceivepushAction(Context context, String action) {
        super.onReceivepushAction(context, action);
    }

    @Override
    public void onReceiveClientId(Context context, String clientId, int platform) {
        super.onReceiveClientId(context, clientId, platform);
    }

}
