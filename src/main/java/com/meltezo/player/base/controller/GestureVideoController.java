/*
 * Turns touch gestures on the player overlay into seek, brightness and volume changes, plus tap
 * and double-tap actions. A GestureDetector fed from the touch listener drives GestureListener:
 * onDown snapshots the current music volume and window brightness, the first onScroll locks the
 * gesture into one mode, and each later scroll recomputes the value from the whole displacement
 * since the down event. Brightness and volume are applied at once, while a seek only records
 * seekTarget and isSeeking until onTouchEvent sees the finger lift and calls seekTo. CenterView
 * shows the icon, text and progress for the active mode.
 */
package com.meltezo.player.base.controller;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.meltezo.player.R;
import com.meltezo.player.base.util.PlayerUtils;
import com.meltezo.player.base.widget.CenterView;

/**
 * 手势视频控制器 支持调节音量 进度 亮度
 */
public abstract class GestureVideoController extends BaseVideoController {
    // 手势
    protected GestureDetector gestureDetector;

    /**
     * Read on each accepted down to snapshot the music stream level, and written during volume
     * scrolls.
     */
    protected AudioManager audioManager;

    protected CenterView centerView;

    // 滑动进度条得到的进度
    protected int seekTarget;

    // 滑动进度条的时候
    protected boolean isSeeking;
    /**
     * Holds the coloured "target/duration" label rebuilt on every seek step.
     */
    private SpannableString timeText;

    protected boolean isGestureEnabled;

    // 初次值
    protected int initialVolume;
    /**
     * Window brightness read at gesture start; -1, the window's no-override value, is replaced by
     * 0.5 in adjustBrightness.
     */
    protected float initialBrightness;

