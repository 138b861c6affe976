/*
 * A TextView that shows one comment as "name：text", colouring only the name part. Its default size
 * and dark grey colour are set in the constructor.
 */
package com.meltezo.trends.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.meltezo.trends.model.CommentItem;

/**
 * One comment line: the writer's name in blue, then what was written.
 */
public class CommentView extends TextView {

    public CommentView(Context context) {
        super(context);
        setTextColor(0xFF333333);
        // The size is given in sp, the default unit of TextView.setTextSize(float).
        setTextSize(14);
    }

    public void setComment(CommentItem comment) {
        // Uses a full-width colon. For the name "A", the prefix "A：" has length 2, so the span
        // covers indexes 0 to 2.
        String name = comment.getUserName() + "：";
        SpannableString text = new SpannableString(name + comment.getContent());
        // EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text inserted at either end of
        // the name.
        text.setSpan(new ForegroundColorSpan(0xFF576B95), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(text);
    }
}
