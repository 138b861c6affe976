package com.meltezo.adsdkgroup.view;

import android.app.Activity;

import com.meltezo.adsdkgroup.helper.PrefsHelper;
import com.meltezo.adsdkgroup.utils.ActionCallback;

/**
 * A reading task's tip. "知道了" goes on; "不再提示" also stops the tip for this task type
 * (pref READ_TASK_DONT_TIP<type>, read by DialogHelper.showReadTaskTip).
 */
public class TipDialog extends TwoButtonDialog {
    private int type;

    public TipDialog(Activity activity) {
        super(activity);
        setLeftText("不再提示");
        setRightText("知道了");
    }

    public TipDialog setType(int type) {
        this.type = type;
        return this;
    }

    public TipDialog setMessage(String message) {
        setDescText(message);
        return this;
    }

    public TipDialog setListener(final ActionCallback listener) {
        setLeftListener(() -> {
            PrefsHelper.edit().putBoolean("READ_TASK_DONT_TIP" + type, true).apply();
            listener.call();
        });
        setRightListener(listener);
        return this;
    }
}
