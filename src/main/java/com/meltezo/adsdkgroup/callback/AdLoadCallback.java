package com.meltezo.adsdkgroup.callback;

/**
 * Result of one ad request: the loaded ad, or the reason there is none.
 */
public interface AdLoadCallback<T> {

    void onAdLoad(T ad);

    void onAdFail(String message);
}
