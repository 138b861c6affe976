package com.ch.zhuangyuan.views.other;

import android.view.MotionEvent;
import android.view.View;

import com.android.base.util.ActionListener;

/**
 * Calls the listener when a finger lifts from the view (a tap); the view takes the whole touch.
 */
public class TapTouchListener implements View.OnTouchListener {
    private final ActionListener listener;

    public TapTouchListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            listener.back();
        }
        return true;
    }
}
