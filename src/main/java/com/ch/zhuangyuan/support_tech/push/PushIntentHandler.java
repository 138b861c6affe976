/*
 * Rebuilds a PushPayload from the intent that opened the app and, if the payload has a type, opens
 * MainActivity with a Splash fragment. The payload comes either from the JSON "data" extra that
 * CHReceiver attaches or from separate "type", "title", "content" and "timestamp" extras.
 */
package com.ch.zhuangyuan.support_tech.push;

import android.content.Intent;

import com.android.base.helper.GsonHelper;
import com.android.base.util.StringUtils;
import com.ch.zhuangyuan.controller.MainActivity;
import com.ch.zhuangyuan.controller.splash.Splash;

public class PushIntentHandler {

    public static void handleIntent(Intent intent) {
        PushPayload payload = parseMessage(intent);
        if (payload == null) return;
        launchMain(payload);
    }

    private static PushPayload parseMessage(Intent intent) {
        String data = intent.getStringExtra("data");
        PushPayload payload;
        if (!StringUtils.isEmpty(data)) {
            // The JSON path returns without checking the type, because launchMain checks it; empty
            // data falls through to the extras path.
            payload = GsonHelper.get().fromJson(data, PushPayload.class);
            return payload;
        } else {
            payload = new PushPayload();
            payload.type = intent.getStringExtra("type");
            // Without a type the extras path stops early, and handleIntent does nothing.
            if (StringUtils.isEmpty(payload.type)) return null;
            payload.title = intent.getStringExtra("title");
            payload.content = intent.getStringExtra("content");
            payload.timestamp = intent.getStringExtra("timestamp");
        }
        return payload;
    }

    public static void launchMain(PushPayload payload) {
        if (payload == null) return;
        if (StringUtils.isEmpty(payload.type)) return;
        // Only the presence of a type matters here; no payload field is passed on.
        MainActivity.open(Splash.newInstance(false));
    }
}
