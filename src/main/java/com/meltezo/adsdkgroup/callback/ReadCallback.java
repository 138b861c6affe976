/*
 * Callback set for a reading session: open, data URL, close, retry, timeout, finish.
 */
package com.meltezo.adsdkgroup.callback;

public interface ReadCallback {


  void onOpen();


  void onData(String url);


  void onClose();


  void onRetry();

  void onTimeout();

  void onReadFinish();

}
