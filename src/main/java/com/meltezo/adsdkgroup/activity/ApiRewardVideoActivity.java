/*
 * Plays a reward video ad taken from ObjectStore under the key "apiVideo", sends tracking URLs and
 * event reports as playback reaches prepared, quartile, paused, completed and error states, and
 * then shows an HTML end card in a WebView. Completion calls the listener's onVideoComplete and
 * onReward before the end card loads. The first tap or navigation in the end card counts as the
 * click, and it carries the recorded touch coordinates. An .apk download from the end card starts
 * a DownloadManager download and registers a package receiver that feeds install tracking. Boolean
 * flags limit each one-shot tracking call to one send per activity instance, and the back key is
 * swallowed so back presses never close the screen.
 */
package com.meltezo.adsdkgroup.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltezo.adsdkgroup.R;
import com.meltezo.adsdkgroup.broadcast.ReceiverApps;
import com.meltezo.adsdkgroup.broadcast.VolumeChangeReceiver;
import com.meltezo.adsdkgroup.callback.RewardVideoAdListener;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;
import com.meltezo.adsdkgroup.download.AdDownloadTask;
import com.meltezo.adsdkgroup.download.DownloadMarker;
import com.meltezo.adsdkgroup.helper.DownloadManager;
import com.meltezo.adsdkgroup.helper.FileDownloader;
import com.meltezo.adsdkgroup.helper.ObjectStore;
import com.meltezo.adsdkgroup.helper.UrlSchemeUtils;
import com.meltezo.adsdkgroup.loader.SdkLoaderAd;
import com.meltezo.adsdkgroup.model.AdEntity;
import com.meltezo.adsdkgroup.model.video.CAdVideoBase;
import com.meltezo.adsdkgroup.tracking.AdTracker;
import com.meltezo.adsdkgroup.utils.ActionCallback;
import com.meltezo.adsdkgroup.utils.ScreenUtils;
import com.android.base.helper.ToastHelper;
import com.meltezo.player.base.listener.VideoPlayerListener;
import com.meltezo.player.base.listener.VideoProgressListener;
import com.meltezo.player.base.player.IjkVideoView;
import com.meltezo.player.noland.NoLandVideoController;

import java.io.File;

/**
 * Registered with ReceiverApps as a listener in registerReceivers; most AdDownloadTask methods
 * here return fixed values, and onInstalled carries the install tracking.
 */
