/*
 * Controller for ad videos that reacts to player state changes. Playing hides the controls and
 * posts the base class's progressRunnable, pausing shows them, and completion removes that
 * runnable. updateProgress fills the thin bottom bar and passes percent, total seconds and
 * remaining seconds to an optional listener. show() can also start a 3-second auto-hide.
 */
package com.meltezo.player.noland;

import android.content.Context;
import android.widget.ProgressBar;

import com.meltezo.player.R;
import com.meltezo.player.base.controller.BaseVideoController;
import com.meltezo.player.base.listener.VideoProgressListener;
import com.meltezo.player.base.player.IjkVideoView;

/**
 * 只竖屏、无手势的控制器（广告视频用）：底部细进度条，暂停时显示播放按钮，
 * 播放中每秒把进度交给 VideoProgressListener。
 */
public class NoLandVideoController extends BaseVideoController {
    private ProgressBar bottomProgress;
    private VideoProgressListener progressListener;
    private boolean autoHide;
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public NoLandVideoController(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.player_noland_controller;
    }

    @Override
    protected void initView() {
        super.initView();
        bottomProgress = controllerView.findViewById(R.id.player_progress);
    }

    public void setProgressListener(VideoProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * 为 true 时，显示的控制按钮 3 秒后自动隐藏
     */
    public void setAutoHide(boolean autoHide) {
        this.autoHide = autoHide;
    }

    @Override
    public void show() {
        super.show();
        // Removing the pending hide first means a repeated show() restarts the 3-second countdown
        // instead of leaving an earlier one to fire.
        removeCallbacks(hideRunnable);
        if (autoHide) {
            postDelayed(hideRunnable, 3000);
        }
    }

    @Override
    public void onPlayerStateChanged(int playState) {
        super.onPlayerStateChanged(playState);
        switch (playState) {
            case IjkVideoView.STATE_PLAYING:
                hide();
                post(progressRunnable);
                break;
            case IjkVideoView.STATE_PAUSED:
                show();
                break;
            case IjkVideoView.STATE_PLAYBACK_COMPLETED:
                removeCallbacks(progressRunnable);
                break;
        }
    }

    @Override
    protected int updateProgress() {
        int duration = (int) mediaPlayer.getDuration();
        int position = (int) mediaPlayer.getCurrentPosition();
        // A duration of 0 or less leaves the bar and the listener untouched, which also avoids
        // dividing by zero.
        if (duration > 0) {
            // Multiplying by 100L keeps the product in long range for long videos. For example,
            // position 30000 with duration 120000 gives 25.
            int percent = (int) (position * 100L / duration);
            bottomProgress.setProgress(percent);
            if (progressListener != null) {
                // Integer division truncates the times. Duration 125500 with position 30000
                // reports 125 total seconds and 95 remaining.
                progressListener.onProgress(percent, duration / 1000, (duration - position) / 1000);
            }
        }
        return position;
    }
}
