/*
 * Drives the "me" tab: onInit looks up the views and wires each row to a handler that logs an
 * analytics click and then opens a page, copies text or shows a dialog. On every resume the invite
 * page is fetched to decide whether to offer entering an inviter's code, and the account fetch is
 * posted to the root view so it runs after the current main-thread work. Pull-to-refresh repeats
 * only the account fetch. Account data is written into the shared App.user() object before
 * showAccount renders it. Each account load also rebuilds the feed ad. Network callbacks are bound
 * to the inherited disposables.
 */
package com.ch.zhuangyuan.controller.homes;

import android.annotation.SuppressLint;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.base.application.BaseAppConfig;
import com.android.base.helper.ClipboardHelper;
import com.android.base.helper.NumberHelper;
import com.android.base.helper.ToastHelper;
import com.android.base.helper.ViewInflater;
import com.android.base.net.exception.ApiException;
import com.android.base.view.ColorfulButton;
import com.android.base.view.Overlay;
import com.android.base.view.RadiusImageView;
import com.android.base.view.radius.RadiusLinearLayout;
import com.ch.zhuangyuan.R;
import com.ch.zhuangyuan.ad.AdHelper;
import com.ch.zhuangyuan.ad.load.FeedAdLoader;
import com.ch.zhuangyuan.ad.sdk.support.AdSlotType;
import com.ch.zhuangyuan.application.App;
import com.ch.zhuangyuan.misc.UrlHelper;
import com.ch.zhuangyuan.common.misc.analytics.AnalyticsLogger;
import com.ch.zhuangyuan.controller.MainActivity;
import com.ch.zhuangyuan.controller.base.HomeBase;
import com.ch.zhuangyuan.controller.page.ComputeAbilityPage;
import com.ch.zhuangyuan.controller.page.DecPage;
import com.ch.zhuangyuan.controller.page.InviteFriendsPage;
import com.ch.zhuangyuan.controller.settings.Settings;
import com.ch.zhuangyuan.controller.user.Login;
import com.ch.zhuangyuan.remote.api.AccountApi;
import com.ch.zhuangyuan.remote.api.FriendApi;
import com.ch.zhuangyuan.remote.callback.ApiCallback;
import com.ch.zhuangyuan.remote.model.VmAccount;
import com.ch.zhuangyuan.remote.model.VmConf;
import com.ch.zhuangyuan.remote.model.VmInvitePage;
import com.ch.zhuangyuan.support_tech.browser.BrowserManor;
import com.ch.zhuangyuan.views.dialog.common.LuckyHelpGuide;
import com.meltezo.adsdkgroup.callback.TaskCallback;
import com.meltezo.adsdkgroup.model.CAdData;

public class HomeMeManor extends HomeBase {
    private SwipeRefreshLayout refreshLayout;
    private RadiusImageView avatar;
    private TextView nicknameText;
    @SuppressWarnings("FieldCanBeLocal")
    private RelativeLayout helperItem;
    @SuppressWarnings("FieldCanBeLocal")
    private RelativeLayout dcbItem;
    private RelativeLayout channelPartnerItem;
    private RelativeLayout settingItem;
    private RelativeLayout computeAbilityItem;
    private RadiusLinearLayout inviteContainer;

    private TextView dcbText;
    private TextView computeAbilityText;
    private TextView inviteCodeText;
    private TextView masterText;
    private TextView secondInviteCodeText;
    private TextView qqGroupText;

    private View moneyContainer;
    private TextView moneyText;
    private ColorfulButton copyButton;
    private ColorfulButton withdrawButton;

    /**
     * Kept between loads so loadAd can destroy the previous loader before creating a new one.
     */
    private FeedAdLoader adLoader;

    /**
     * Outer ad slot; it is shown when an ad renders and hidden when loading fails or the ad is
     * dismissed.
     */
    private ViewGroup adParent;


