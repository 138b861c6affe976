/*
 * Static helpers that start property animations on a view and return an Animator, which the caller
 * keeps and later stops with cancelAnimators. Each start method returns null for a null view and
 * starts nothing. Durations and keyframes are fixed, and distances are given in dp, so motion
 * looks alike across screen densities.
 */
package com.ch.zhuangyuan.common;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.android.base.helper.ViewInflater;

public class AnimationHelper {
    /**
     * Accepts a null array and null entries, so results of the start methods can be passed
     * straight in.
     */
    public static void cancelAnimators(Animator... animators) {
        if (animators != null) {
            for (Animator animator : animators) {
                if (animator != null) {
                    animator.cancel();
                }
            }
        }
    }

    public static Animator startRotation(View target) {
        if (target == null) return null;
        // With only an end value, rotation runs from the view's current angle to 360 degrees, one
        // linear turn every 3 s, repeating until cancelled.
        final ObjectAnimator anim = ObjectAnimator.ofFloat(target, "rotation", 360f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setDuration(3000);
        anim.start();
        return anim;
    }

    public static Animator startBounce(View view) {
        if (view == null) return null;
        // Six keyframes per axis, in dp converted to px, are spread evenly over the set's 1700 ms.
        // The view first moves 150dp right and 30dp up, and ends 210dp right and 150dp down. On
        // each repeat it jumps back to 0.
        ObjectAnimator moveX = ObjectAnimator.ofFloat(view, "translationX", 0f, ViewInflater.dp2px(150), ViewInflater.dp2px(85), ViewInflater.dp2px(180), ViewInflater.dp2px(130), ViewInflater.dp2px(210));
        ObjectAnimator moveY = ObjectAnimator.ofFloat(view, "translationY", 0f, -ViewInflater.dp2px(30), ViewInflater.dp2px(100), ViewInflater.dp2px(80), ViewInflater.dp2px(170), ViewInflater.dp2px(150));
        moveX.setRepeatCount(ValueAnimator.INFINITE);
        moveY.setRepeatCount(ValueAnimator.INFINITE);
        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.setDuration(1700);
        set.playTogether(moveX, moveY);
        set.start();
        return set;
    }

    public static Animator startPulse(View view) {
        if (view == null) return null;
        // Scales to 1.5x and back in 700 ms, once, with no repeat.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.5f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.5f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.setDuration(700);
        set.playTogether(scaleX, scaleY);
        set.start();
        return scaleX;
    }

}
