package com.android.base.helper;

import android.view.View;
import android.view.ViewGroup;

import com.android.base.R;

/**
 * Status views of a page body: the loading view, laid over the body while a request runs.
 */
public class StatusViewHelper {
    private final ViewGroup body;
    private View loadingView;

    private StatusViewHelper(ViewGroup body) {
        this.body = body;
    }

    /**
     * The body must be a ViewGroup that the loading view can cover, such as a FrameLayout.
     */
    public static StatusViewHelper of(View body) {
        return new StatusViewHelper((ViewGroup) body);
    }

    public void show() {
        if (loadingView == null) {
            loadingView = ViewInflater.inflate(R.layout.base_loading, body);
        }
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }
}
