package com.android.base.view.radius;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout whose plain colour background has rounded corners.
 */
public class RadiusLinearLayout extends LinearLayout {

    public RadiusLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        RadiusHelper.roundBackground(this);
    }
}
