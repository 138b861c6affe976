/*
 * Models one message from the page to native code and carries it out. parse turns the JSON into
 * func, params and path, and dispatch switches on func to run the matching action: reward video,
 * interstitial, reward overlay, login, calendar reminder, opening a browser, sharing or a sign-in
 * task step. Results go back to the page through the callback as strings such as "success",
 * "error", "close", "true" or "false". An empty or unknown func does nothing. Each param is cast
 * to String, so the page has to send values as JSON strings, and numbers are read with
 * Integer.parseInt.
 */
package com.ch.zhuangyuan.support_tech.browser.js;

import android.Manifest;
import android.text.TextUtils;

import com.android.base.controller.BaseFragment;
import com.android.base.controller.ResultListener;
import com.android.base.helper.GsonHelper;
import com.android.base.helper.LogHelper;
import com.android.base.helper.ToastHelper;
import com.android.base.jsbridge.CallBackFunction;
import com.android.base.net.exception.ApiException;
import com.android.base.permission.PermissionCallback;
import com.android.base.permission.PermissionHelper;
import com.android.base.proguard.Keep;
import com.android.base.util.StringUtils;
import com.ch.zhuangyuan.ad.callback.RewardCallback;
import com.ch.zhuangyuan.ad.load.RewardVideoLoader;
import com.ch.zhuangyuan.ad.sdk.support.AdRewardReporter;
import com.ch.zhuangyuan.ad.sdk.support.AdSlotType;
import com.ch.zhuangyuan.misc.CalendarReminder;
import com.ch.zhuangyuan.misc.ShareUtils;
import com.ch.zhuangyuan.controller.homes.HomeTask;
import com.ch.zhuangyuan.controller.user.Login;
import com.ch.zhuangyuan.remote.api.TaskApi;
import com.ch.zhuangyuan.remote.callback.ApiCallback;
import com.ch.zhuangyuan.remote.model.ErrorLogger;
import com.ch.zhuangyuan.remote.model.ResponseData;
import com.ch.zhuangyuan.support_tech.browser.BrowserManor;
import com.ch.zhuangyuan.support_tech.browser.BrowserNoActionBar;
import com.ch.zhuangyuan.views.dialog.task.NativeSignDialog;
import com.ch.zhuangyuan.views.gamead.GameAdOverlay;
import com.ch.zhuangyuan.views.rewardoption.DoubleRewardOption;
import com.ch.zhuangyuan.views.rewardoption.OfflineRewardOption;
import com.ch.zhuangyuan.views.rewardoption.RewardOption;
import com.ch.zhuangyuan.views.rewardoption.RemainingTimesOverlay;
import com.ch.zhuangyuan.views.rewardoption.TreasureBoxOption;
import com.ch.zhuangyuan.views.rewardoption.WatchForRewardOption;
import com.meltezo.adsdkgroup.AdSdk;

import java.util.Map;

/**
 * Public fields so Gson can fill them from the page's JSON.
 */
public class JsBridgeData implements Keep {

    /**
     * Selects the case run by dispatch; null or empty means no action.
     */
    public String func;

    private Map<String, Object> params;

    public String path;

    /**
     * Returns null when the message had no params object or lacked the key.
     */
    public Object getParam(String key) {
        return this.params != null ? this.params.get(key) : null;
    }

    /**
     * Malformed JSON is logged and replaced by an empty instance, which dispatch treats as a
     * no-op.
     */
    public static JsBridgeData parse(String msg) {
        try {
            return GsonHelper.get().fromJson(msg, JsBridgeData.class);
        } catch (Exception e) {
            LogHelper.error(e.toString());
            return new JsBridgeData();
        }
    }

    /**
     * Returns an empty string when serialization fails.
     */
    public String toJson() {
        try {
            return GsonHelper.get().toJson(this);
        } catch (Exception e) {
            LogHelper.error(e.toString());
            return "";
        }
    }

    public JsBridgeData() {

    }

    public JsBridgeData(String func) {
        this.func = func;
    }


