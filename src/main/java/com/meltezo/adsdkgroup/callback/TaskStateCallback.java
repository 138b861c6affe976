package com.meltezo.adsdkgroup.callback;

/**
 * @description: 任务相关监听
 */
public interface TaskStateCallback {
  // 开始
  void onBegin();

  // 成功
  void onSuccess();

  // 取消
  void onAbort();

  // 错误
  void onTaskError();

  /**
   * Carries free text, separate from the four state events above.
   */
  void onMessage(String msg);
}
