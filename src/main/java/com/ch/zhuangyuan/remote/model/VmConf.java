package com.ch.zhuangyuan.remote.model;

import com.android.base.net.exception.ApiException;
import com.ch.zhuangyuan.remote.api.AppApi;
import com.ch.zhuangyuan.remote.callback.ApiCallback;

/**
 * The app's remote config. load() fetches it when the app starts and keeps it; until it arrives
 * get() returns the defaults below.
 */
public class VmConf {
    private static VmConf current = new VmConf();

    public int multiAdDistance;
    /**
     * Shows the MONEY tab.
     */
    public boolean isShowTable;
    /**
     * Hot splash fallback, in ms.
     */
    public long splashAdTimeOut = 5000;
    /**
     * The H5 game is loaded from the remote host instead of the bundled one.
     */
    public boolean remote;
    public boolean newUser;
    /**
     * Offers filling in an invite code.
     */
    public boolean isShow;
    public boolean isPartner;
    public boolean ttDrawAdClickChance;

    public static VmConf get() {
        return current;
    }

    public static void load() {
        AppApi.getInstance().fetchConfig().subscribe(new ApiCallback<VmConf>(null) {
            @Override
            public void onSuccess(VmConf conf) {
                current = conf;
            }

            @Override
            public void onFailure(ApiException e) {
                // The defaults stay; nothing is shown at start.
                ErrorLogger.report("conf", e.getErrorMessage());
            }
        });
    }
}
