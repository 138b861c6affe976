/*
 * Shows a reading countdown in a corner of the page and reports once both the time and the page
 * quota are used up. A tick on the main thread lowers secondsLeft once a second while the reader
 * counts as active. update() redraws the text and sets finished the first time both remaining
 * counts reach zero, which also ends the tick. Call create() first, then set the listeners and
 * call start(). Leaving goes through setExitListener, which stops the tick.
 */
package com.meltezo.adsdkgroup.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltezo.adsdkgroup.utils.ViewUtils;

/**
 * The reading countdown in the corner of a reading page. It counts while the reader is active
 * (touched within the last 10 s, or always when not touchable) and, once the time is up and
 * enough pages were read, calls onTimeUp once.
 */
public class ReadTimerView extends TextView {
    /**
     * A touch 5 s ago still counts as active; one 12 s ago pauses the count until a newer touch
     * time is set.
     */
    private static final long IDLE_MILLIS = 10_000;

    /**
     * Bound to the main looper, so each tick may change the text directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int jumpTimes;
    private final int rewardGold;
    private int secondsLeft;
    private int pagesRead;
    private String creditName = "金币";
    private boolean touchable = true;
    private long lastTouchTime;
    private boolean started;
    private boolean finished;
    private ReadTimerListener timerListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // secondsLeft is clamped at zero, so further ticks at zero leave it there.
            if (!touchable || System.currentTimeMillis() - lastTouchTime < IDLE_MILLIS) {
                secondsLeft = Math.max(0, secondsLeft - 1);
            }
            update();
            // Once update() has set finished, the runnable is not posted again, and the loop ends.
            if (!finished) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    private ReadTimerView(Activity activity, int jumpTimes, int rewardGold, int readTimeSeconds) {
        super(activity);
        this.jumpTimes = jumpTimes;
        this.rewardGold = rewardGold;
        this.secondsLeft = readTimeSeconds;
        setTextColor(Color.WHITE);
        setBackgroundColor(0xB3000000);
        setGravity(Gravity.CENTER);
        int padding = ViewUtils.dp2px(8);
        setPadding(padding, padding, padding, padding);
    }

    /**
     * Adds the view to the bottom right corner of parent.
     */
    public static ReadTimerView create(Activity activity, RelativeLayout parent, int jumpTimes, int rewardGold,
                                       int readTimeSeconds) {
        ReadTimerView view = new ReadTimerView(activity, jumpTimes, rewardGold, readTimeSeconds);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.setMargins(0, 0, ViewUtils.dp2px(16), ViewUtils.dp2px(48));
        parent.addView(view, params);
        // With zero seconds and a page quota of zero, this first update already finishes the view
        // before any timer listener can be set.
        view.update();
        return view;
    }

    public void setTimerListener(ReadTimerListener listener) {
        this.timerListener = listener;
    }

    public void setCreditName(String creditName) {
        this.creditName = creditName;
        update();
    }

    /**
     * false: counts without touches.
     */
    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    public void setLastTouchTime(long lastTouchTime) {
        this.lastTouchTime = lastTouchTime;
    }

    public void start() {
        if (!started) {
            started = true;
            // Timed from start, so the count runs for the first 10 s even without a touch.
            lastTouchTime = System.currentTimeMillis();
            // The started guard keeps a second call from posting a second tick, which would count
            // two seconds each second.
            handler.postDelayed(tick, 1000);
        }
    }

    /**
     * Another page was read.
     */
    public void onPageRead() {
        pagesRead++;
        update();
    }

    /**
     * On leaving: when the reading is not done and confirm is set, asks first; onExitConfirmed
     * follows a confirmed leave, onExit a leave without asking.
     */
    public void setExitListener(final ReadTimerExitListener listener, boolean confirm) {
        // Leaving after the reading is done, or without confirmation, stops the tick and calls
        // onExit at once.
        if (finished || !confirm) {
            handler.removeCallbacks(tick);
            listener.onExit();
            return;
        }
        // Choosing 继续阅读 only closes the dialog, so the tick keeps running.
        new AlertDialog.Builder(getContext())
                .setMessage("阅读还未完成，现在离开将无法获得" + rewardGold + creditName + "，确定离开吗？")
                .setNegativeButton("继续阅读", null)
                .setPositiveButton("离开", (dialog, which) -> {
                    handler.removeCallbacks(tick);
                    listener.onExitConfirmed();
                })
                .show();
    }

    private void update() {
        // Example: jumpTimes 3 with one page read leaves 2, shown on a second line. Pages beyond
        // the quota clamp the count at 0.
        int pagesLeft = Math.max(0, jumpTimes - pagesRead);
        // finished is set before onTimeUp is called, so the listener runs at most once.
        if (!finished && secondsLeft == 0 && pagesLeft == 0) {
            finished = true;
            setText("阅读完成");
            if (timerListener != null) {
                timerListener.onTimeUp();
            }
            return;
        }
        if (!finished) {
            setText(secondsLeft + "秒后可得" + rewardGold + creditName
                    + (pagesLeft > 0 ? "\n再阅读" + pagesLeft + "篇" : ""));
        }
    }

    public interface ReadTimerListener {
        void onTimeUp();
    }

    public interface ReadTimerExitListener {
        void onExit();

        void onExitConfirmed();
    }
}