public class ApiRewardVideoActivity extends AppCompatActivity implements VolumeChangeReceiver.VolumeChangeListener, AdDownloadTask {
    private RewardVideoAdListener rewardListener;
    private CAdVideoBase adVideo;
    private ReceiverApps appReceiver;
    private boolean rewardReady = true;
    private BaseAdRequestConfig adConfig;
    //ui
    private IjkVideoView videoPlayer;
    private WebView endCardWebView;
    private ImageView closeEndCardButton;
    private View pageHelper;
    private AdEntity.AdExt adExt;
    private boolean videoEnded;
    //tracking
    private boolean videoStartTracked;
    private boolean progress25Tracked;
    private boolean progress50Tracked;
    private boolean progress75Tracked;
    private boolean videoEndTracked;
    private boolean clickTracked;
    private boolean exposureTracked;
    private int statusBarHeight;
    private FileDownloader.DownloadListener downloadCallback;
    /**
     * Guards the start URL separately from videoStartTracked, so it is sent once on the first
     * prepared state.
     */
    private boolean startTrackSent;
    private boolean finishTrackSent;
    //view
    private View container;
    private ImageView cardCloseButton;
    private TextView timesText;
    private TextView cardEnterText;
    private ImageView cardImage;
    private TextView cardTitleText;
    private TextView cardDescText;
    private RelativeLayout cardLayout;
    private int pendingState = -1;
    /**
     * When true, the end-card close button hides the card and shows pageHelper again instead of
     * closing the activity.
     */
    private boolean showingEndCard = false;
    /**
     * Filled by the end-card touch listener and passed to adApiClickTracks in the order down, up,
     * raw down, raw up.
     */
    private Point touchDownPoint = new Point();
    private Point touchUpPoint = new Point();
    private Point touchDownRawPoint = new Point();
    private Point touchUpRawPoint = new Point();
    private RelativeLayout timeLayout;
    /**
     * Set only when showEndCard injects a nonzero reward, and it makes the click also grant
     * onExtraReward.
     */
    private boolean endCardRewardSet;
    private boolean downloadStarted;
    private String endCardRewardScript;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_activity_api_reward_video);
        setupViews();
    }

    private void setupViews() {
        // Without a stored ad the activity finishes before any view is looked up, so every later
        // step can assume adVideo was present.
        adVideo = ObjectStore.getInstance().get("apiVideo");
        if (adVideo != null) {
            // Assumes the stored ad entity is an AdExt; any other type would throw
            // ClassCastException here.
            adExt = (AdEntity.AdExt) adVideo.getAdEntity();
            rewardListener = adVideo.getRewardVideoAdListener();
            adConfig = adVideo.getConfig();
        } else {
            finish();
            return;
        }
        videoPlayer = findViewById(R.id.video_player);
        closeEndCardButton = findViewById(R.id.close_end_card);
        endCardWebView = findViewById(R.id.web_view);
        container = findViewById(R.id.container);
        pageHelper = findViewById(R.id.pageHelper);
        cardLayout = findViewById(R.id.ll_card);
        timesText = findViewById(R.id.tv_times);
        cardTitleText = findViewById(R.id.tv_title_card);
        cardDescText = findViewById(R.id.tv_des_card);
        cardEnterText = findViewById(R.id.tv_enter_card);
        cardImage = findViewById(R.id.iv_card);
        cardCloseButton = findViewById(R.id.close_card);
        timeLayout = findViewById(R.id.time_rl);
        // Setting even a null click listener marks the view clickable, so it consumes taps without
        // reacting to them.
        pageHelper.setOnClickListener(null);
        statusBarHeight = ScreenUtils.getStatusBarHeight(this);
        // Removed again in onDestroy; onVolumeChanged does nothing with the callback.
        VolumeChangeReceiver.addListener(this);
        NoLandVideoController noLandVideoController = new NoLandVideoController(this);
        noLandVideoController.setPlayRes(R.mipmap.ic_action_play);
        noLandVideoController.setProgressListener(new VideoProgressListener() {

            @Override
            public void onProgress(int currentPercent, int duration, int leftDurationSeconds) {
                if (adExt == null) return;
                // The else-if chain sends at most one quartile per callback. If progress jumps
                // from 20 to 80, the 25% URL fires now, and the 50% and 75% URLs fire on the next
                // two callbacks because 80 still meets each threshold.
                if (currentPercent >= 25 && !progress25Tracked) {
                    progress25Tracked = true;
                    SdkLoaderAd.getInstance().adTracks(adExt.play41);
                } else if (currentPercent >= 50 && !progress50Tracked) {
                    progress50Tracked = true;
                    SdkLoaderAd.getInstance().adTracks(adExt.play42);
                } else if (currentPercent >= 75 && !progress75Tracked) {
                    progress75Tracked = true;
                    SdkLoaderAd.getInstance().adTracks(adExt.play43);
                }
                // Unlike the quartiles, each report is called on every progress callback with the
                // seconds left, and the reports decide for themselves when to act.
                if (adExt.videoPlayReports != null) {
                    for (AdEntity.VideoPlayReport videoPlayReport : adExt.videoPlayReports)
                        videoPlayReport.report(leftDurationSeconds, true);
                }
            }
        });
        noLandVideoController.setAutoHide(true);
        videoPlayer.setVideoController(noLandVideoController);
        // Starts with the controller hidden; auto-hide is set above.
        noLandVideoController.hide();
        videoPlayer.setUrl(adExt.videourl);
        videoPlayer.setPlayerListener(new VideoPlayerListener() {

            @Override
            public void onBufferingUpdate(int percent) {

            }

            @Override
            public void onPlayStateChanged(int state) {
                switch (state) {
                    // prepared, playback starts
                    case IjkVideoView.STATE_PREPARED:
                        if (adExt != null && !videoStartTracked) {
                            videoStartTracked = true;
                            SdkLoaderAd.getInstance().adTracks(adExt.videoloaded);
                            SdkLoaderAd.getInstance().adTracks(adExt.play40);
                            reportEvent("video_start");
                            reportEvent("exposure");
                        }
                        if (adExt != null && !startTrackSent) {
                            SdkLoaderAd.getInstance().adTracks(adExt.videoStartTrackUrl);
                            startTrackSent = true;
                        }
                        break;
                    // Not guarded by a flag, so the stop and pause URLs are sent on every pause.
                    case IjkVideoView.STATE_PAUSED:
                        if (adExt != null) {
                            SdkLoaderAd.getInstance().adTracks(adExt.videoStop);
                            SdkLoaderAd.getInstance().adTracks(adExt.videoPauseTrackUrl);
                        }
                        break;
                    case IjkVideoView.STATE_PLAYBACK_COMPLETED:
                        // The listener callbacks run on every completion event, before the adExt
                        // null check that can return early.
                        if (rewardListener != null) rewardListener.onVideoComplete();
                        if (rewardListener != null) rewardListener.onReward();
                        videoEnded = true;
                        // Returns rather than breaks, which skips the end card and the completion
                        // tracking when there is no ad data.
                        if (adExt == null) return;
                        if (endCardWebView != null)
                            showEndCard(!endCardShown);
                        if (!videoEndTracked) {
                            videoEndTracked = true;
                            SdkLoaderAd.getInstance().adTracks(adExt.play44);
                        }
                        reportEvent("video_end");
                        rewardReady = true;
                        if (adExt != null && !finishTrackSent) {
                            SdkLoaderAd.getInstance().adTracks(adExt.videoFinishTrackUrl);
                            finishTrackSent = true;
                        }
                        break;
                    case IjkVideoView.STATE_ERROR:
                        if (adExt != null) {
                            SdkLoaderAd.getInstance().adTracks(adExt.error);
                        }
                        break;
                    // playback cancelled
                    case 13:
                        if (adExt != null) {
                            SdkLoaderAd.getInstance().adTracks(adExt.videoCancelStop);
                        }
                        break;
                }
            }
        });
        // Playback starts before the WebView listeners are attached; the end card is only loaded
        // on completion.
        videoPlayer.start();
        setupWebViewListeners();
        endCardWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchDownPoint.x = (int) event.getX();
                    touchDownPoint.y = (int) event.getY();
                    touchDownRawPoint.x = (int) event.getRawX();
                    touchDownRawPoint.y = (int) event.getRawY();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    touchUpPoint.x = (int) event.getX();
                    touchUpPoint.y = (int) event.getY();
                    touchUpRawPoint.x = (int) event.getRawX();
                    touchUpRawPoint.y = (int) event.getRawY();
                }
                // Returning false only records the coordinates and lets the WebView handle the
                // touch as usual.
                return false;
            }
        });
    }

    private boolean endCardShown;

    private void showEndCard(boolean reward) {
        endCardShown = true;
        // Rewrites the literal "var endCardReward=0" in the HTML in place. For example,
        // endCardReward 5 turns it into "var endCardReward=5", and the page is served with that
        // value from then on.
        if (reward && adExt.endCardReward > 0) {
            endCardRewardSet = true;
            endCardRewardScript = "var endCardReward=" + adExt.endCardReward;
            adExt.endcardhtml = adExt.endcardhtml.replaceAll("var endCardReward=0", "var endCardReward=" + adExt.endCardReward);
        }
        // A null encoding with a charset in the MIME type makes the WebView treat the HTML as
        // plain text markup rather than base64.
        endCardWebView.loadData(adExt.endcardhtml, "text/html;charset=utf-8", null);
        endCardWebView.setVisibility(View.VISIBLE);
        pageHelper.setVisibility(View.GONE);
        closeEndCardButton.setVisibility(View.VISIBLE);
        closeEndCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to the video screen when the card is marked as showing; otherwise the
                // close reports onAdClose and ends the activity.
                if (showingEndCard) {
                    showingEndCard = false;
                    endCardWebView.setVisibility(View.GONE);
                    pageHelper.setVisibility(View.VISIBLE);
                    closeEndCardButton.setVisibility(View.GONE);
                } else {
                    if (rewardListener != null) rewardListener.onAdClose();
                    finish();
                }
            }
        });
    }

    private void setupWebViewListeners() {
        endCardWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Every download counts as a click (clickAd tracks only the first) and calls
                // onDownloadStarted each time.
                downloadStarted = true;
                clickAd();
                if (rewardListener != null) rewardListener.onDownloadStarted();
                // Only URLs that end exactly in ".apk" use the in-app downloader; any other URL is
                // handed to another app through ACTION_VIEW.
                if (url.endsWith(".apk")) {
                    SdkLoaderAd.getInstance().adDownloadTracks(adExt.startDownloadMonitorUrls, adExt.clickId);
                    ToastHelper.show("开始下载");
                    // The package receiver is registered at the first apk download, so installs
                    // can be reported through onInstalled.
                    registerReceivers();
                    // Created once and reused for later downloads from this screen.
                    if (downloadCallback == null) {
                        downloadCallback = new FileDownloader.DownloadListener() {
                            @Override
                            public void onStart(long size) {

                            }

                            @Override
                            public void onProgress(long current, long total) {

                            }

                            @Override
                            public void onFinished(File file) {
                                // On download finish, the finish-download and start-install
                                // monitor URLs are sent together.
                                SdkLoaderAd.getInstance().adDownloadTracks(adExt.finishDownloadMonitorUrls, adExt.clickId);
                                SdkLoaderAd.getInstance().adDownloadTracks(adExt.startInstallMonitorUrls, adExt.clickId);
                                if (rewardListener != null) rewardListener.onDownloadFinished();
                            }

                            @Override
                            public void onError(String error) {
                            }
                        };
                    }
                    DownloadManager.getInstance().download(url, downloadCallback);
                } else {
                    // Launched from the activity context, so no NEW_TASK flag is needed; if no app
                    // can handle it, the failure is only logged.
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        endCardWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, final String url) {
                // Any navigation inside the end card counts as the click.
                clickAd();
                // A non-http scheme is opened in another app and consumed. If no app handles it,
                // control falls through to the default, which returns false and lets the WebView
                // try the URL.
                if (!UrlSchemeUtils.isHttpUrl(url)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return super.shouldOverrideUrlLoading(webView, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The end card's exposure is tracked once, on the first page finish.
                exposureAd();
            }
        });
    }

    public void exposureAd() {
        if (adExt == null || exposureTracked) return;
        exposureTracked = true;
        SdkLoaderAd.getInstance().adTracks(adExt.pvUrls);
        reportEvent("ed_exposure");
    }


    public void clickAd() {
        // One-shot: later calls return at once, so the click URLs, the onAdClick callback and the
        // extra reward fire a single time.
        if (adExt == null || clickTracked) return;
        clickTracked = true;
        reportEvent("click");
        SdkLoaderAd.getInstance().adApiClickTracks(adExt.cliUrls, endCardWebView, new Point[]{touchDownPoint, touchUpPoint, touchDownRawPoint, touchUpRawPoint});
        if (rewardListener != null) {
            rewardListener.onAdClick();
            // The extra reward is granted only when the end card received a reward value and a
            // listener exists.
            if (endCardRewardSet) {
                ToastHelper.show("额外奖励已发放");
                rewardListener.onExtraReward();
            }
        }
    }


    /**
     * Every event uses the request config taken from adVideo; adConfig is not null-checked.
     */
    protected void reportEvent(String action) {
        AdTracker.trackAdAction(action, adConfig.getRequestPosid(), adConfig.getAdid(), adConfig.getAdPage(),
                adConfig.getHitAdPostion(), false, adConfig.isDefaultAd(), adConfig.isGoldPosition(), adConfig.getAdType());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the package receiver if a download registered it, then the volume listener
        // added in setupViews.
        unregisterReceiver();
        VolumeChangeReceiver.removeListener(this);
    }


    /**
     * The AdDownloadTask members below return fixed values or do nothing, apart from packageName
     * and onInstalled.
     */
    public String downloadUrl() {
        return null;
    }

    public void uiChange(DownloadMarker marker) {
    }

    @Override
    public boolean hasAward() {
        return false;
    }

    @Override
    public boolean isDownloaded() {
        return false;
    }

    @Override
    public String packageName() {
        // Gives the package name from the ad data, which is the package the install broadcast is
        // expected to match.
        return adExt.packageName;
    }

    @Override
    public void setPackageName(String pkgName) {
    }

    public void onDownload() {

    }

    public void onDownloadFinish() {

    }

    public void onActivate() {

    }

    @Override
    public void onInstalled() {
        // Sends the end-install and app-active monitor URLs together with the install_finished
        // event.
        SdkLoaderAd.getInstance().adDownloadTracks(adExt.endInstallMonitorUrls, adExt.clickId);
        SdkLoaderAd.getInstance().adDownloadTracks(adExt.appActiveMonitorUrls, adExt.clickId);
        reportEvent("install_finished");
        if (rewardListener != null) rewardListener.onInstalled();
    }

    @Override
    public void onVolumeChanged(int mediaVolume) {

    }

    public void onOpen() {

    }

    @Override
    public ActionCallback downloadedCall() {
        return null;
    }

    @Override
    public int interval() {
        return 0;
    }

    @Override
    public int source() {
        return 0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so it never closes the ad.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void registerReceivers() {
        // The null check keeps a second apk download from registering the receiver twice.
        if (appReceiver == null) {
            appReceiver = new ReceiverApps();
            ReceiverApps.addListener(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            // Package broadcasts carry package: URIs, so the filter must declare this data scheme
            // or it matches none of them.
            filter.addDataScheme("package");
            registerReceiver(appReceiver, filter);
        }
    }

    public void unregisterReceiver() {
        // Unregistering a receiver that was never registered throws IllegalArgumentException, so
        // the call runs only after registerReceivers.
        if (appReceiver != null)
            unregisterReceiver(appReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Video playback follows the activity's visibility through onPause and onResume.
        if (videoPlayer != null)
            videoPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoPlayer != null)
            videoPlayer.resume();
    }
}
