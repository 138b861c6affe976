/*
 * Shows the invite page. load fetches the invite code, the apprentice count and the inviter, and
 * fills the views; the copy and share buttons act on that data. When the user has no inviter and
 * filling one in is allowed, a tap opens LuckyHelpGuide, whose callback runs load again so the row
 * switches to the new inviter.
 */
package com.ch.zhuangyuan.controller.page;

import android.view.View;
import android.widget.TextView;

import com.android.base.controller.BaseFragment;
import com.android.base.helper.ClipboardHelper;
import com.android.base.helper.ToastHelper;
import com.ch.zhuangyuan.R;
import com.ch.zhuangyuan.misc.ShareUtils;
import com.ch.zhuangyuan.remote.api.FriendApi;
import com.ch.zhuangyuan.remote.callback.ApiCallback;
import com.ch.zhuangyuan.remote.model.VmConf;
import com.ch.zhuangyuan.remote.model.VmInvitePage;
import com.ch.zhuangyuan.views.dialog.common.LuckyHelpGuide;

/**
 * 邀请好友：the invite code and apprentices, the inviter (or filling one in), sharing the
 * invitation.
 */
public class InviteFriendsPage extends BaseFragment {
    private TextView codeText;
    private TextView prenticeText;
    private TextView masterText;
    /**
     * Set by load; the copy button puts it on the clipboard.
     */
    private String inviteCode;

    public static InviteFriendsPage newInstance() {
        return new InviteFriendsPage();
    }

    @Override
    public int layoutId() {
        return R.layout.page_invite_friends;
    }

    @Override
    public void onInit() {
        titleBar().setTitle("邀请好友");
        codeText = findView(R.id.invite_code);
        prenticeText = findView(R.id.invite_prentice);
        masterText = findView(R.id.page_invite_friends_my_master);
        findView(R.id.invite_copy).setOnClickListener(this::onCopyClick);
        // Each share button passes its channel name to ShareUtils along with this page.
        findView(R.id.invite_share_wechat).setOnClickListener(v -> ShareUtils.shareLink(this, "wechat"));
        findView(R.id.invite_share_moment).setOnClickListener(v -> ShareUtils.shareLink(this, "moment"));
        findView(R.id.invite_share_qq).setOnClickListener(v -> ShareUtils.shareLink(this, "qq"));
        load();
    }

    private void load() {
        FriendApi.getInstance().fetchInvitePage().subscribe(new ApiCallback<VmInvitePage>(disposables) {
            @Override
            public void onSuccess(VmInvitePage vm) {
                inviteCode = vm.inviteCode;
                codeText.setText(vm.inviteCode);
                // For 3 apprentices this reads 已邀请3位好友.
                prenticeText.setText("已邀请" + vm.prenticeCount + "位好友");
                // With an inviter the row shows the nickname and its listener is cleared, which
                // also drops the fill-in listener after a reload.
                if (vm.myMaster != null) {
                    masterText.setText("我的师傅：" + vm.myMaster.nickName);
                    masterText.setOnClickListener(null);
                } else if (VmConf.get().isShow) {
                    // Reached only without an inviter and when VmConf's isShow is true; with
                    // isShow false the row is hidden.
                    masterText.setText("填写邀请码");
                    masterText.setOnClickListener(v -> LuckyHelpGuide.show(InviteFriendsPage.this, () -> load()));
                } else {
                    masterText.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The clipboard text is what InviteHelper reads when the friend logs in.
     */
    private void onCopyClick(View v) {
        ClipboardHelper.copy("邀请码: " + inviteCode);
        ToastHelper.show("已复制邀请码");
    }
}
