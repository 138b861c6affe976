/*
 * Runs the login screen. If there is no stored access key, it quietly registers a guest account.
 * It also offers WeChat login, links to the agreement and privacy pages, and an optional skip. A
 * WeChat tap sends an auth request, and the SDK reply arrives through onResp. A valid code is then
 * exchanged for an access key, waiting up to 3 s for a ZenbedexHelper token first. After login it
 * refreshes ads, binds push, and binds an inviter if there is one. Then it either closes or
 * replaces itself with Home, depending on `standalone`. The `wechatPending` and `loggingIn` flags
 * keep duplicate taps and callbacks from starting a second flow.
 */
package com.ch.zhuangyuan.controller.user;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.base.controller.BaseFragment;
import com.android.base.helper.AppHelper;
import com.android.base.helper.InviteHelper;
import com.android.base.helper.Pref;
import com.android.base.helper.ToastHelper;
import com.android.base.helper.ViewInflater;
import com.android.base.net.exception.ApiException;
import com.android.base.util.StringUtils;
import com.ch.zhuangyuan.R;
import com.ch.zhuangyuan.ad.AdHelper;
import com.ch.zhuangyuan.application.App;
import com.ch.zhuangyuan.controller.MainActivity;
import com.ch.zhuangyuan.controller.homes.Home;
import com.ch.zhuangyuan.misc.EventBusHelper;
import com.ch.zhuangyuan.misc.TimerUtils;
import com.ch.zhuangyuan.misc.UrlHelper;
import com.ch.zhuangyuan.common.misc.analytics.AnalyticsLogger;
import com.ch.zhuangyuan.remote.api.AccountApi;
import com.ch.zhuangyuan.remote.api.FriendApi;
import com.ch.zhuangyuan.remote.callback.ApiCallback;
import com.ch.zhuangyuan.remote.model.ErrorLogger;
import com.ch.zhuangyuan.remote.model.VmAccessKey;
import com.ch.zhuangyuan.support_tech.browser.BrowserManor;
import com.meltezo.lib_zenbedex.ZenbedexHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tjkuhua.pigpig.wxapi.WXEntryActivity;
import com.tjkuhua.pigpig.wxapi.WxAuthHelper;

import org.greenrobot.eventbus.EventBus;

public class Login extends BaseFragment implements View.OnClickListener, IWXAPIEventHandler {
    /**
     * When true, the screen was opened over another page and closes itself when done. When false,
     * it is the app's entry page and is replaced by Home.
     */
    private boolean standalone;
    /**
     * Set while a code is being exchanged, so a second auth reply cannot start a parallel login.
     */
    private boolean loggingIn;
    /**
     * Set from the WeChat tap until onResp arrives, or until the app finds WeChat is not
     * installed, so repeated taps send only one auth request.
     */
    private boolean wechatPending;
    private CountDownTimer countDownTimer;

    public static Login newInstance() {
        return create(true);
    }

    public static Login create(boolean standalone) {
        Login fragment = new Login();
        fragment.standalone = standalone;
        return fragment;
    }

    @Override
    public void onInit() {
        // Back presses are handled in onBackPressed below.
        setBackEnabled(false);

        ImageView wechat = findView(R.id.wechat_login);
        TextView agreement = findView(R.id.agreement);
        TextView privacy = findView(R.id.privacy);
        View skip = findView(R.id.skip);

        wechat.setOnClickListener(this);
        agreement.setOnClickListener(this);
        privacy.setOnClickListener(this);
        skip.setOnClickListener(this);

        // The skip button shows only when the "ui_status" preference is true, and it defaults to
        // hidden.
        if (!Pref.getBoolean("ui_status", false)) {
            ViewInflater.hide(skip);
        } else {
            ViewInflater.show(skip);
        }

        // Registering with WXEntryActivity lets the WeChat auth reply reach onResp. The
        // registration is undone in onDestroyView.
        WXEntryActivity.add(this);

        AnalyticsLogger.logPage("登录");

        // 若本地无账号信息，则默认注册
        if (StringUtils.isEmpty(App.user().getAccessKey())) {
            registerGuest();
        }
    }

    @Override
    public boolean onBackPressed() {
        // The cast assumes a non-standalone Login is hosted by MainActivity. Back is always
        // consumed by returning true.
        if (standalone) {
            close();
        } else {
            ((MainActivity)hostActivity()).tryFinish();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wechat_login:
                if (!wechatPending) {
                    wechatPending = true;
                    startWechatLogin();

                    AnalyticsLogger.logEvent("登录", "微信登录");
                }
                break;
            case R.id.agreement:
                open(BrowserManor.newInstance(UrlHelper.buildApiUrl("agreement.html")));

                AnalyticsLogger.logEvent("登录", "用户协议");
                break;
            case R.id.privacy:
                open(BrowserManor.newInstance(UrlHelper.buildApiUrl("privacy.html")));

                AnalyticsLogger.logEvent("登录", "隐私协议");
                break;
            case R.id.skip:
                finishLogin();

                AnalyticsLogger.logEvent("登录", "跳过");
                break;
        }
    }

    //////////////////////////// 微信登录 ////////////////////////////

