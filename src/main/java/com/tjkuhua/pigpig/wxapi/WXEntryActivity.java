/*
 * Relays WeChat's callback intents to handlers kept in a static list, which is shared by every
 * instance of the activity. Each intent is passed to the IWXAPI held by WxAuthHelper with this
 * activity as the event handler, and onReq and onResp then pass each event on to every registered
 * handler.
 */
package com.tjkuhua.pigpig.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * WeChat starts this activity with its answer (the auth code of a login). The answer goes to every
 * handler added here (Login), then the activity closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Being static, the list outlives each short-lived instance of the activity, so a handler
     * stays registered across callbacks until remove is called.
     */
    private static final List<IWXAPIEventHandler> handlers = new ArrayList<>();

    public static void add(IWXAPIEventHandler handler) {
        // The contains check keeps the list free of duplicates, so a handler added twice still
        // receives each event once.
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public static void remove(IWXAPIEventHandler handler) {
        handlers.remove(handler);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WxAuthHelper.getInstance().api().handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent rather than the one that
        // created the activity.
        setIntent(intent);
        WxAuthHelper.getInstance().api().handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Iterating over a copy lets a handler call add or remove during its callback without a
        // ConcurrentModificationException from the list being walked.
        for (IWXAPIEventHandler handler : new ArrayList<>(handlers)) {
            handler.onReq(baseReq);
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        for (IWXAPIEventHandler handler : new ArrayList<>(handlers)) {
            handler.onResp(baseResp);
        }
    }
}
