package com.ch.zhuangyuan.views.dialog.user;

import com.android.base.controller.BaseFragment;
import com.android.base.helper.ToastHelper;
import com.android.base.view.Overlay;
import com.ch.zhuangyuan.R;
import com.ch.zhuangyuan.remote.api.AppApi;
import com.ch.zhuangyuan.remote.callback.ApiCallback;
import com.ch.zhuangyuan.remote.model.VmResultInt;

/**
 * 新人红包：the user opens it once for a gold gift.
 */
public class UserDialog {

    public static void show(BaseFragment fragment) {
        Overlay.createWithLayout(R.layout.dialog_new_user)
                .setViewCreatedListener((overlay, view) ->
                        view.findViewById(R.id.new_user_open).setOnClickListener(v -> open(overlay)))
                .show(fragment.hostActivity());
    }

    private static void open(Overlay overlay) {
        AppApi.getInstance().fetchRedBag().subscribe(new ApiCallback<VmResultInt>(overlay.requestDisposable) {
            @Override
            public void onSuccess(VmResultInt vm) {
                ToastHelper.show(vm.result > 0 ? "恭喜获得" + vm.result + "金币" : "红包已经领过啦");
                Overlay.dismiss(overlay);
            }
        });
    }
}
