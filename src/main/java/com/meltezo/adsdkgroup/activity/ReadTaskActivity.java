/*
 * Runs a reading task from the ReadTask extra "data": it loads the click url, toasts the required
 * reading time and reward, and claims the reward at most once through claimReward. Two modes
 * follow openType. In-page mode (openType not 2) posts a handler timer for readTime seconds,
 * either at launch or, for twiceJump tasks, on the first navigation or page finish after the
 * 5-second loadGuard clears. External mode (openType 2) gives timing to a ReadTimerView started by
 * an upward swipe or at once, and counts distinct pages opened after the start page. Each page
 * finish also reports reading time and scroll depth to AdTracker.
 */
package com.meltezo.adsdkgroup.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.meltezo.adsdkgroup.R;
import com.meltezo.adsdkgroup.callback.TaskCompleteCallback;
import com.meltezo.adsdkgroup.helper.DialogHelper;
import com.meltezo.adsdkgroup.helper.ObjectStore;
import com.meltezo.adsdkgroup.helper.UrlSchemeUtils;
import com.meltezo.adsdkgroup.loader.ResponseObserver;
import com.meltezo.adsdkgroup.loader.SdkLoaderAd;
import com.android.base.net.BaseResponse;
import com.meltezo.adsdkgroup.model.task.ReadTask;
import com.meltezo.adsdkgroup.tracking.AdTracker;
import com.android.base.util.StringUtils;
import com.android.base.helper.ToastHelper;
import com.meltezo.adsdkgroup.utils.ViewUtils;
import com.meltezo.adsdkgroup.view.ReadTimerView;
import com.android.base.jsbridge.BridgeWebView;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

