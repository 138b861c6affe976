/*
 * Shows a scratched card's prize as an overlay. show sets the layout, amount and type and then
 * displays the dialog. onActivityCreated fills the icon and text once the content view exists.
 * setOnClose is chained on the dialog that show returns.
 */
package com.ch.zhuangyuan.views.dialog.result;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.base.controller.BaseFragment;
import com.android.base.util.ActionListener;
import com.android.base.view.Overlay;
import com.ch.zhuangyuan.R;

/**
 * 刮卡结果: the prize of a scratched card, gold or (type 1) diamonds. The close listener runs
 * whenever the dialog goes away.
 */
public class LuckyResultDialog extends Overlay {
    private int amount;
    private int type;
    private ActionListener onClose;

    public static LuckyResultDialog show(BaseFragment fragment, int amount, int type) {
        LuckyResultDialog dialog = new LuckyResultDialog();
        // Layout, amount and type are set before show because onActivityCreated reads them when
        // the view is built.
        dialog.layoutId = R.layout.dialog_lucky_result;
        dialog.amount = amount;
        dialog.type = type;
        dialog.show(fragment.hostActivity());
        return dialog;
    }

    public LuckyResultDialog setOnClose(ActionListener onClose) {
        this.onClose = onClose;
        return this;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ImageView icon = contentView.findViewById(R.id.lucky_result_icon);
        TextView amountText = contentView.findViewById(R.id.lucky_result_amount);
        // Any type other than 1 counts as gold and keeps the layout's default icon; for example,
        // amount 50 with type 0 shows "+50金币".
        if (type == 1) {
            icon.setImageResource(R.mipmap.lucky_diamond_icon);
            amountText.setText("+" + amount + "钻石");
        } else {
            amountText.setText("+" + amount + "金币");
        }
        // The OK button goes through dismiss, so it also triggers the close listener.
        contentView.findViewById(R.id.lucky_result_ok).setOnClickListener(v -> dismiss());
    }

    @Override
    public Overlay dismiss() {
        super.dismiss();
        if (onClose != null) {
            // The listener is cleared before it runs, so repeated dismiss calls invoke it at most
            // once.
            ActionListener listener = onClose;
            onClose = null;
            listener.back();
        }
        return this;
    }
}
