/*
 * Small centered panel, inflated into this LinearLayout, that shows an icon, a text and a progress
 * bar for the value a gesture is adjusting.
 */
package com.meltezo.player.base.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meltezo.player.R;

/**
 * 音量 亮度 进度调节的icon
 */
public class CenterView extends LinearLayout {
    private ImageView icon;
    private TextView percentText;
    private ProgressBar progressBar;

    public CenterView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setGravity(Gravity.CENTER);

        // Inflating with this as root attaches the layout's children here; findViewById returns
        // null for an id the layout lacks, which each setter below checks.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_center_window, this);
        icon = view.findViewById(R.id.iv_icon);
        percentText = view.findViewById(R.id.tv_percent);
        progressBar = view.findViewById(R.id.pro_percent);
    }

    /*****************
     * 中心画面
     *****************/
    public void setIcon(int imageId) {
        if (icon != null) {
            icon.setImageResource(imageId);
        }
    }

    public void setText(CharSequence text) {
        if (percentText != null) {
            percentText.setText(text);
        }
    }

    public void setProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    /**
     * The seek and volume modes call this to hide the bar.
     */
    public void setProgressVisibility(int visibility) {
        if (progressBar != null) {
            progressBar.setVisibility(visibility);
        }
    }


    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Hiding, with GONE or INVISIBLE, plays the exit animation; since GestureVideoController
        // hides the panel right after creating it, the animation also runs once at setup.
        if(visibility!= VISIBLE){
            startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_center_view));
        }
    }
}
