package com.meltezo.adsdkgroup.model.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.meltezo.adsdkgroup.callback.TaskStateCallback;

/**
 * A loaded splash ad of any network.
 */
public interface CAdSplashData {

    int getAdType();

    /**
     * Shows the splash ad in container.
     */
    void renderSplash(Activity activity, ViewGroup container);

    /**
     * Hears the splash: onBegin when it shows, onSuccess on a click, onAbort when it is dismissed.
     */
    void setSplashAdListener(TaskStateCallback listener);
}