    private void startWechatLogin() {
        if (AppHelper.isWechatInstalled()) {
            loading().show();

            WxAuthHelper.getInstance().sendAuth();
        } else {
            ToastHelper.show("未安装微信");
            // The pending flag is cleared here because no onResp will arrive to reset it.
            wechatPending = false;
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // The loading view and pending flag are reset on every reply, including cancel and error.
        loading().hide();
        wechatPending = false;
        if (baseResp instanceof SendAuth.Resp) {
            SendAuth.Resp resp = (SendAuth.Resp) baseResp;
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // A success whose state does not match the value sent by WxAuthHelper is
                    // silently ignored, so no login runs.
                    if (WxAuthHelper.authState.equals(resp.state)) {
                        //授权成功，获取code
                        handleWechatCode(resp.code);
                    }
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    ToastHelper.show("取消登录");
                    break;
                default:
                    ToastHelper.show("登录失败");
                    ErrorLogger.report("wxLogin", resp.code);
                    break;
            }
        }
    }

    private void handleWechatCode(String code) {
        // `loggingIn` is cleared only in loginWithCode's success or error callbacks.
        if (loggingIn) return;

        loggingIn = true;

        loading().show();

        // Waits up to 3 s for ZenbedexHelper.token, checking every 500 ms, and logs in as soon as a
        // token appears.
        if (StringUtils.isEmpty(ZenbedexHelper.token)) {
            countDownTimer = new CountDownTimer(3000, 500) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (StringUtils.isNotEmpty(ZenbedexHelper.token)) {
                        loginWithCode(code);

                        TimerUtils.cancelTimer(countDownTimer);
                    }
                }

                @Override
                public void onFinish() {
                    if (StringUtils.isEmpty(ZenbedexHelper.token)) {
                        // If no token appears within 3 s, the literal "default" is stored in the
                        // shared token, and login goes ahead anyway.
                        ZenbedexHelper.token = "default";
                    }

                    loginWithCode(code);
                }
            };
            countDownTimer.start();
        } else {
            loginWithCode(code);
        }

    }

    private void loginWithCode(String code) {
        AccountApi.getInstance().login(code).subscribe(new ApiCallback<VmAccessKey>(disposables) {
            @Override
            public void onSuccess(VmAccessKey vmAccessKey) {
                loading().hide();

                loggingIn = false;

                // The new access key must be stored before refreshAds, because refreshAds reads it
                // from App.user() to update the ad SDK.
                App.user().setWxCode(code)
                        .setAccessKey(vmAccessKey.accessKey)
                        .remember();

                // 刷新广告
                AdHelper.refreshAds();

                afterLogin();

                // With an invite master code, finishLogin waits until the bind request ends,
                // whether it succeeds or fails.
                if (InviteHelper.getMasterCode() != null) {
                    bindFriend(InviteHelper.getMasterCode());
                } else {
                    finishLogin();
                }

                EventBusHelper.postLoginSuccess();

                // Posts a plain string event that joins "login_sucess#" to the new access key, for
                // subscribers that match on that prefix.
                EventBus.getDefault().post("login_sucess#" + vmAccessKey.accessKey);
            }

            @Override
            public void onError(ApiException error) {
                super.onError(error);
                loading().hide();

                // On failure, the screen stays open with both flags cleared, so the user can tap
                // WeChat login again.
                loggingIn = false;

                ErrorLogger.report("login", error.getErrorMessage());
            }
        });
    }

    /**
     * 登录后绑定推送 (the user id comes with the access key); the page that opened Login gets a
     * successful result.
     */
    private void afterLogin() {
        App.user().bindPush();
        setResult(1);
    }

    private void bindFriend(String master) {
        FriendApi.getInstance().bindMaster("shua-pig/friend/boundFriend", master).subscribe(new ApiCallback<Boolean>(disposables) {
            @Override
            public void onSuccess(Boolean bound) {
                // A false result finishes login without the success toast.
                if (bound) {
                    ToastHelper.showRes(R.string.invide_sucess);
                }

                finishLogin();
            }

            @Override
            public void onError(ApiException error) {
                super.onError(error);

                CrashReport.postCatchedException(new RuntimeException("绑定师傅失败" + error.getMessage()));

                finishLogin();
            }
        });

    }

    private void finishLogin() {
        // This is shared by skip, login without an inviter, and both bind outcomes, so a
        // standalone screen always closes itself.
        if (standalone) {
            close();
        } else {
            replaceFragment(Home.newInstance());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unregistering stops later WeChat replies from reaching a destroyed fragment. Cancelling
        // the timer stops a delayed loginWithCode.
        WXEntryActivity.remove(this);
        TimerUtils.cancelTimer(countDownTimer);
    }

    // 若本地无账号信息，则默认注册
    private void registerGuest() {
        AccountApi.getInstance().register().subscribe(new ApiCallback<VmAccessKey>(disposables) {
            @Override
            public void onSuccess(VmAccessKey vmAccessKey) {
                // The guest key is stored, but ads are not refreshed and the screen stays open,
                // unlike a WeChat login.
                App.user().setAccessKey(vmAccessKey.accessKey).remember();

                EventBusHelper.postLoginSuccess();
            }

            @Override
            public void onError(ApiException error) {
                super.onError(error);

                ErrorLogger.report("register", error.getErrorMessage());
            }
        });
    }

    @Override
    public int layoutId() {
        return R.layout.login;
    }
}
