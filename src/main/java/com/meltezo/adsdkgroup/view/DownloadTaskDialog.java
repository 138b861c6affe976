/*
 * Shows a modal prompt built entirely from constructor arguments: a title, a styled subtitle, body
 * text, an icon, a confirm button and a close control. The layout is inflated in onCreate, while
 * view lookups and listener binding happen in show after super.show, so the views they look up
 * already exist. Each of the two controls runs its optional callback first and then dismisses the
 * dialog.
 */
package com.meltezo.adsdkgroup.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltezo.adsdkgroup.R;
import com.meltezo.adsdkgroup.utils.ActionCallback;
import com.android.base.util.StringUtils;
import com.meltezo.adsdkgroup.utils.ViewUtils;

public class DownloadTaskDialog extends Dialog {
    private String title;
    private String content;
    private String buttonText;
    private int iconRes;
    private Spanned subtitle;

    private ActionCallback closeListener;
    private ActionCallback confirmListener;


    public DownloadTaskDialog(@NonNull Context context, String title, Spanned subtitle, String content, int iconRes,
                              String buttonText, ActionCallback confirmListener, ActionCallback closeListener) {
        super(context, R.style.dialog);
        this.title = title;
        this.subtitle = subtitle;
        this.content = content;
        this.iconRes = iconRes;
        this.buttonText = buttonText;
        this.confirmListener = confirmListener;
        this.closeListener = closeListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_overlay_tip_dl_task);
    }

    @Override
    public void show() {
        super.show();
        bindViews();
    }

    /**
     * Runs on every show, so a repeated show re-reads the stored fields and replaces the click
     * listeners instead of adding more. Touching outside never cancels the prompt, so only the
     * confirm button and the close control close it.
     */
    private void bindViews() {
        setCanceledOnTouchOutside(false);

        TextView title = findViewById(R.id.tv_title_overlay_dl_task);
        TextView subtitle = findViewById(R.id.tv_subtitle_overlay_dl_task);
        TextView content = findViewById(R.id.tv_content_overlay_dl_task);
        ImageView imageView = findViewById(R.id.iv_overlay_dl_task);
        TextView button = findViewById(R.id.bt_overlay_dl_task);

        // A null or empty title hides its view. The subtitle is a Spanned and is hidden only when
        // null, so an empty Spanned still keeps its view visible.
        if (StringUtils.isNotEmpty(this.title)) {
            title.setText(this.title);
        } else {
            ViewUtils.hide(title);
        }

        if (this.subtitle != null) {
            subtitle.setText(this.subtitle);
        } else {
            ViewUtils.hide(subtitle);
        }

        if (StringUtils.isNotEmpty(this.content)) {
            content.setText(this.content);
        } else {
            ViewUtils.hide(content);
        }

        // Zero means no icon was given, so the image the layout already sets is left in place.
        if (this.iconRes != 0) {
            imageView.setImageResource(this.iconRes);
        }

        // Empty or null button text keeps the label defined in the layout.
        if (StringUtils.isNotEmpty(this.buttonText)) {
            button.setText(this.buttonText);
        }

        View.OnClickListener confirmClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so it runs while the prompt is still on
                // screen; a null callback just closes the dialog.
                if (confirmListener != null) {
                    confirmListener.call();
                }
                dismiss();
            }
        };

        findViewById(R.id.bt_overlay_dl_task).setOnClickListener(confirmClick);

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.call();
                }
                dismiss();
            }
        });


    }
}
