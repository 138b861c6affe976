/*
 * Draws a 260-degree gauge that starts at 140 degrees. It is made of a background arc, a progress
 * arc whose length is currentSweep, five fixed labels spaced evenly along the arc, and an optional
 * centered percentage. Colors, widths, max and text options come from styled attributes with
 * defaults. setProgress converts progress into a sweep: it jumps straight to the sweep on a drop
 * or a jump of more than one, and animates a rise of exactly one over a second, queued behind any
 * running animation. Every animation frame goes through setCurrentSweep, which invalidates the
 * view so that onDraw repaints with the new sweep.
 */
package com.meltezo.stepcounter.controller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.android.base.helper.ViewInflater;
import com.meltezo.stepcounter.R;

/**
 *  圆环进度条
 */
public class RoundProgressBar extends View {
    private Paint paint;
    /**
     * Half the view width, recomputed on each draw; calcPoint reads it, so it holds a real value
     * only after the first onDraw.
     */
    private int center;
    /**
     * ringBounds and ringRadius are kept between draws and rebuilt only when the width gives a
     * different radius.
     */
    private RectF ringBounds;
    private int ringRadius;
    /**
     * 起始角度
     */
    private int startAngle = 140;
    /**
     * 总的角度值
     */
    private int sweepAngle = 260;

    private int labelStep = 1;

    /**
     * 目标值
     */
    private int targetSteps = 6000;//总步数

    /**
     * In pixels; also used as the vertical offset that places labels below their points.
     */
    private int labelTextSize = ViewInflater.dp2px(10);

    /**
     * Number of gaps between labels; labelCount + 1 labels are drawn, so labels needs that many
     * entries.
     */
    private int labelCount = 4;

    /**
     * The sweep in degrees currently drawn; while an animation runs it trails the sweep that
     * progress calls for.
     */
    private float currentSweep;

    /**
     * Fixed text, independent of max and progress.
     */
    private String[] labels = {"1", "1500", "3000", "4500", "6000"};

    /**
     * 圆环的颜色
     */
    private int ringColor;

    /**
     * 圆环进度的颜色
     */
    private int ringProgressColor;

    /**
     * 中间进度百分比的字符串的颜色
     */
    private int textColor;

    /**
     * 中间进度百分比的字符串的字体
     */
    private float textSize;

    /**
     * 圆环的宽度
     */
    private float ringWidth;

    /**
     * 圆环的当前进度
     */
    private int progress;

    /**
     * 圆环的最大进度
     */
    private int max;

    /**
     * 是否显示中间的进度
     */
    private boolean textIsDisplayable;

    /**
     * 样式，为0时才显示中间的进度
     */
    private int style;

    /**
     * 圆环的内部填充颜色，透明时不填充
     */
    private int centreColor;

    /**
     * 外圆环的宽度
     */
    private float outsideWidth;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造方法
     *
     * @param defStyle 自定义属性，可以通过设置style实现圆环的样式更改
     */
    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // One Paint is shared by all drawing steps, so each step sets every property it relies on.
        paint = new Paint();

        // attrs is null when the one-argument constructor is used, and every read below then falls
        // back to its default.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);

        // 获取自定义属性和默认值

        //圆环的颜色
        ringColor = mTypedArray.getColor(R.styleable.RoundProgressBar_ringColor, Color.parseColor("#EFEFEF"));

        //圆环进度的颜色
        ringProgressColor = mTypedArray.getColor(R.styleable.RoundProgressBar_ringProgressColor, Color.parseColor("#1DE8E6"));

        textColor = mTypedArray.getColor(R.styleable.RoundProgressBar_textColor, 0xFFFF5F5F);

        textSize = mTypedArray.getDimension(R.styleable.RoundProgressBar_textSize, 25.0f);

        ringWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_ringWidth, 10.0f);

        // Defaults to 360. The sweep is progress / max of sweepAngle, so 180 out of 360 gives 130
        // degrees.
        max = mTypedArray.getInteger(R.styleable.RoundProgressBar_max, 360);

        progress = mTypedArray.getInt(R.styleable.RoundProgressBar_progress, 0);

        textIsDisplayable = mTypedArray.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, false);

        style = mTypedArray.getInt(R.styleable.RoundProgressBar_style, 0);

        centreColor = mTypedArray.getColor(R.styleable.RoundProgressBar_centreColor, android.graphics.Color.TRANSPARENT); // 透明

        outsideWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_outsideWidth, ViewInflater.dp2px(4));

        // Recycled once every value has been read, since TypedArray instances are pooled.
        mTypedArray.recycle();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        /**
         * 绘制第一步
         */
        // 绘制圆环的半径
        center = getWidth() / 2;
        // The bounds are computed from the drawn width, again whenever it changes. Half the stroke
        // and outsideWidth are kept inside. For example, width 200, ringWidth 10 and outsideWidth 8
        // give center 100, radius 95 and a rect from 13 to 187.
        if (ringBounds == null || ringRadius != (int) (center - ringWidth / 2)) {
            ringRadius = (int) (center - ringWidth / 2);
            ringBounds = new RectF(center - ringRadius + outsideWidth, center - ringRadius + outsideWidth, center
                    + ringRadius - outsideWidth, center + ringRadius - outsideWidth);
        }

        // With radius equal to center, the fill spans the full width of the view.
        if (centreColor != android.graphics.Color.TRANSPARENT) {
            paint.setAntiAlias(true); // 设置画笔为抗锯齿
            paint.setColor(centreColor); // 设置画笔颜色
            paint.setStyle(Paint.Style.FILL); // 设置paint为填充
            canvas.drawCircle(center, center, center, paint); // 画出中间圆
        }

        /**
         * 绘制第二步
         */
        paint.setColor(ringColor); // 设置圆环的颜色
        paint.setStyle(Paint.Style.STROKE); // 设置空心
        paint.setStrokeWidth(ringWidth); // 设置圆环的宽度
        paint.setAntiAlias(true); // 消除锯齿
        // The background uses the full sweepAngle and is drawn first, so the progress arc lies on
        // top of it.
        canvas.drawArc(ringBounds, startAngle, sweepAngle, false, paint); // 画出圆环背景

        /**
         * 绘制第三步
         */
        paint.setStrokeWidth(ringWidth); // 设置圆环的宽度
        paint.setColor(ringProgressColor); // 设置进度的颜色
        paint.setStrokeJoin(Paint.Join.ROUND);    // 定义路径的交接处为圆弧
        // A square cap extends each end of the arc by half the stroke width.
        paint.setStrokeCap(Paint.Cap.SQUARE);    // 定义线段断点形状为方形
        canvas.drawArc(ringBounds, startAngle, currentSweep, false, paint);

        /**
         * 绘制第四步
         */
        paint.setTextSize(labelTextSize);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ringProgressColor);
        // Example: 260 / 4 gives 65 degrees per gap, so labels sit at 140, 205, 270, 335 and 400.
        float sweepPerPart = sweepAngle * 1f / (labelCount);
        for (int i = 0; i <= labelCount; i++) {
            float currentAngle = startAngle + i * sweepPerPart;
            // A radius of ringRadius - ringWidth places the labels inside the ring.
            float[] point = calcPoint((int) (ringRadius - ringWidth), currentAngle);
            // Example: 400 becomes 40. Then 140 and 205 align LEFT, 270 aligns CENTER, and 335 and
            // 40 align RIGHT.
            float labelAngle = currentAngle % 360;
            if (labelAngle > 135 && labelAngle < 225) {
                paint.setTextAlign(Paint.Align.LEFT);
            } else if ((labelAngle >= 0 && labelAngle < 45) || (labelAngle > 315 && labelAngle <= 360)) {
                paint.setTextAlign(Paint.Align.RIGHT);
            } else {
                paint.setTextAlign(Paint.Align.CENTER);
            }
            int fh = labelTextSize;
            // With labelCount 4, only i = 2 enters this branch: the label at 270 degrees, the top
            // of the ring, is drawn one full text height below its point.
            if (i > 1 && i < labelCount - 1) {
                if (i == 3)
                    canvas.drawText(labels[i], point[0] + fh / 2, point[1] + fh, paint);
                else if (i == labelCount - 3)
                    canvas.drawText(labels[i], point[0] - fh / 2, point[1] + fh, paint);
                else
                    canvas.drawText(labels[i], point[0], point[1] + fh, paint);
            } else {
                // The other labels drop half the text height, which roughly centers them
                // vertically on their points.
                canvas.drawText(labels[i], point[0], point[1] + fh / 2, paint);
            }

        }

        // Truncated to a whole number: progress 179 of max 360 gives 49.
        int percent = (int) (((float) this.progress / this.max) * 100);
        // The percentage is hidden while it is 0.
        if (textIsDisplayable && percent != 0 && style == 0) {
            paint.setStrokeWidth(0);
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            paint.setTypeface(Typeface.DEFAULT_BOLD); // 设置字体
            float textWidth = paint.measureText(percent + "%");   // 测量字体宽度，我们需要根据字体的宽度设置在圆环中间

            // The measured width centers the text horizontally, and half the text size below
            // center lowers the baseline toward the middle.
            canvas.drawText(percent + "%", center - textWidth / 2, center + textSize / 2, paint); // 画出进度百分比
        }

    }

    /**
     * Converts an angle in degrees into a canvas point at radius from (center, center). Because
     * canvas y grows downward, angles run clockwise from the right. Each branch reduces the angle
     * to an acute one and applies the signs for its quadrant. Example: center 100, radius 80 and
     * angle 205 use 25 degrees, giving x = 100 - 72.5 = 27.5 and y = 100 - 33.8 = 66.2. Both axes
     * use center, so the point is placed as if the view were square.
     */
    public float[] calcPoint(int radius, float angle) {
        float[] point = new float[2];
        double acr = Math.toRadians(angle);
        if (angle < 90) {
            point[0] = (float) (center + Math.cos(acr) * radius);//x坐标
            point[1] = (float) (center + Math.sin(acr) * radius);//y坐标
        } else if (angle == 90) {
            point[0] = center;
            point[1] = center + radius;
        } else if (angle > 90 && angle < 180) {
            acr = Math.PI * (180 - angle) / 180.0;
            point[0] = (float) (center - Math.cos(acr) * radius);//x坐标
            point[1] = (float) (center + Math.sin(acr) * radius);//y坐标
        } else if (angle == 180) {
            point[0] = center - radius;
            point[1] = center;
        } else if (angle > 180 && angle < 270) {
            acr = Math.PI * (angle - 180) / 180.0;
            point[0] = (float) (center - Math.cos(acr) * radius);//x坐标
            point[1] = (float) (center - Math.sin(acr) * radius);//y坐标
        } else if (angle == 270) {
            point[0] = center;
            point[1] = center - radius;
        } else {
            acr = Math.PI * (360 - angle) / 180.0;
            point[0] = (float) (center + Math.cos(acr) * radius);//x坐标
            point[1] = (float) (center - Math.sin(acr) * radius);//y坐标
        }
        return point;
    }

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            // Negative progress is rejected before any state changes.
            throw new IllegalArgumentException("progress not less than 0");
        }
        int originalProgress = this.progress;
        // Values above max are clamped to max.
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
        }
        // Uses the clamped value: progress 3000 with max 6000 gives 130 degrees.
        final float nextSweep = ((float) progress / max) * sweepAngle;
        if (currentSweep != nextSweep) {
            // Drops and rises of more than one cancel any running animation and jump straight to
            // the sweep; only a rise of exactly one animates. Example: 100 to 101 animates, while
            // 100 to 150 jumps.
            if (progress < originalProgress || Math.abs(progress - originalProgress) > 1) {
                cancelAnimation();
                setCurrentSweep(nextSweep);
            } else {
                if (progressAnimator != null && progressAnimator.isRunning()) {
                    // While an animation runs, the new one is chained to its end and starts from
                    // whatever currentSweep is at that moment.
                    progressAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Cleared before animateTo installs the next animator.
                            progressAnimator = null;
                            animateTo(currentSweep, nextSweep, 1000);
                        }
                    });
                } else {
                    animateTo(currentSweep, nextSweep, 1000);
                }
            }
        }
    }

    private ValueAnimator progressAnimator;

    private synchronized void animateTo(float start, final float end, int duration) {
        // Each frame pushes the animated sweep through setCurrentSweep and skips values equal to
        // the current sweep.
        progressAnimator = ValueAnimator.ofFloat(start, end).setDuration(duration);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                if (currentSweep != value) {
                    setCurrentSweep(value);
                }
            }
        });
        progressAnimator.start();
    }

    private void setCurrentSweep(float currentSweep) {
        this.currentSweep = currentSweep;
        // invalidate schedules onDraw, which draws the progress arc with this sweep.
        invalidate();
    }

    private void cancelAnimation() {
        // Nulled so setProgress does not queue behind a cancelled animator. Its listeners go first,
        // so cancel does not start the animations queued behind it.
        if (progressAnimator != null) {
            progressAnimator.removeAllListeners();
            progressAnimator.cancel();
            progressAnimator = null;
        }
    }
}
