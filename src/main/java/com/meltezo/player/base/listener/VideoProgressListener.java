package com.meltezo.player.base.listener;

/**
 * 播放进度的监听，播放中约每秒一次
 */
public interface VideoProgressListener {
    /**
     * @param currentPercent      已播放的百分比 0-100
     * @param duration            总时长（秒）
     * @param leftDurationSeconds 剩余时长（秒）
     */
    void onProgress(int currentPercent, int duration, int leftDurationSeconds);
}
