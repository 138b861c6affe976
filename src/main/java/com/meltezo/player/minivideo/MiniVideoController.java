/*
 * Controller for a small looping clip without gestures: any finger lift toggles playback and
 * forwards a click, and the loading indicator, thumbnail, play button and thin bottom progress bar
 * switch as the player reports its state. While playing, progressRunnable polls updateProgress,
 * which maps position and buffer percentage onto the bottom bar and passes a rounded percentage,
 * duration / 1000 and position / 1000 to progressListener.
 */
package com.meltezo.player.minivideo;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.meltezo.player.R;
import com.meltezo.player.base.controller.BaseVideoController;
import com.meltezo.player.base.listener.VideoProgressListener;
import com.meltezo.player.base.player.IjkVideoView;
import com.meltezo.player.base.util.LogUtil;
import com.meltezo.player.widget.CenterSideLoading;

public class MiniVideoController extends BaseVideoController {
    private CenterSideLoading loadingView;
    private ProgressBar bottomProgress;
    private View thumbView;

    private VideoProgressListener progressListener;

    public MiniVideoController(@NonNull Context context) {
        super(context);
    }

    public MiniVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MiniVideoController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_minivideo_controller;
    }

    @Override
    protected void initView() {
        super.initView();

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts on ACTION_UP only, so one press and release counts as one toggle; returning
                // true for every event means this view's onTouchEvent never runs.
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                    togglePlay();
                }
                // 消费所有触摸事件
                return true;
            }
        });

        loadingView = controllerView.findViewById(R.id.loading);
        // The loader is put in centered mode once here; start and stop follow the state switch.
        loadingView.setMode(CenterSideLoading.MODE_CENTER);
        bottomProgress = controllerView.findViewById(R.id.bottom_progress);
        thumbView = controllerView.findViewById(R.id.bg_thumb);
    }

    @Override
    public void onPlayerStateChanged(int playState) {
        super.onPlayerStateChanged(playState);
        switch (playState) {
            case IjkVideoView.STATE_ERROR:
                bottomProgress.setVisibility(GONE);
                break;
            case IjkVideoView.STATE_IDLE:
                LogUtil.log("STATE_IDLE");
                // Idle clears both bar layers and shows the thumbnail and placeholder over the
                // video until playback starts.
                bottomProgress.setProgress(0);
                bottomProgress.setSecondaryProgress(0);
                bottomProgress.setVisibility(GONE);
                thumbView.setVisibility(VISIBLE);
                placeholderView.setVisibility(VISIBLE);
                break;
            case IjkVideoView.STATE_PREPARING:
                LogUtil.log("STATE_PREPARING");
                // The spinner started here stops only when STATE_PLAYING arrives.
                loadingView.start();
                break;
            case IjkVideoView.STATE_PREPARED:
                LogUtil.log("STATE_PREPARED");
                // The play button hidden here reappears on pause or completion.
                playButton.setVisibility(View.GONE);
                break;
            case IjkVideoView.STATE_PLAYING:
                LogUtil.log("STATE_PLAYING");
                // Progress polling starts when playback reaches STATE_PLAYING; in this method it
                // is removed only on completion (STATE_PLAYBACK_COMPLETED).
                post(progressRunnable);
                thumbView.setVisibility(View.GONE);
                placeholderView.setVisibility(View.GONE);
                playButton.setVisibility(View.GONE);
                bottomProgress.setVisibility(View.VISIBLE);
                loadingView.stop();
                break;
            case IjkVideoView.STATE_PAUSED:
                LogUtil.log("STATE_PAUSED");
                playButton.setVisibility(View.VISIBLE);
                break;
            case IjkVideoView.STATE_PLAYBACK_COMPLETED:
                LogUtil.log("STATE_PLAYBACK_COMPLETED");
                // Completion stops polling and zeroes the bar, leaving the play button shown so
                // onClick can replay.
                removeCallbacks(progressRunnable);
                bottomProgress.setProgress(0);
                bottomProgress.setSecondaryProgress(0);
                playButton.setVisibility(VISIBLE);
                break;
            case IjkVideoView.STATE_BUFFERING:
                LogUtil.log("STATE_BUFFERING");
                break;

        }
    }

    @Override
    protected int updateProgress() {
        if (mediaPlayer == null) {
            // Without a player the base class gets position 0.
            return 0;
        }
        int duration = (int) mediaPlayer.getDuration();
        int position = (int) mediaPlayer.getCurrentPosition();
        int progress = 0;
        if (bottomProgress != null) {
            // With a zero or negative duration the bar keeps its value and progress stays 0, which
            // avoids dividing by zero.
            if (duration > 0) {
                // Example: position 30000 of duration 60000 with a bar max of 1000 gives 500.
                progress = (int) (position * 1.0 / duration * bottomProgress.getMax());
                bottomProgress.setProgress(progress);
            }
            int percent = mediaPlayer.getBufferPercentage();
            // A buffer at or above 85 percent is shown as full; below that the secondary value is
            // percent times 10, so 40 gives 400.
            if (percent >= 85) {
                bottomProgress.setSecondaryProgress(bottomProgress.getMax());
            } else {
                bottomProgress.setSecondaryProgress(percent * 10);
            }

            if (progressListener != null) {
                // The bar value is divided by 10 for the listener, so with a max of 1000 it
                // becomes 0..100; 90 or more is reported as 100, e.g. 905 becomes 90 and then 100.
                progress = progress / 10;
                if (progress >= 90) {
                    progress = 100;
                }
                progressListener.onProgress(progress, duration / 1000, position / 1000);
            }
        }
        // The base class gets the raw player position, not the bar value.
        return position;
    }

    @Override
    public void onClick(View view) {
        // A completed video restarts playback from the beginning instead of toggling play.
        if (currentPlayState == IjkVideoView.STATE_PLAYBACK_COMPLETED) {
            mediaPlayer.replay();
        } else {
            togglePlay();
        }
    }
}
