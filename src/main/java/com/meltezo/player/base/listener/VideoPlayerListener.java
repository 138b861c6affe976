package com.meltezo.player.base.listener;

/**
 * 播放器状态的监听（状态值见 IjkVideoView）
 */
public interface VideoPlayerListener {
    /**
     * 缓冲更新
     *
     * @param percent 已缓冲的百分比
     */
    void onBufferingUpdate(int percent);

    /**
     * 播放状态变化
     *
     * @param state IjkVideoView.STATE_*
     */
    void onPlayStateChanged(int state);
}
