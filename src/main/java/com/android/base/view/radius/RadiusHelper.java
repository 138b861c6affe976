package com.android.base.view.radius;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

class RadiusHelper {

    private static final float RADIUS_DP = 8;

    /**
     * Redraws a plain colour background with rounded corners; any other background stays as it is.
     */
    static void roundBackground(View view) {
        if (view.getBackground() instanceof ColorDrawable) {
            GradientDrawable background = new GradientDrawable();
            background.setColor(((ColorDrawable) view.getBackground()).getColor());
            background.setCornerRadius(RADIUS_DP * view.getResources().getDisplayMetrics().density);
            view.setBackground(background);
        }
    }
}
