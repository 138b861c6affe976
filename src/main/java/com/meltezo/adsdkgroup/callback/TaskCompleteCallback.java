/*
 * Gets an int state on completion; AdSdk stores it under "readTaskCall".
 */
package com.meltezo.adsdkgroup.callback;

/**
 * 任务完成回调
 */

public interface TaskCompleteCallback {

  void onTaskComplete(int state);
}
