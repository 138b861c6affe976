/*
 * Callback with a single method, onTick, called on each tick.
 */
package com.meltezo.adsdkgroup.callback;

public interface SimpleCallback {

  void onTick();
}
