/*
 * Shows a dialog where the user types an invite code, then binds that inviter through FriendApi.
 * The buttons are wired once the dialog's view exists. OK trims the input and rejects an empty
 * code with a toast; otherwise it sends the code. Only a true result closes the dialog and runs
 * the caller's callback.
 */
package com.ch.zhuangyuan.views.dialog.common;

import android.widget.EditText;

import com.android.base.controller.BaseFragment;
import com.android.base.helper.ToastHelper;
import com.android.base.util.ActionListener;
import com.android.base.view.Overlay;
import com.ch.zhuangyuan.R;
import com.ch.zhuangyuan.remote.api.FriendApi;
import com.ch.zhuangyuan.remote.callback.ApiCallback;

/**
 * 填写邀请码：binds the inviter whose code the user types in.
 */
public class LuckyHelpGuide {

    /**
     * onBound runs once the inviter is bound.
     */
    public static void show(BaseFragment fragment, ActionListener onBound) {
        Overlay.createWithLayout(R.layout.dialog_invite_code)
                .setViewCreatedListener((overlay, view) -> {
                    EditText input = view.findViewById(R.id.invite_code_input);
                    view.findViewById(R.id.invite_code_cancel).setOnClickListener(v -> Overlay.dismiss(overlay));
                    view.findViewById(R.id.invite_code_ok).setOnClickListener(v -> bind(overlay, input, onBound));
                })
                .show(fragment.hostActivity());
    }

    private static void bind(Overlay overlay, EditText input, ActionListener onBound) {
        // After trimming, input made only of spaces counts as empty.
        String code = input.getText().toString().trim();
        if (code.isEmpty()) {
            ToastHelper.show("请输入邀请码");
            return;
        }
        FriendApi.getInstance().bindMaster("shua-pig/friend/boundFriend", code)
                .subscribe(new ApiCallback<Boolean>(overlay.requestDisposable) {
                    @Override
                    public void onSuccess(Boolean bound) {
                        // A false result leaves the dialog open with no message, so the user can
                        // try another code.
                        if (bound) {
                            ToastHelper.showRes(R.string.invide_sucess);
                            Overlay.dismiss(overlay);
                            // The callback runs after dismiss, so the caller finds the dialog
                            // already gone.
                            onBound.back();
                        }
                    }
                });
    }
}
