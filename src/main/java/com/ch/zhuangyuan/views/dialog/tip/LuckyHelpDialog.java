package com.ch.zhuangyuan.views.dialog.tip;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.base.controller.BaseFragment;
import com.android.base.util.ActionListener;
import com.android.base.util.StringUtils;
import com.android.base.view.Overlay;
import com.ch.zhuangyuan.R;

/**
 * A tip with an optional title and one button; the button runs its listener (if any) and closes
 * the tip.
 */
public class LuckyHelpDialog extends Overlay {
    private String message;
    private String title;
    private String buttonText;
    private ActionListener buttonListener;

    /**
     * An empty title is left out; cancelable lets a tap beside the tip or back close it.
     */
    public static void show(BaseFragment fragment, String message, String title, String buttonText,
                            boolean cancelable, ActionListener buttonListener) {
        LuckyHelpDialog dialog = new LuckyHelpDialog();
        dialog.layoutId = R.layout.dialog_lucky_help;
        dialog.message = message;
        dialog.title = title;
        dialog.buttonText = buttonText;
        dialog.buttonListener = buttonListener;
        dialog.setCancelable(cancelable);
        dialog.show(fragment.hostActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TextView titleView = contentView.findViewById(R.id.lucky_help_title);
        if (StringUtils.isNotEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
        TextView messageView = contentView.findViewById(R.id.lucky_help_message);
        messageView.setText(message);
        TextView button = contentView.findViewById(R.id.lucky_help_button);
        button.setText(buttonText);
        button.setOnClickListener(v -> {
            if (buttonListener != null) {
                buttonListener.back();
            }
            dismiss();
        });
    }
}
