package com.meltezo.player.base.listener;

/**
 * 播放器的监听
 */
public interface PlaybackListener {
    /**
     * 时间状态监听
     *
     * @param current int 当前进度
     * @param duration int 总进度
     */
    void onProgress(int current, int duration);

    /**
     * 缓冲更新
     *
     * @param percent  进度百分比
     * @param netSpeed 网速
     */
    void onBufferUpdate(int percent, int netSpeed);

    // 开始播放
    void onStart();
    // 暂停播放
    void onStop();
    // 播放完成
    void onComplete();
}
