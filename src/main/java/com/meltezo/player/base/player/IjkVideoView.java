/*
 * Plays one URL with the platform MediaPlayer and tracks its state in currentState, using the
 * STATE_* values. The first start() adds a render view, creates the player and prepares it
 * asynchronously; the prepared callback then takes audio focus and starts playback. Every state
 * change goes through setPlayState, which tells the controller first and the player listener
 * second. The render view's callbacks attach and detach the output surface as it comes and goes.
 * Detaching from the window releases the player, so a later start() opens the video again.
 */
package com.meltezo.player.base.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.meltezo.player.base.controller.BaseVideoController;
import com.meltezo.player.base.listener.VideoPlayerListener;

/**
 * 播放器视图：用 android.media.MediaPlayer 播放 setUrl 的地址，画面显示在 TextureView
 * （或 PlayerConfig 指定的 SurfaceView）上，控制器盖在画面上方。
 * 控制器和 VideoPlayerListener 收到的状态值即下面的 STATE_*。
 */
public class IjkVideoView extends FrameLayout {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    /**
     * Buffering states are reported while the player still counts as in playback, but start() does
     * not resume from them.
     */
    public static final int STATE_BUFFERING = 6;
    public static final int STATE_BUFFERED = 7;

    private MediaPlayer mediaPlayer;
    /**
     * A default applies until setPlayerConfig. usingSurfaceView is read once, when the render view
     * is added; looping is read on each open, and disableAudioFocus on each prepare.
     */
    private PlayerConfig playerConfig = new PlayerConfig.Builder().build();
    private BaseVideoController videoController;
    private VideoPlayerListener playerListener;
    private String url;
    private int currentState = STATE_IDLE;
    private int bufferPercentage;
    private View renderView;
    private SurfaceHolder surfaceHolder;
    private Surface surface;
    private AudioManager.OnAudioFocusChangeListener focusListener;

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoController(BaseVideoController controller) {
        // The old controller is removed from the layout but keeps its own link to this view.
        if (videoController != null) {
            removeView(videoController);
        }
        videoController = controller;
        controller.setMediaPlayer(this);
        // Added at full size above the render view, which is always inserted at index 0, so it
        // covers the picture.
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPlayerConfig(PlayerConfig playerConfig) {
        this.playerConfig = playerConfig;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPlayerListener(VideoPlayerListener playerListener) {
        this.playerListener = playerListener;
    }

    /**
     * 第一次调用时开始加载并在准备好后播放；暂停或播放完成后再调用则继续播放
     */
    public void start() {
        // A null player means either the first call or a release on detach. The render view is
        // kept across releases, so it is added only once.
        if (mediaPlayer == null) {
            if (renderView == null) {
                addRenderView();
            }
            openVideo();
        } else if (currentState == STATE_PREPARED || currentState == STATE_PAUSED
                || currentState == STATE_PLAYBACK_COMPLETED) {
            mediaPlayer.start();
            setPlayState(STATE_PLAYING);
        }
    }

    public void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
            setPlayState(STATE_PAUSED);
        }
    }

    /**
     * 暂停后恢复播放；其他状态不变
     */
    public void resume() {
        // Unlike start(), this does not restart a completed or freshly prepared video.
        if (currentState == STATE_PAUSED) {
            mediaPlayer.start();
            setPlayState(STATE_PLAYING);
        }
    }

    /**
     * 从头重新播放
     */
    public void replay() {
        if (isInPlaybackState()) {
            // Works after completion too, since the completed state counts as a playback state.
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
            setPlayState(STATE_PLAYING);
        }
    }