    /**
     * Inviter from the last invite-page response; null means the user has none.
     */
    VmInvitePage.Master master;

    /**
     * The inherited home field is set here, since the constructor takes no arguments.
     */
    public static HomeMeManor newInstance(Home home) {
        HomeMeManor controller = new HomeMeManor();
        controller.home = home;
        return controller;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onInit() {
        super.onInit();
        AnalyticsLogger.logPage("我的");
        refreshLayout = findView(R.id.home_me_swipe);
        refreshLayout.setColorSchemeResources(R.color.color);
        // Refresh goes through loadAccount, so it reloads the account and the ad but not the
        // invite page.
        refreshLayout.setOnRefreshListener(this::loadAccount);

        avatar = findView(R.id.avatar);
        nicknameText = findView(R.id.nickname);
        masterText = findView(R.id.page_invite_friends_my_master);
        avatar.setOnClickListener(this::onAvatarClick);
        nicknameText.setOnClickListener(this::onNicknameClick);

        dcbItem = findView(R.id.setting_item_dcb);
        dcbText = findView(R.id.setting_my_dcb);
        dcbItem.setOnClickListener(this::onDcbClick);

        channelPartnerItem = findView(R.id.channelPartner_layout);
        channelPartnerItem.setOnClickListener(this::onChannelPartnerClick);

        computeAbilityItem = findView(R.id.setting_item_computeability);
        computeAbilityText = findView(R.id.setting_tip_computeability);
        computeAbilityItem.setOnClickListener(this::onComputeAbilityClick);

        helperItem = findView(R.id.setting_item_helper);
        qqGroupText = findView(R.id.setting_tip_qq_group);
        // The same configured group number is copied by onQqGroupClick.
        qqGroupText.setText("官方QQ群:" + BaseAppConfig.getInstance().getQqGroup());
        // Static method references are used where the handler needs no instance state.
        helperItem.setOnClickListener(HomeMeManor::onQqGroupClick);

        settingItem = findView(R.id.setting_item_setting);
        settingItem.setOnClickListener(this::onSettingClick);

        inviteContainer = findView(R.id.invite_container);
        secondInviteCodeText = findView(R.id.home_me_invite_code_2);
        inviteContainer.setOnClickListener(this::onInviteClick);

        moneyContainer = findView(R.id.money_container);
        moneyText = findView(R.id.home_me_money);
        withdrawButton = findView(R.id.home_me_withdraw);
        // The balance area and the withdraw button open the same wallet page.
        moneyContainer.setOnClickListener(this::onWalletClick);
        withdrawButton.setOnClickListener(this::onWalletClick);
        adParent = findView(R.id.me_ad_parent);

        inviteCodeText = findView(R.id.home_me_invitecode);
        copyButton = findView(R.id.home_me_copy);
        copyButton.setOnClickListener(HomeMeManor::onInviteCodeCopyClick);
    }

    /**
     * Taps on the avatar only act for anonymous users; for a logged-in user they do nothing.
     */
    private void onAvatarClick(View v) {
        openLoginIfAnonymous();
    }

    private void onNicknameClick(View v) {
        openLoginIfAnonymous();
    }

    private void onDcbClick(View v) {
        AnalyticsLogger.logClick("我的", "PPB");
        open(DecPage.newInstance());
    }

    private void onChannelPartnerClick(View v) {
        // Logs the same click label as the compute-ability row. The cast requires the host
        // activity to be a MainActivity.
        AnalyticsLogger.logClick("我的", "算力");
        showUpgradeDialog((MainActivity) hostActivity());
    }

    private void onComputeAbilityClick(View v) {
        AnalyticsLogger.logClick("我的", "算力");
        open(ComputeAbilityPage.newInstance());
    }

    private static void onQqGroupClick(View v) {
        ClipboardHelper.copy(BaseAppConfig.getInstance().getQqGroup());
        ToastHelper.show("已复制QQ群号");
        AnalyticsLogger.logClick("我的", "帮助");
    }

    private void onSettingClick(View v) {
        open(Settings.newInstance());
        AnalyticsLogger.logClick("我的", "设置");
    }

    private void onInviteClick(View v) {
        AnalyticsLogger.logClick("我的", "邀请");
        open(InviteFriendsPage.newInstance());
    }

    private void onWalletClick(View view) {
        AnalyticsLogger.logClick("我的", "钱包");
        open(BrowserManor.newInstance(UrlHelper.buildApiUrl("mall.html")));
    }

    /**
     * The invite code put on the clipboard is the user id, the same value showAccount writes into
     * the second invite-code view.
     */
    private static void onInviteCodeCopyClick(View v) {
        ClipboardHelper.copy(App.userId());
        ToastHelper.show("已复制邀请码");
    }

    //师徒关系
    private void loadInvitePage() {
        FriendApi.getInstance()
                .fetchInvitePage()
                .subscribe(new ApiCallback<VmInvitePage>(disposables) {

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onSuccess(VmInvitePage vm) {
                        // A null body leaves the master prompt as it was.
                        if (vm == null) return;

                        master = vm.myMaster;
                        // The fill-in prompt appears only when there is no inviter and the remote
                        // config flag isShow is set; otherwise the view is removed from layout.
                        if (master == null && VmConf.get().isShow) {
                            masterText.setText("填写邀请码");
                            masterText.setOnClickListener(this::onFillInviteCodeClick);
                        } else {
                            masterText.setVisibility(View.GONE);
                        }
                    }

                    private void onFillInviteCodeClick(View view) {
                        AnalyticsLogger.logClick("邀请", "填写邀请码");
                        // reloadInvitePage is passed as the callback, so the invite state is
                        // fetched again after the guide finishes.
                        LuckyHelpGuide.show(HomeMeManor.this, this::reloadInvitePage); //填写邀请码
                    }

                    private void reloadInvitePage() {
                        loadInvitePage();
                    }
                });
    }


    /**
     * Opens the upgrade overlay on the given activity and logs a page view when its view is
     * created.
     */
    public void showUpgradeDialog(MainActivity activity) {
        Overlay.createWithLayout(R.layout.channel_dalog)
                .setViewCreatedListener(new Overlay.ViewCreatedListener() {
                    @Override
                    public void back(final Overlay overlay, View view) {
                        TextView btn = view.findViewById(R.id.btn);
                        ImageView close = view.findViewById(R.id.close);
                        View.OnClickListener listener = v -> onDialogClick(overlay, v);
                        btn.setOnClickListener(listener);
                        close.setOnClickListener(listener);
                        // The root view shares the listener, but its id matches neither case, so a
                        // tap outside the button and the close icon leaves the dialog open.
                        view.setOnClickListener(listener);
                        AnalyticsLogger.logPage("建议升级");
                    }

                    private void onDialogClick(Overlay overlay, View v) {
                        switch (v.getId()) {
                            // The upgrade button copies a fixed number and shows a toast without
                            // dismissing the overlay, so only the close icon closes it.
                            case R.id.btn: {//立即升级
                                ClipboardHelper.copy("123456789");
                                ToastHelper.show("QQ号已复制");
                                AnalyticsLogger.logClick("建议升级", "现在升级");
                                break;
                            }
                            case R.id.close: {
                                Overlay.dismiss(overlay);
                                AnalyticsLogger.logClick("建议升级", "取消");
                                break;
                            }
                        }
                    }
                }).show(activity);
    }

    private void openLoginIfAnonymous() {
        if (App.isAnonymous()) {
            open(Login.newInstance());
            AnalyticsLogger.logClick("我的", "点击登录");
        }
    }

    //账户
    private void loadAccount() {
        AccountApi.getInstance()
                .fetchAccount()
                .subscribe(new ApiCallback<VmAccount>(disposables) {
                    @Override
                    public void onStart() {
                        // onStart turns the spinner on; both onSuccess and onFailure turn it off.
                        refreshLayout.setRefreshing(true);
                    }

                    @Override
                    public void onSuccess(VmAccount vm) {
                        refreshLayout.setRefreshing(false);
                        // The spinner is cleared before this check, so an empty response still
                        // ends the refresh.
                        if (vm == null) return;

                        // The shared user is updated before showAccount so that its showPhoto and
                        // showNickName calls read the new values.
                        App.user()
                                .setNickName(vm.nickName)
                                .setPhotoUrl(vm.photoUrl);
                        showAccount(vm);
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        super.onFailure(e);
                        refreshLayout.setRefreshing(false);
                    }
                });

        // Runs right after subscribing, so the ad reload does not wait for the account result.
        loadAd(); //广告
    }

    private void loadAd() {
        // Clears the old ad views and destroys the old loader before a new one is built, so
        // repeated refreshes do not stack ads.
        if (adParent != null) { //清空广告容器
            adParent.removeAllViews();
        }

        if (adLoader != null) { //销毁广告加载器
            adLoader.destroy();
        }

        // The same layout is inflated twice: first as a container inside adParent, then again
        // inside that container as the frame the ad renders into.
        final ViewGroup adContainer = ViewInflater.inflate(R.layout.__ad_container_home_me, adParent);
        adContainer.removeAllViews(); //清空广告父容器
        final FrameLayout imageAdParent = ViewInflater.inflate(R.layout.__ad_container_home_me, adContainer);
        // Width is the screen width in dp minus 28 and height is 270; for example, a 360 dp screen
        // requests a 332 by 270 slot.
        adLoader = FeedAdLoader.create(this, "我的页静态图", 0, imageAdParent, AdSlotType.FEED, ViewInflater.pxToDp(ViewInflater.screenWidth()) - 28, 270)
                .setSuccessCallback(data -> bindAd(imageAdParent, data))
                .setFailCallback(this::hideAdParent)
                .load(false);
    }

    private void bindAd(FrameLayout imageAdParent, CAdData data) {
        // Renders with the provider chosen by the ad's type, then reveals the outer slot.
        AdHelper.createAdProvider(data.getAdType()).render(data, this, imageAdParent);
        ViewInflater.show(adParent);
        // A dislike listener is attached only for these two ad types; its onFail hides the slot
        // and its onStart does nothing.
        if (data.getAdType() == 1007 || data.getAdType() == 1014) {
            data.setDislikeListener(new TaskCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFail(int ecode, String msg) {
                    ViewInflater.hide(adParent);
                }
            });
        }
    }