    /**
     * The fragment is the host for any overlay, dialog or page that is opened; some cases act only
     * when it is a HomeTask.
     */
    public <F extends BaseFragment> void dispatch(F fragment, CallBackFunction callback, JsBridgeData bridgeData) {
        if (!StringUtils.isEmpty(func)) {
            switch (func) {
                case "videoAd": //视频广告
                // Both names run the same handler; posName is passed through, and posId picks the
                // ad slot.
                case "videoAdCallback": //视频广告，参数 posId posName
                    String posId = (String) getParam("posId");
                    String posName = (String) getParam("posName");
                    // A missing or empty posId falls back to DEFAULT_VIDEO, which is turned into
                    // text and parsed back to an int; a non-numeric posId throws
                    // NumberFormatException out of dispatch.
                    String requestPosId = StringUtils.isEmpty(posId) ? String.valueOf(AdSlotType.DEFAULT_VIDEO) : posId;
                    // The page hears "success" when the reward is granted, and "error" on a load
                    // failure (after a toast) or when the ad closes.
                    RewardVideoLoader.create(fragment, posName, 0, new RewardCallback() {
                        @Override
                        public void onReward() {
                            callback.onCallback("success");
                            AdRewardReporter.report();
                        }
                    }, Integer.parseInt(requestPosId))
                            .setFailCallback(msg -> {
                                ToastHelper.show("视频溜走了，请稍后再试！");
                                callback.onCallback("error");
                            })
                            .setCloseCallback(() -> {
                                callback.onCallback("error");
                            }).load();
                    break;
                case "popAdNoCD": //插屏广告【无CD】
                    try {
                        // gold must be a numeric string; a missing or bad value is caught, so no
                        // overlay opens and the callback is never called.
                        int gold = Integer.parseInt((String) getParam("gold"));
                        GameAdOverlay.create(fragment, gold, "", GameAdOverlay.DEFAULT_TYPE)
                                .setDelay(0)
                                .setOnCloseListener(() -> {
                                    if (callback != null) callback.onCallback("close");
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "add_bless_overlay": //奖励选项弹层
                    // Every value is read as a string; assetsType and inviteTicket must also parse
                    // as ints.
                    String addBlessValue = (String) getParam("addBlessValue");
                    String leftTimes = (String) getParam("leftTimes");
                    String elementUri = (String) getParam("elementUri");
                    String assetsType = (String) getParam("assetsType");
                    String inviteTicket = (String) getParam("inviteTicket");
                    try {
                        RewardOption rewardItem = null;
                        // assetsType 1 to 4 picks the option class, e.g. "3" gives
                        // OfflineRewardOption; any other number shows a toast, and a non-numeric
                        // value falls into the catch and shows a different toast.
                        if (Integer.parseInt(assetsType) == 1) {
                            rewardItem = new WatchForRewardOption();
                        } else if (Integer.parseInt(assetsType) == 2) {
                            rewardItem = new TreasureBoxOption();
                        } else if (Integer.parseInt(assetsType) == 3) {
                            rewardItem = new OfflineRewardOption();
                        } else if (Integer.parseInt(assetsType) == 4) {
                            rewardItem = new DoubleRewardOption();
                        }
                        if (rewardItem != null) {
                            RemainingTimesOverlay.create(fragment, addBlessValue, leftTimes, elementUri, Integer.parseInt(inviteTicket), rewardItem, () -> {
                                callback.onCallback("success");
                            });
                        } else {
                            ToastHelper.show("出了点问题，稍后再试吧~");
                        }
                    } catch (Exception e) {
                        ToastHelper.show("出了点问题，请再试一次吧~");
                    }
                    break;
                case "hasImproveInstall": //判断当前是否有下载任务
                    // The boolean is joined with an empty string, so the page receives "true" or
                    // "false".
                    callback.onCallback(AdSdk.getInstance().hasDownloadTask() + "");
                    break;
                case "wechatlogin": //微信登陆
                    // After login finishes, reloadOnLogin reloads the host browser with the new
                    // user parameters, but only on success.
                    fragment.open(Login.newInstance().setOnResultListener(result -> reloadOnLogin(fragment, result)));
                    break;
                case "open-sign": //签到日历提醒（已添加则删除）
                    // Toggles the sign reminder once calendar read and write permissions are
                    // granted: with no event, it adds one and replies "true"; with an existing
                    // event, it deletes it and replies "false".
                    String taskId = (String) getParam("taskId");
                    PermissionHelper.request(fragment.hostActivity(), new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            if (!CalendarReminder.hasEvent(CalendarReminder.SIGN_EVENT)) {
                                CalendarReminder.addEvent();
                                callback.onCallback("true");
                                // Only a HomeTask host also claims the daily reward for taskId and
                                // reloads its page, whether the request succeeds or fails.
                                if (fragment instanceof HomeTask) {
                                    TaskApi.getInstance().fetchDailyReward(Integer.parseInt(taskId))
                                            .subscribe(new ApiCallback<ResponseData>(null) {
                                                @Override
                                                public void onSuccess(ResponseData data) {
                                                    ((HomeTask) fragment).reloadPage();
                                                }

                                                @Override
                                                public void onError(ApiException e) {
                                                    super.onError(e);
                                                    ((HomeTask) fragment).reloadPage();
                                                }
                                            });
                                }
                            } else {
                                CalendarReminder.deleteEvent(CalendarReminder.SIGN_EVENT);
                                callback.onCallback("false");
                            }
                        }

                        @Override
                        public void onDenied(boolean rationale, boolean cancelled) {
                            // When the user refuses without a rationale and without cancelling, a
                            // toast is shown and the settings screen opens with request code 3002,
                            // reusing this callback so a later grant runs the same toggle.
                            if (!rationale && !cancelled) {
                                ToastHelper.show("请在设置中打开淘新闻日历的权限后再添加日程");
                                PermissionHelper.requestFromSettings(fragment.hostActivity(), 3002, this);
                            }
                        }
                    }, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
                    break;
                case "open-web": //打开浏览器
                    // Opens a new browser fragment on the page's url param; open-web-no-actionbar
                    // below does the same without the action bar.
                    fragment.open(BrowserManor.newInstance((String) getParam("url")));
                    break;
                case "open-web-no-actionbar": //打开浏览器（无壳子）
                    fragment.open(BrowserNoActionBar.newInstanceNoBar((String) getParam("url")));
                    break;
                case "closeCurPage": //关闭当前界面
                    if (fragment != null)
                        fragment.close();
                    break;
                case "callShareChannel": //分享功能
                    String channel = (String) getParam("channel");
                    // Only these four channels are shared; anything else is reported, e.g. channel
                    // "sms" is logged as "channel_errorsms".
                    switch (channel) {
                        case "wechat":
                        case "moment":
                        case "qq":
                        case "qzone":
                            ShareUtils.shareLink(fragment, channel);
                            break;
                        default:
                            ErrorLogger.report("share", "channel_error" + channel);
                            break;
                    }
                    break;
                case "nativeSign": //打开签到弹窗
                    // Runs only on a HomeTask host and needs a non-empty numeric gold; a parse
                    // failure is caught, so no dialog appears.
                    if (fragment instanceof HomeTask) {
                        String gold = (String) getParam("gold");
                        if (!TextUtils.isEmpty(gold)) {
                            try {
                                new NativeSignDialog(fragment, Integer.parseInt(gold));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case "clickSecond": //领取签到
                    // A missing or non-numeric gold is caught, so the sign-in task is not run.
                    if (fragment instanceof HomeTask) {
                        try {
                            String gold = (String) getParam("gold");
                            ((HomeTask) fragment).doSignInTask(Integer.parseInt(gold));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case "taskOverlayComplete": //做完任务回调Fragment的弹窗
                    if (fragment instanceof HomeTask) {
                        String gold = (String) getParam("gold");
                        String doubleReward = (String) getParam("doubleReward");
                        String isDiamond = (String) getParam("isDiamond");
                        if (!TextUtils.isEmpty(gold)) {
                            try {
                                int goldInt = Integer.parseInt(gold);
                                // doubleReward "0" gives the plain reward and any other value
                                // gives the doubled one; isDiamond must parse as an int, where 1
                                // means true, and a missing isDiamond is caught, so nothing is
                                // shown.
                                if ("0".equals(doubleReward)) { //普通奖励
                                    ((HomeTask) fragment).showFragmentReward(fragment, goldInt, "", Integer.parseInt(isDiamond) == 1);
                                } else { //奖励翻倍
                                    String child = (String) getParam("child");
                                    ((HomeTask) fragment).showRewardDialog(goldInt, "", child, Integer.parseInt(isDiamond) == 1);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reloads only after a successful login and only when the host is a BrowserManor, which
     * includes BrowserNoActionBar.
     */
    private static void reloadOnLogin(BaseFragment fragment, ResultListener.Result result) {
        if (result.isSuccess() && fragment instanceof BrowserManor) {
            ((BrowserManor) fragment).reloadWithUser();
        }
    }

}
