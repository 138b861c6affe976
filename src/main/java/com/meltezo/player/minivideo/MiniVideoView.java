/*
 * Self-contained mini player: it inflates a layout holding an IjkVideoView, reads the placeholder
 * and play-button drawables from XML attributes, and attaches a new MiniVideoController with a
 * looping, caching, SurfaceView-based config that does not request audio focus.
 */
package com.meltezo.player.minivideo;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.meltezo.player.R;
import com.meltezo.player.base.player.IjkVideoView;
import com.meltezo.player.base.player.PlayerConfig;

public class MiniVideoView extends FrameLayout {

    /**
     * Public, so callers reach the player directly.
     */
    public IjkVideoView videoView;
    private MiniVideoController controller;
    private int placeholderRes;
    /**
     * Fallback placeholder used when the placeHolder attribute is absent.
     */
    private int placeholder = R.drawable.bg_default_placeholder;
    private int playResId;


    public MiniVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MiniVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_mini_video, this);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.MeltezoVideoView, defStyleAttr, 0);
        // Attributes must be read before bindViews, which hands placeholderRes and playResId to
        // the controller; the TypedArray is recycled inside readAttributes and must not be used
        // afterwards.
        readAttributes(typedArray);
        bindViews(context);
    }

    private void bindViews(Context context) {
        videoView = findViewById(R.id.ijk_video_view);
        controller = new MiniVideoController(context);
        controller.setPlaceholderRes(placeholderRes);
        controller.setPlayRes(playResId);
        videoView.setVideoController(controller);
        videoView.setPlayerConfig(new PlayerConfig
                .Builder()
                .setLooping()
                .enableCache()
                .usingSurfaceView()
                .disableAudioFocus()
                .build());
    }


    private void readAttributes(TypedArray typedArray) {
        placeholderRes = typedArray.getResourceId(R.styleable.MeltezoVideoView_placeHolder, this.placeholder);
        // Without play_res the play arrow mipmap is used.
        playResId = typedArray.getResourceId(R.styleable.MeltezoVideoView_play_res, R.mipmap.ic_action_play_arrow);
        typedArray.recycle();
    }

}