    /**
     * The error text is ignored; any load failure just hides the slot.
     */
    private void hideAdParent(String error) {
        ViewInflater.hide(adParent);
    }


    private void showAccount(VmAccount vm) {
        // Avatar, nickname and invite code come from the shared user object, not from vm.
        App.user()
                .showPhoto(avatar)
                .showNickName(nicknameText)
                .showInviteCode(inviteCodeText);
        // Anonymous users see a login prompt as the nickname, which matches the login that
        // onNicknameClick opens.
        if (App.isAnonymous()) {
            nicknameText.setText("点击登录");
        }
        // dec is divided by 100 as a float; for example, 1234 shows as "12.34" and 100 shows as
        // "1.0".
        dcbText.setText(String.valueOf(vm.dec / 100.0F));
        computeAbilityText.setText(String.valueOf(vm.hashRate));
        moneyText.setText(NumberHelper.format(vm.goldAmount));
        secondInviteCodeText.setText(App.userId());
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
        // The invite page loads at once while the account load is queued; the page view is logged
        // here on every resume, as well as once in onInit.
        loadInvitePage();
        rootView().post(this::loadAccount); //显示出来再刷新
        AnalyticsLogger.logPage("我的");
    }

    @Override
    public int layoutId() {
        return R.layout.home_me_manor;
    }


}