public class ReadTaskActivity extends BrowserBaseActivity {
    private ReadTask task;
    private String adIdText;
    /**
     * Zero until the first reported page finish, so the first page produces no reading report.
     */
    private long pageStartTime;
    /**
     * Deepest vertical scroll offset seen since the last reported page finish; it feeds the scroll
     * percentage.
     */
    private int maxScrollY;
    private String lastUrl;
    private int pageHeight;
    private float touchDownY;
    private float totalScrollDistance;
    private ReadTimerView readerView;
    private String creditName;
    /**
     * Updated on every page finish, including skipped ones, so a burst of finishes less than 500
     * ms apart keeps skipping the report.
     */
    private long lastPageFinishTime;
    private String rewardGoldText;
    private String detail;
    private boolean externalOpen;
    private String title;
    private Runnable startTimerTask;
    private Runnable hintTask;
    private Handler handler;
    private String startUrl;
    /**
     * Stays true for the first 3 seconds of external mode; pages finishing in that window are not
     * counted.
     */
    private boolean initGuard = true;
    /**
     * Pages already counted in external mode, keyed by url, so a revisit is not counted twice.
     */
    private Map<String, String> reportedUrls = new HashMap<>();
    private boolean firstPage = true;
    private long lastExternalOpenTime;
    private long lastRewardTime;
    private int readTime;
    private boolean twiceJump;
    private int jumpTimes;
    private int minStaySeconds;
    private boolean timerStarted;
    /**
     * Cleared after 5 seconds, but only in in-page mode; in external mode it stays true, so the
     * twiceJump timer code never runs there.
     */
    private boolean loadGuard = true;
    private int readSeconds;
    private boolean rewarded;
    private boolean hintShown;
    /**
     * Set before the reward request, so the handler timer and the ReadTimerView cannot both claim.
     */
    private boolean rewardRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostInit() {
        super.onPostInit();
        task = (ReadTask) getIntent().getSerializableExtra("data");
        adIdText = task.adId + "";
        url = task.clkUrl;
        externalOpen = task.openType == 2;
        detail = task.detail;
        title = task.title;
        twiceJump = task.twiceJump;
        jumpTimes = task.jumpTimes;
        // The fixed 3 seconds delays the twiceJump hint and is subtracted in its text, e.g.
        // readTime 30 shows 27.
        minStaySeconds = 3;
        readTime = task.readTime;
        rewardGoldText = task.rewardGold + "";
        readSeconds = task.readTime;
        creditName = task.creditName;
        if (StringUtils.isNotEmpty(url)) {
            webView.loadUrl(url);
        }
        if (!TextUtils.isEmpty(detail)) {
            ToastHelper.show(detail);
        } else {
            ToastHelper.show("在页面认真阅读" + readSeconds + "秒，即可获得" + rewardGoldText + creditName + "奖励");
        }
        // Registered under the name that the height script injected in onPageFinished addresses.
        webView.addJavascriptInterface(new JsInterface(), "meltezo");

        handler = new Handler();
        if (!externalOpen) {
            startTimerTask = new Runnable() {
                @Override
                public void run() {
                    claimReward();
                }
            };
            if (!twiceJump) {
                // Without twiceJump, reading time counts from launch, e.g. readTime 20 posts
                // claimReward 20000 ms later.
                handler.postDelayed(startTimerTask, readSeconds * 1000);
            }

            webView.setOnScrollChangedListener(new BridgeWebView.OnScrollChangedListener() {
                @Override
                public void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
                    if (top > maxScrollY) {
                        maxScrollY = top;
                    }
                }
            });
            if (twiceJump) {
                hintTask = new Runnable() {
                    @Override
                    public void run() {
                        if (!timerStarted) {
                            ToastHelper.show("点击您喜欢的内容继续阅读" + (readSeconds - minStaySeconds) + "秒即可获得" + "奖励");
                        }
                    }
                };
                // The hint shows only if no navigation has started the timer within these 3
                // seconds.
                handler.postDelayed(hintTask, minStaySeconds * 1000);
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadGuard = false;
                }
            }, 5000);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initGuard = false;
                }
            }, 3000);
            // The reward was stored as text at setup and is parsed back to an int for the timer
            // view.
            readerView = ReadTimerView.create(ReadTaskActivity.this,
                    vBodyView,
                    jumpTimes,
                    Integer.valueOf(rewardGoldText),
                    readTime);
            readerView.setTimerListener(new ReadTimerView.ReadTimerListener() {
                @Override
                public void onTimeUp() {
                    claimReward();
                }
            });

            readerView.setCreditName(creditName);

            // A one-element array lets the anonymous touch listener flip the flag.
            final boolean[] started = {false};
            // With clickEarnType 2 the timer starts at once and ignores touches; otherwise an
            // upward swipe drives it.
            if (task.clickEarnType == 2) {
                readerView.setTouchable(false);
                readerView.setLastTouchTime(System.currentTimeMillis());
                readerView.start();
            } else {
                webView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            touchDownY = motionEvent.getY();
                        }
                        // An upward swipe, e.g. down at y 800 and up at y 500, starts the timer
                        // the first time and refreshes its last-touch time after that. Downward or
                        // zero-length gestures do neither. Returning false leaves scrolling to the
                        // web view.
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            float y = motionEvent.getY();
                            float distance = touchDownY - y;
                            totalScrollDistance += distance;
                            if (!started[0]) {
                                if (touchDownY > motionEvent.getY()) {
                                    readerView.start();
                                    started[0] = true;
                                }
                            } else {
                                if ((touchDownY - motionEvent.getY()) > 0) {
                                    readerView.setLastTouchTime(System.currentTimeMillis());
                                }
                            }
                        }
                        return false;
                    }
                });
            }

        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        // In twiceJump mode the first navigation after the guard starts the real countdown;
        // timerStarted keeps it from being posted twice.
        if (!loadGuard) {
            if (twiceJump) {
                if (!timerStarted) {
                    timerStarted = true;
                    handler.postDelayed(startTimerTask, readSeconds * 1000);
                }
            }
        }

        boolean isScheme = UrlSchemeUtils.isSchemeUrl(url);
        if (isScheme || url.startsWith("ne://")) {
            return super.shouldOverrideUrlLoading(url);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
            lastExternalOpenTime = System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (lastExternalOpenTime > 0) {
            lastExternalOpenTime = 0;
        }
    }

    @Override
    public boolean onReceivedTitle(WebView view, String pageTitle) {
        if (StringUtils.isEmpty(pageTitle)) {
            return false;
        }
        // Any non-empty page title is replaced by the task's own title.
        titleText.setText(title);
        return true;
    }

    @Override
    public boolean onPageFinished(WebView view, String url) {
        if (!loadGuard) {
            if (twiceJump) {
                if (!timerStarted) {
                    timerStarted = true;
                    handler.postDelayed(startTimerTask, readSeconds * 1000);
                }
            }
        }
        String curPage = view.getUrl();
        // The first finished page in external mode becomes the start page, which never counts
        // toward reading.
        if (externalOpen && firstPage) {
            startUrl = curPage;
            firstPage = false;
        }

        if (externalOpen) {
            if (!initGuard) {
                if (!firstPage) {
                    if (!curPage.equals(startUrl)) {
                        if (!reportedUrls.containsKey(curPage)) {
                            // A page counts only once, and only if at least 1 s has passed since
                            // the last counted page. A page skipped by that check is not recorded,
                            // so a later finish of the same url can still count.
                            if ((System.currentTimeMillis() - lastRewardTime) > 1000) {
                                reportedUrls.put(curPage, curPage);
                                readerView.onPageRead();
                                lastRewardTime = System.currentTimeMillis();
                            }
                        }
                    }
                }
            }
        }

        long now = System.currentTimeMillis();
        if (now - lastPageFinishTime > 500) {
            if (!url.endsWith(".apk")) {
                lastUrl = url;
            }
            // Asks the page for its body height through the registered interface.
            webView.loadUrl("javascript:window.meltezo.height(document.body.offsetHeight);");
            // Duration runs from the previous reported finish to this one. Depth is a percentage,
            // e.g. offset 1500 on height 3000 reports 50, or -1 when the height is 0.
            if (pageStartTime > 0) {
                AdTracker.trackAdArticleRead(
                        "open",
                        adIdText,
                        url,
                        System.currentTimeMillis() - pageStartTime,
                        pageHeight,
                        pageHeight == 0 ? -1 : maxScrollY * 100 / pageHeight
                );
            }
            pageStartTime = System.currentTimeMillis();
            maxScrollY = 0;
        }
        lastPageFinishTime = now;
        return super.onPageFinished(view, url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // Pending timer and hint callbacks are removed so that claimReward cannot run after the
        // activity is gone.
        if (handler != null) {
            handler.removeCallbacks(startTimerTask);
            if (hintTask != null) {
                handler.removeCallbacks(hintTask);
            }
            handler = null;
            startTimerTask = null;
        }
        // Leaving without a successful reward shows the failure toast, which names the reward
        // still available.
        if (!rewarded) {
            ToastHelper.show("任务完成失败，继续完成可获取" + rewardGoldText + creditName + "！");
        }

        externalOpen = false;
        initGuard = true;
        reportedUrls.clear();
        super.onDestroy();
    }

    @Override
    protected void goBack() {
        // The close button is found and wired only on the first back step through history, and
        // stays visible from then on.
        if (webView.canGoBack()) {
            webView.goBack();
            if (closeButton == null) {
                closeButton = findViewById(R.id.actionbar_close);
                closeButton.setEnabled(true);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (externalOpen) {
                            exitPage();
                        } else {
                            // In in-page mode the first close press on an unrewarded task shows a
                            // hint and stays; a later press exits. If twiceJump is set and the
                            // timer has not started, the hint asks the user to tap content first.
                            if (!hintShown && !rewarded) {
                                hintShown = true;
                                if (twiceJump) {
                                    if (!timerStarted) {
                                        ToastHelper.show("点击您喜欢的内容继续阅读就可以获得" + rewardGoldText + creditName);
                                        return;
                                    }
                                }
                                ToastHelper.show("继续阅读就可以获得" + rewardGoldText + creditName);
                                return;
                            }
                            exitPage();
                            webView.destroy();
                        }
                    }
                });
                ViewUtils.show(closeButton);
            }
        } else {
            // With no history left, external mode, an earlier hint, or a reward lets the user
            // exit. Otherwise the first press only shows the same one-time hint.
            if (externalOpen || hintShown || rewarded) {
                exitPage();
            } else {
                hintShown = true;
                if (twiceJump) {
                    if (!timerStarted) {
                        ToastHelper.show("点击您喜欢的内容继续阅读就可以获得" + rewardGoldText + creditName);
                        return;
                    }
                }
                ToastHelper.show("继续阅读就可以获得" + rewardGoldText + creditName);
            }
        }
    }

    private void exitPage() {
        // External mode hands exit to the timer view; both of its callbacks destroy the web view
        // and finish.
        if (externalOpen) {
            readerView.setExitListener(new ReadTimerView.ReadTimerExitListener() {
                @Override
                public void onExit() {
                    if (webView != null) {
                        webView.destroy();
                    }
                    finish();
                }

                @Override
                public void onExitConfirmed() {
                    if (webView != null) {
                        webView.destroy();
                    }
                    finish();
                }
            }, true);
        } else {
            finish();
        }
    }

    private void claimReward() {
        if (rewardRequested) {
            return;
        }
        // A failed request leaves this flag set, so no second claim is made in this activity.
        rewardRequested = true;
        SdkLoaderAd.getInstance()
                .addReadTaskReward(task.adId, task.rewardGold, task.posId).subscribe(new ResponseObserver<BaseResponse>(null) {
                    @Override
                    public void onSuccess(BaseResponse o) {
                        grantReward(o);
                    }

                    @Override
                    public void onFailure(Throwable thr) {
                        super.onFailure(thr);
                    }

                    public void grantReward(BaseResponse res) {
                        AdTracker.trackAdEvent("reward", adIdText);
                        // Marking success suppresses the failure toast in onDestroy and lets back
                        // and close exit without a hint.
                        rewarded = true;
                        DialogHelper.showGoldDialog(ReadTaskActivity.this, task.rewardGold, task.creditName);
                        TaskCompleteCallback callback = ObjectStore.getInstance().get("readTaskCall");
                        if (callback != null) {
                            callback.onTaskComplete(task.rewardGold);
                        }
                    }
                });
    }

    private class JsInterface {
    }
}