    public GestureVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GestureVideoController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        super.initView();
        centerView = new CenterView(getContext());
        centerView.setVisibility(GONE);
        addView(centerView);

        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        gestureDetector = new GestureDetector(getContext(), new GestureListener());

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the parent, such as a scrolling container, from intercepting the rest of
                // this gesture, so swipes keep reaching the detector.
                getParent().requestDisallowInterceptTouchEvent(true);
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isLift = event.getAction() == MotionEvent.ACTION_UP;
        // onTouchEvent only runs for events the touch listener's detector did not consume; on such
        // a lift the gesture ends, so the center panel is hidden and a pending seek is committed
        // once.
        if (!gestureDetector.onTouchEvent(event)) {
            // 处理手势结束
            if (isLift) {
                if (centerView.getVisibility() == VISIBLE) {
                    centerView.setVisibility(GONE);
                }
                if (isSeeking) {
                    // The seek is applied only here, on release, so the scroll steps before it
                    // just move the previewed target.
                    mediaPlayer.seekTo(seekTarget);
                    isSeeking = false;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    // 快进 or 快退
    protected void handleSeek(float diffX) {
        centerView.setVisibility(VISIBLE);
        hide();

        centerView.setProgressVisibility(GONE);
        int width = getMeasuredWidth();
        // 视频播放总时长
        int duration = (int) mediaPlayer.getDuration();
        // 当前播放位置
        int currentPosition = (int) mediaPlayer.getCurrentPosition();
        // 用来计算最终seek的位置(目标位置)
        int position = (int) (-diffX / width * 120000 + currentPosition);

        // Example: width 1000 and the finger moved 250 px right, so diffX is -250 and position is
        // current + 30000; a leftward swipe gives a negative offset and the rewind icon. The icon
        // is chosen before clamping, so it follows swipe direction.
        if (position > currentPosition) {
            centerView.setIcon(R.mipmap.ic_action_fast_forward);
        } else {
            centerView.setIcon(R.mipmap.ic_action_fast_rewind);
        }

        // Clamp to 0..duration so a long swipe near either end still gives a valid seek target.
        if (position > duration) {
            position = duration;
        }
        if (position < 0) {
            position = 0;
        }
        // 最终拖动的位置
        seekTarget = position;

        String seek = stringForTime(position);
        String text = seek + "/" + stringForTime(duration);
        timeText = new SpannableString(text);
        // Only the characters of the target time, before the slash, get the colour span.
        timeText.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3300")), 0, seek.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        centerView.setText(timeText);

        // Marks a seek as pending; onTouchEvent consumes it on lift.
        isSeeking = true;
    }

    // 调整亮度
    protected void adjustBrightness(float diffY) {
        centerView.setVisibility(VISIBLE);
        hide();
        Window window = PlayerUtils.scanForActivity(getContext()).getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();

        centerView.setIcon(R.mipmap.ic_action_brightness);

        int height = getMeasuredHeight();
        // 给默认初值
        if (initialBrightness == -1) {
            // A screenBrightness of -1 means the window follows the system setting, so 0.5 is
            // assumed as the start point.
            initialBrightness = 0.5f;
        }
        // diffY is positive when the finger moves up, and a swipe over half the view height spans
        // the whole 0..1 range; for example height 1000 and 250 px up from 0.5 gives 1.0.
        float brightness = (2 * diffY / height * 1.0f + initialBrightness);
        if (brightness < 0) {
            brightness = 0f;
        }
        // 亮度最大值为1
        if (brightness > 1.0f) {
            brightness = 1.0f;
        }
        int percent = (int) (brightness * 100);
        centerView.setText(percent + "%");
        centerView.setProgress(percent);
        // 调节亮度
        attributes.screenBrightness = brightness;
        // Changes brightness for this window only, not the system setting.
        window.setAttributes(attributes);
    }

    // 调整音量
    protected void adjustVolume(float diffY) {
        centerView.setVisibility(VISIBLE);
        hide();
        centerView.setProgressVisibility(GONE);
        // 最大音量
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int height = getMeasuredHeight();
        // Same scaling as brightness but in stream steps: with maxVolume 15, height 1000 and a 250
        // px upward swipe, volume rises by 7.5 from the level read in onDown; the cast below
        // truncates it to whole steps.
        float volume = (diffY * 2 / height * 1.0F * maxVolume + initialVolume);
        if (volume > maxVolume) {
            volume = maxVolume;
        }
        if (volume < 0) {
            volume = 0;
            // 静音时的图标
            centerView.setIcon(R.mipmap.ic_action_volume_off);
        } else {
            // 正常音量的图标
            centerView.setIcon(R.mipmap.ic_action_volume_up);
        }
        // Percent uses the clamped float, so 7.5 of 15 shows 50%.
        int percent = (int) (volume / maxVolume * 100);
        centerView.setText(percent + "%");
        centerView.setProgress(percent);
        // 变更音量
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) volume, 0);
    }

    /**
     * 手势监听管理类
     */
    protected class GestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Set on each accepted onDown so the next onScroll picks the gesture mode.
         */
        private boolean firstScroll;
        /**
         * At most one of these mode flags is set per gesture; all are cleared in onDown and fixed
         * on the first scroll.
         */
        private boolean horizontalScroll;
        private boolean brightnessScroll;
        private boolean volumeScroll;

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A confirmed single tap, one not followed by a second tap, toggles the controls and
            // then reports the click with the controller view.
            if (isShowing) {
                hide();
            } else {
                show();
            }
            if (clickListener != null) {
                clickListener.onClick(controllerView);
            }
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // 滑动处于应用的边缘时不捕获触摸事件
            if (PlayerUtils.isEdge(getContext(), e)) {
                // Edge touches fall back to the default handling and skip the snapshot below;
                // onScroll checks the same condition on the down event, so such gestures adjust
                // nothing.
                return super.onDown(e);
            }
            firstScroll = true;
            // Snapshot the starting volume and brightness; each scroll step is applied relative to
            // these, not accumulated.
            initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

            Window window = PlayerUtils.scanForActivity(getContext()).getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            initialBrightness = lp.screenBrightness;
            horizontalScroll = false;
            brightnessScroll = false;
            volumeScroll = false;
            // Returning true reports the down as consumed, so the touch listener keeps receiving
            // the rest of the gesture.
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (PlayerUtils.isEdge(getContext(), e1)) {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
            // Deltas run from the down event, not from the previous step, which is why the
            // handlers add them to the values snapshot in onDown.
            float deltaX = e1.getX() - e2.getX();
            float deltaY = e1.getY() - e2.getY();
            if (firstScroll) {
                // The first step fixes the mode: ties go to horizontal seeking; a vertical swipe
                // on the right half of the screen adjusts brightness, on the left half volume.
                horizontalScroll = Math.abs(distanceX) >= Math.abs(distanceY);
                if (!horizontalScroll) {
                    // Brightness
                    if (e2.getX() > PlayerUtils.getScreenWidth(getContext(), false) / 2) {
                        brightnessScroll = true;
                    }
                    // Volume
                    else {
                        volumeScroll = true;
                    }
                }
                firstScroll = false;
            }
            // 设置进度
            if (horizontalScroll) {
                handleSeek(deltaX);
            }
            // 设置亮度
            else if (brightnessScroll) {
                adjustBrightness(deltaY);
            }
            // 设置音量
            else if (volumeScroll) {
                adjustVolume(deltaY);
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Double tap toggles playback unless the controller is locked, and is consumed either
            // way.
            if (!isLocked) {
                togglePlay();
            }
            return true;
        }
    }
}
