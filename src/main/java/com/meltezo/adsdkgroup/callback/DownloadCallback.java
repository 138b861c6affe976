package com.meltezo.adsdkgroup.callback;

/**
 * Download lifecycle events. onProgress reports the downloaded amount against the total, and
 * onDownloadFinish names the file and app.
 */
public interface DownloadCallback {

  /**
   * 开始下载
   */
  void onDownloadStart();

  /**
   * 下载完成
   */
  void onDownloadFinish(String fileName, String appName);

  /**
   * 下载进度
   *
   * @param downloaded 已下载
   * @param total 总大小
   */
  void onProgress(long downloaded, long total);

  /**
   * 下载暂停
   */
  void onPause();

  /**
   * 下载继续
   */
  void onResume();

  /**
   * 下载取消
   */
  void onCancel();

  /**
   * 下载错误
   */
  void onError();
}
