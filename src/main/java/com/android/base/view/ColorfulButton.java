package com.android.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.android.base.R;

/**
 * Text button on a rounded accent-coloured background, unless the layout gives one.
 */
public class ColorfulButton extends TextView {

    public ColorfulButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            setBackgroundResource(R.drawable.base_colorful_button);
        }
    }
}
