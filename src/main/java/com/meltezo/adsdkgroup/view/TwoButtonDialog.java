/*
 * Shows a configurable dialog with an optional title, an HTML description, left and right buttons
 * and a close control. Callers chain setters after construction and then call show. onCreate
 * inflates the layout and caches the views. Every show then copies the current field values into
 * those views and attaches fresh listeners. Both buttons dismiss first and then run their optional
 * callbacks. The close control only dismisses.
 */
package com.meltezo.adsdkgroup.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltezo.adsdkgroup.R;
import com.meltezo.adsdkgroup.utils.ActionCallback;
import com.android.base.util.StringUtils;

public class TwoButtonDialog extends Dialog {

    private String title;
    private String desc;
    private String leftText;
    private String rightText;

    private boolean closeOnTouchOutside;

    private ActionCallback leftListener;
    private ActionCallback rightListener;

    private TextView titleView;
    private TextView descView;
    private TextView leftButton;
    private TextView rightButton;
    private ImageView closeView;

    public TwoButtonDialog(@NonNull Context context) {
        super(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_overlay_two_button);
        bindViews();
    }

    /**
     * super.show triggers onCreate the first time, so the views are cached before fillContent and
     * bindListeners use them.
     */
    @Override
    public void show() {
        super.show();
        fillContent();
        bindListeners();
    }

    private void bindViews() {
        titleView = findViewById(R.id.title);
        descView = findViewById(R.id.desc);
        leftButton = findViewById(R.id.btn_left);
        rightButton = findViewById(R.id.btn_right);
        closeView = findViewById(R.id.close);
    }

    /**
     * The title view is made visible only for non-empty text. Otherwise its visibility stays as
     * the layout defines it.
     */
    private void fillContent() {
        if (StringUtils.isNotEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }

        // The description is parsed as HTML, so tags in desc render as styled text.
        descView.setText(Html.fromHtml(desc));

        if (StringUtils.isNotEmpty(leftText)) {
            leftButton.setText(leftText);
        }

        if (StringUtils.isNotEmpty(rightText)) {
            rightButton.setText(rightText);
        }

        // closeOnTouchOutside defaults to false, so touching outside does not cancel the dialog
        // unless the setter enabled it.
        this.setCanceledOnTouchOutside(closeOnTouchOutside);
    }

    /**
     * Unlike DownloadTaskDialog, the buttons dismiss before calling back, so a callback that opens
     * another dialog does so after this one is closed.
     */
    private void bindListeners() {
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (leftListener != null) {
                    leftListener.call();
                }
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (rightListener != null) {
                    rightListener.call();
                }
            }
        });

        // The close control dismisses without calling either button's callback.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    /**
     * Each setter only stores its value, which reaches the views on the next show, and returns
     * this for chaining.
     */
    public TwoButtonDialog setTitleText(String title) {
        this.title = title;
        return this;
    }

    public TwoButtonDialog setDescText(String desc) {
        this.desc = desc;
        return this;
    }

    public TwoButtonDialog setLeftText(String leftText) {
        this.leftText = leftText;
        return this;
    }

    public TwoButtonDialog setRightText(String rightText) {
        this.rightText = rightText;
        return this;
    }

    public TwoButtonDialog setCloseOnTouchOutside(boolean closeOnTouchOutside) {
        this.closeOnTouchOutside = closeOnTouchOutside;
        return this;
    }

    public TwoButtonDialog setLeftListener(ActionCallback leftListener) {
        this.leftListener = leftListener;
        return this;
    }

    public TwoButtonDialog setRightListener(ActionCallback rightListener) {
        this.rightListener = rightListener;
        return this;
    }
}
