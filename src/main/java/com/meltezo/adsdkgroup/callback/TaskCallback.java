/*
 * Task callback for start, and for failure with an int code.
 */
package com.meltezo.adsdkgroup.callback;

public interface TaskCallback {

  void onStart();

  void onFail(int code, String error);
}
