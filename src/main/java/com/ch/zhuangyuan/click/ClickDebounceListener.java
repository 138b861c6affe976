/*
 * Click listener that forwards a click to onSingleClick only if more than 1000 ms have passed
 * since the last forwarded click; each instance keeps its own time.
 */
package com.ch.zhuangyuan.click;

import android.view.View;

import java.util.Calendar;

public abstract class ClickDebounceListener implements View.OnClickListener{

    private long lastClickTime = 0L;

    @Override
    public void onClick(View v) {
        long now = Calendar.getInstance().getTimeInMillis();
        // Dropped clicks don't move lastClickTime: for clicks at t, t+600 and t+1100 ms, the first
        // and third pass.
        if (now - lastClickTime > 1000) {
            this.lastClickTime = now;
            onSingleClick(v);
        }
    }

    /**
     * 单次点击
     *
     * @param view
     */
    public abstract void onSingleClick(View view);
}
