package com.meltezo.adsdkgroup.utils;

/**
 * A deferred action: a dialog button, the end of a trial, a reward.
 */
public interface ActionCallback {

    void call();
}
