/*
 * Base for controllers layered over an IjkVideoView. The subclass supplies a layout holding a
 * placeholder image and a play button, and a click on that button toggles play and pause through
 * the linked player. The player pushes each state into onPlayerStateChanged. progressRunnable
 * re-posts itself while playback runs, so subclasses can draw progress from updateProgress.
 */
package com.meltezo.player.base.controller;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.meltezo.player.R;
import com.meltezo.player.base.player.IjkVideoView;

import java.util.Locale;

/**
 * 控制器基类：盖在 IjkVideoView 上，布局 getLayoutId() 里带占位图和播放按钮，
 * 播放器通过 onPlayerStateChanged 告知状态，点击播放按钮切换播放/暂停。
 */
public abstract class BaseVideoController extends FrameLayout implements View.OnClickListener {
    protected View controllerView;
    protected IjkVideoView mediaPlayer;
    protected boolean isShowing;
    protected boolean isLocked;
    protected View.OnClickListener clickListener;
    protected ImageView placeholderView;
    protected ImageView playButton;
    protected int currentPlayState;

    /**
     * 刷新进度，播放中时在下一个整秒再次执行
     */
    protected Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            int position = updateProgress();
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                // Aligns to the next whole second: at position 2350 ms the next run comes 650 ms
                // later, at 3000 ms.
                postDelayed(this, 1000 - (position % 1000));
            }
        }
    };

    public BaseVideoController(@NonNull Context context) {
        this(context, null);
    }

    public BaseVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView runs from the superclass constructor, before subclass fields are set, so
        // getLayoutId must not depend on them.
        initView();
    }

    protected abstract int getLayoutId();

    protected void initView() {
        // The layout must contain player_placeholder and player_play; otherwise the lookups give
        // null and setting the click listener fails.
        controllerView = LayoutInflater.from(getContext()).inflate(getLayoutId(), this, false);
        addView(controllerView);
        placeholderView = controllerView.findViewById(R.id.player_placeholder);
        playButton = controllerView.findViewById(R.id.player_play);
        playButton.setOnClickListener(this);
    }

    /**
     * 由 IjkVideoView.setVideoController 调用
     */
    public void setMediaPlayer(IjkVideoView mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    public void setPlaceholderRes(int res) {
        placeholderView.setImageResource(res);
    }

    public void setPlayRes(int res) {
        playButton.setImageResource(res);
    }

    /**
     * 显示控制按钮
     */
    public void show() {
        isShowing = true;
        playButton.setVisibility(VISIBLE);
    }

    /**
     * 隐藏控制按钮
     */
    public void hide() {
        isShowing = false;
        playButton.setVisibility(GONE);
    }

    public void togglePlay() {
        // mediaPlayer must already be linked by setVideoController. A click while the video is
        // still preparing calls start, which does nothing in that state.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        } else {
            mediaPlayer.start();
        }
    }

    public void onPlayerStateChanged(int playState) {
        currentPlayState = playState;
    }

    /**
     * 刷新进度显示，返回当前播放位置（毫秒）
     */
    protected int updateProgress() {
        // Subclasses override this to draw progress; the base only reports the position, and 0
        // without a player.
        return mediaPlayer == null ? 0 : (int) mediaPlayer.getCurrentPosition();
    }

    @Override
    public void onClick(View view) {
        togglePlay();
    }

    /**
     * 毫秒转成 mm:ss，一小时以上为 h:mm:ss
     */
    protected String stringForTime(int timeMs) {
        // Example: 3725000 ms gives "1:02:05", while 65000 ms gives "01:05". Any part below a
        // whole second is dropped.
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }
}