    public void seekTo(long position) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo((int) position);
        }
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    public long getDuration() {
        return isInPlaybackState() ? mediaPlayer.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return isInPlaybackState() ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getBufferPercentage() {
        return mediaPlayer != null ? bufferPercentage : 0;
    }

    /**
     * MediaPlayer does not allow seeking, or reading duration and position, before it is prepared,
     * so those calls are gated on the tracked state.
     */
    private boolean isInPlaybackState() {
        return mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE
                && currentState != STATE_PREPARING;
    }

    private void openVideo() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setLooping(playerConfig.looping);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // PREPARED is reported and at once replaced by PLAYING, so listeners see both, in
                // that order.
                setPlayState(STATE_PREPARED);
                requestAudioFocus();
                mp.start();
                setPlayState(STATE_PLAYING);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setPlayState(STATE_PLAYBACK_COMPLETED);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                setPlayState(STATE_ERROR);
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Other info codes are ignored. Buffering replaces the playing state, and only
                // STATE_BUFFERED tells listeners that it has ended.
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    setPlayState(STATE_BUFFERING);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    setPlayState(STATE_BUFFERED);
                }
                return false;
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                bufferPercentage = percent;
                if (playerListener != null) {
                    playerListener.onBufferingUpdate(percent);
                }
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                fitVideoSize(width, height);
            }
        });
        // Only one output is attached: the SurfaceHolder when the surface view exists, else the
        // texture's Surface. If neither exists yet, the render view's callbacks attach it later.
        if (surfaceHolder != null) {
            mediaPlayer.setDisplay(surfaceHolder);
        } else if (surface != null) {
            mediaPlayer.setSurface(surface);
        }
        try {
            mediaPlayer.setDataSource(getContext(), Uri.parse(url));
            mediaPlayer.prepareAsync();
            setPlayState(STATE_PREPARING);
        } catch (Exception e) {
            // Any failure in setting the source or starting preparation ends in STATE_ERROR, and
            // the player object is kept.
            setPlayState(STATE_ERROR);
        }
    }

    /**
     * 加入显示画面的 View，放在控制器下面
     */
    private void addRenderView() {
        // Read only here, so choosing between SurfaceView and TextureView needs a config set
        // before the first start().
        if (playerConfig.usingSurfaceView) {
            SurfaceView surfaceView = new SurfaceView(getContext());
            surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    surfaceHolder = holder;
                    if (mediaPlayer != null) {
                        mediaPlayer.setDisplay(holder);
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    // Clearing the display keeps a live player from drawing into a destroyed
                    // surface.
                    surfaceHolder = null;
                    if (mediaPlayer != null) {
                        mediaPlayer.setDisplay(null);
                    }
                }
            });
            renderView = surfaceView;
        } else {
            TextureView textureView = new TextureView(getContext());
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                    surface = new Surface(texture);
                    if (mediaPlayer != null) {
                        mediaPlayer.setSurface(surface);
                    }
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                    if (mediaPlayer != null) {
                        mediaPlayer.setSurface(null);
                    }
                    // Returning true lets TextureView release the texture. The wrapping Surface is
                    // released here too and is made again when a texture next becomes available.
                    surface.release();
                    surface = null;
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture texture) {
                }
            });
            renderView = textureView;
        }
        addView(renderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /**
     * 画面按视频宽高比缩放到本视图之内居中显示
     */
    private void fitVideoSize(int videoWidth, int videoHeight) {
        // Skipped until both the video and this view have a size, which leaves the render view at
        // full size.
        if (videoWidth == 0 || videoHeight == 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        LayoutParams params = (LayoutParams) renderView.getLayoutParams();
        // Compares aspect ratios without division. For a 1080x1920 view and a 1920x1080 video,
        // 1920*1920 exceeds 1080*1080, so the width becomes 1080 and the height 1080*1080/1920 =
        // 607 by integer division.
        if (videoWidth * getHeight() > getWidth() * videoHeight) {
            params.width = getWidth();
            params.height = getWidth() * videoHeight / videoWidth;
        } else {
            params.width = getHeight() * videoWidth / videoHeight;
            params.height = getHeight();
        }
        renderView.setLayoutParams(params);
    }

    private void requestAudioFocus() {
        if (playerConfig.disableAudioFocus) {
            return;
        }
        focusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                // Only a permanent loss pauses; transient losses and regained focus change
                // nothing.
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                    pause();
                }
            }
        };
        // A new listener is made on each prepare; detaching abandons only the latest one.
        getAudioManager().requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    private AudioManager getAudioManager() {
        return (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    private void setPlayState(int state) {
        // The state is stored before the listeners run, so they see the new state when they query
        // isPlaying or the position.
        currentState = state;
        if (videoController != null) {
            videoController.onPlayerStateChanged(state);
        }
        if (playerListener != null) {
            playerListener.onPlayStateChanged(state);
        }
    }

    /**
     * 离开窗口（页面关闭）时释放播放器
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mediaPlayer != null) {
            // The state is reset straight to IDLE without telling the controller or listener, and
            // the next start() opens the URL anew.
            mediaPlayer.release();
            mediaPlayer = null;
            if (focusListener != null) {
                getAudioManager().abandonAudioFocus(focusListener);
                focusListener = null;
            }
            currentState = STATE_IDLE;
        }
    }
}
