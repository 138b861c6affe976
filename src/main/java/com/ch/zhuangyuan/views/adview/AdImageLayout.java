package com.ch.zhuangyuan.views.adview;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.ch.zhuangyuan.R;

/**
 * A glowing frame around an ad in a reward popup: attach() lays it over the ad's container,
 * start() makes it pulse until stop().
 */
public class AdImageLayout {
    private View frame;
    private ObjectAnimator animator;

    /**
     * Adds the frame as the container's top child, filling it.
     */
    public void attach(ViewGroup container) {
        frame = new View(container.getContext());
        frame.setBackgroundResource(R.drawable.ad_image_frame);
        container.addView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void start() {
        animator = ObjectAnimator.ofFloat(frame, "alpha", 1f, 0.3f);
        animator.setDuration(800);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    /**
     * Ends the pulse and takes the frame off the container.
     */
    public void stop() {
        if (animator != null) {
            animator.cancel();
        }
        if (frame.getParent() != null) {
            ((ViewGroup) frame.getParent()).removeView(frame);
        }
    }
}
