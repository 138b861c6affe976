/*
 * Draws one white bar centred in the view, its width driven by a looping 0-to-1 animation.
 * MODE_CENTER grows the bar from the middle and MODE_SIDE shrinks it from full width, fading it as
 * it widens.
 */
package com.meltezo.player.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 加载中的横条：从中间向两边展开（MODE_CENTER），或从两边向中间收拢（MODE_SIDE），循环播放。
 * start() 显示并开始，stop() 停止并隐藏。
 */
public class CenterSideLoading extends View {
    public static final int MODE_CENTER = 0;
    public static final int MODE_SIDE = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mode = MODE_CENTER;
    private float fraction;
    private ValueAnimator animator;

    public CenterSideLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void start() {
        setVisibility(VISIBLE);
        if (animator == null) {
            // The animator is built once and reused by later start() calls. Each frame stores the
            // fraction and redraws.
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(800);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    fraction = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            // Cancelling leaves fraction at its last value, and the view is hidden either way.
            animator.cancel();
        }
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // part is the share of the width the bar covers. MODE_SIDE reverses it, so the bar starts
        // full and shrinks toward the centre.
        float part = mode == MODE_CENTER ? fraction : 1 - fraction;
        float half = getWidth() * part / 2;
        // Opacity falls from 255 at part 0 to 76 at part 1. With width 300 and part 0.5, the bar
        // runs from 75 to 225 at alpha 165.
        paint.setAlpha((int) (255 * (1 - part * 0.7f)));
        canvas.drawRect(getWidth() / 2f - half, 0, getWidth() / 2f + half, getHeight(), paint);
    }
}
