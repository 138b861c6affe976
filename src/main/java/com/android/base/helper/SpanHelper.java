package com.android.base.helper;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

/**
 * Builds styled text: SpanHelper.of(text).size(12, 0, 2).build().
 */
public class SpanHelper {
    private final SpannableString text;

    private SpanHelper(String text) {
        this.text = new SpannableString(text);
    }

    public static SpanHelper of(String text) {
        return new SpanHelper(text);
    }

    /**
     * Text size in sp for the characters from start (inclusive) to end (exclusive).
     */
    public SpanHelper size(int sizeSp, int start, int end) {
        text.setSpan(new AbsoluteSizeSpan(sizeSp, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public CharSequence build() {
        return text;
    }
}
