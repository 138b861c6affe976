package com.ch.zhuangyuan.views.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.base.helper.ViewInflater;

import java.util.Arrays;

/**
 * A gray cover over what lies below it, scratched away by the finger. The scratched share is
 * counted on a grid of GRID x GRID cells; once it reaches the maximum percent the card counts
 * as completed and the view stops taking touches.
 */
public class ScratchView extends View {

    public interface OnScratchListener {
        /**
         * The scratched share, in percent.
         */
        void onProgress(int area);

        void onCompleted(ScratchView scratchView);

        void onStartScratch(ScratchView scratchView);

        void onStopScratch(ScratchView scratchView);
    }

    private static final int GRID = 20;

    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final boolean[] cells = new boolean[GRID * GRID];
    private final int brush = ViewInflater.dp2px(30);
    private Bitmap cover;
    private Canvas coverCanvas;
    private OnScratchListener listener;
    private int maxPercent = 100;
    private int scratchedCells;
    private boolean completed;
    private float lastX;
    private float lastY;

    public ScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeWidth(brush);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(ViewInflater.dp2px(20));
    }

    public void setListener(OnScratchListener listener) {
        this.listener = listener;
    }

    /**
     * The scratched percent at which the card completes.
     */
    public void setMaxPercent(int maxPercent) {
        this.maxPercent = maxPercent;
    }

    /**
     * Takes the whole cover away.
     */
    public void clear() {
        if (coverCanvas != null) {
            coverCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0 || completed) {
            return;
        }
        cover = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        coverCanvas = new Canvas(cover);
        coverCanvas.drawColor(0xFFB0B0B0);
        coverCanvas.drawText("刮一刮", w / 2f, h / 2f, textPaint);
        Arrays.fill(cells, false);
        scratchedCells = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cover != null) {
            canvas.drawBitmap(cover, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (completed || cover == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                if (listener != null) {
                    listener.onStartScratch(this);
                }
                scratch(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                scratch(x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopScratch(this);
                }
                break;
        }
        return true;
    }

    /**
     * Erases the stroke from the last point to (x, y) and counts the cells it touches.
     */
    private void scratch(float x, float y) {
        coverCanvas.drawLine(lastX, lastY, x, y, erasePaint);
        float cellWidth = getWidth() / (float) GRID;
        float cellHeight = getHeight() / (float) GRID;
        float distance = (float) Math.hypot(x - lastX, y - lastY);
        int steps = Math.max(1, (int) (distance / (Math.min(cellWidth, cellHeight) / 2)));
        for (int i = 0; i <= steps; i++) {
            float px = lastX + (x - lastX) * i / steps;
            float py = lastY + (y - lastY) * i / steps;
            markCells(px, py, cellWidth, cellHeight);
        }
        lastX = x;
        lastY = y;
        invalidate();

        int percent = scratchedCells * 100 / cells.length;
        if (listener != null) {
            listener.onProgress(percent);
        }
        if (percent >= maxPercent) {
            completed = true;
            if (listener != null) {
                listener.onCompleted(this);
            }
        }
    }

    private void markCells(float x, float y, float cellWidth, float cellHeight) {
        float radius = brush / 2f;
        int fromColumn = Math.max(0, (int) ((x - radius) / cellWidth));
        int toColumn = Math.min(GRID - 1, (int) ((x + radius) / cellWidth));
        int fromRow = Math.max(0, (int) ((y - radius) / cellHeight));
        int toRow = Math.min(GRID - 1, (int) ((y + radius) / cellHeight));
        for (int row = fromRow; row <= toRow; row++) {
            for (int column = fromColumn; column <= toColumn; column++) {
                if (!cells[row * GRID + column]) {
                    cells[row * GRID + column] = true;
                    scratchedCells++;
                }
            }
        }
    }
}
