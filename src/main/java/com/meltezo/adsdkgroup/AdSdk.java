/*
 * Front door of the ad SDK. init stores context, app id, channel and app name in static fields
 * that the getters and initTtSdk read, so init must run first. The three load methods record a
 * "request" through AdTracker for whatever ad type arrives. They then switch on config.getAdType()
 * and pass the config and callback to the loader or ad class for that type. The remaining methods
 * open the H5 task page or a URL scheme, keeping the TaskCompleteCallback in ObjectStore under
 * "readTaskCall", and report or open download tasks.
 */
package com.meltezo.adsdkgroup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.meltezo.adsdkgroup.activity.DownLoadTaskActivity;
import com.meltezo.adsdkgroup.activity.H5TaskActivity;
import com.meltezo.adsdkgroup.api.ApiAdLoader;
import com.meltezo.adsdkgroup.callback.AdLoadCallback;
import com.meltezo.adsdkgroup.callback.TaskCompleteCallback;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;
import com.meltezo.adsdkgroup.draw.DrawAdLoader;
import com.meltezo.adsdkgroup.helper.ObjectStore;
import com.meltezo.adsdkgroup.helper.PrefsHelper;
import com.meltezo.adsdkgroup.helper.SdkDebugConfig;
import com.meltezo.adsdkgroup.helper.UrlSchemeUtils;
import com.meltezo.adsdkgroup.manager.AdLoaderManager;
import com.meltezo.adsdkgroup.model.AdEntity;
import com.meltezo.adsdkgroup.model.CAdData;
import com.meltezo.adsdkgroup.model.CAdDataGdtTemplate;
import com.meltezo.adsdkgroup.model.CAdDataKsDraw;
import com.meltezo.adsdkgroup.model.CAdDataTopOnNative;
import com.meltezo.adsdkgroup.model.splash.CAdDataGdtSplash;
import com.meltezo.adsdkgroup.model.splash.CAdDataTOSplash;
import com.meltezo.adsdkgroup.model.splash.CAdSplashData;
import com.meltezo.adsdkgroup.model.task.AdDownLoadTaskData;
import com.meltezo.adsdkgroup.model.video.CAdVideoData;
import com.meltezo.adsdkgroup.model.video.CAdVideoGdtReward;
import com.meltezo.adsdkgroup.model.video.CAdVideoKsDraw;
import com.meltezo.adsdkgroup.model.video.CAdVideoKsFull;
import com.meltezo.adsdkgroup.model.video.CAdVideoKsReward;
import com.meltezo.adsdkgroup.model.video.CAdVideoTOFullVideo;
import com.meltezo.adsdkgroup.model.video.CAdVideoTOReward;
import com.meltezo.adsdkgroup.thirdparty.ThirdPartyAdLoader;
import com.meltezo.adsdkgroup.tracking.AdTracker;
import com.meltezo.adsdkgroup.tracking.DeviceInfo;
import com.meltezo.adsdkgroup.utils.ActivityTracker;
import com.meltezo.adsdkgroup.utils.ViewUtils;

/**
 * All state is static, so every AdSdk object, including the one getInstance creates, reads and
 * writes the same values.
 */
public class AdSdk {

  /**
   * Created lazily on the first getInstance call; because it is public, it can also be assigned
   * from outside.
   */
  public static AdSdk instance;
  private static Context context;
  private static String appId;
  private static int channel;//渠道id
  private static DeviceInfo deviceInfo;
  private static boolean debugMode;
  private static String appName;

  public static AdSdk getInstance() {
    if (instance == null) {
      instance = new AdSdk();
    }
    return instance;
  }

  /**
   * 初始化
   *
   * @param context   在application中初始化
   * @param appId     appId
   * @param channelId 对应渠道Id
   * @param appName   appName
   */
  public void init(Context context, String appId, int channelId, String appName) {
    // Until this runs, getContext and getAppName return null and getChannel returns 0; initTtSdk
    // reads context and appName from here.
    AdSdk.context = context;
    AdSdk.appId = appId;
    AdSdk.channel = channelId;
    AdSdk.appName = appName;
    PrefsHelper.init(context);
    ActivityTracker.init(context);
  }

  /**
   * 初始化穿山甲
   */
  public void initTtSdk(String appId) {
    // Takes context and appName from the static fields, so init must have run first. The appId
    // argument goes only into TTAdConfig and leaves the stored appId unchanged. debugMode is read
    // at this moment, so setDebugMode must be called earlier for the TT SDK to see it.
    TTAdSdk.init(getInstance().getContext(), new TTAdConfig.Builder()
        .appId(appId)
        .useTextureView(true)
        .appName(appName)
        .titleBarTheme(1)
        //是否允许sdk展示通知栏提示
        .allowShowNotify(true)
        //是否允许锁屏的时候
        .allowShowPageWhenScreenLock(true)
        .debug(debugMode)
        //允许直接下载的网络状态集
        .directDownloadNetworkType(4, 3)
        //多进程
        .supportMultiProcess(false)
        .build());
  }

  public DeviceInfo getDeviceInfo() {
    return deviceInfo;
  }

  public void setDeviceInfo(DeviceInfo deviceInfo) {
    // Stored statically, so this replaces any device info set before.
    AdSdk.deviceInfo = deviceInfo;
  }

  public String getAppId() {
    return appId;
  }

  /**
   * 设置appId
   *
   * @param appId
   */
  public static void setAppId(String appId) {
    // Static, unlike the other setters; it overwrites the value stored by init, and getAppId
    // returns the new one afterwards.
    AdSdk.appId = appId;
  }

  public int getChannel() {
    return channel;
  }

  public Context getContext() {
    return context;
  }

  public String getAppName() {
    return appName;
  }

  /**
   * 加载广告 详情
   */
  public void loadAd(Activity activity, BaseAdRequestConfig config, AdEntity.AdInfo adInfo,
      AdLoadCallback<CAdData> callback) {
    // A null config fails here with a message before the tracking call reads from it.
    if (config == null) {
      throw new NullPointerException("config can not be null");
    }
    // Tracking happens before the switch, so every call is recorded as a request, including types
    // that have no branch or end in onAdFail.
    AdTracker.trackAdAction("request",
        config.getRequestPosid(),
        config.getAdid(),
        config.getAdPage(),
        config.getHitAdPostion(),
        false,
        config.isDefaultAd(),
        config.isGoldPosition(),
        config.getAdType());
    // Each adType code picks one route. A code not listed reaches default and gets onAdFail; for
    // example, adType 5 gives the message "adType:5not found in this method".
    switch (config.getAdType()) {
      case 11:
        break;
      case 1002:
        AdLoaderManager.getInstance().loadFeed(config, callback);
        break;
      case 1005:
        AdLoaderManager.getInstance().loadDrawFeed(config, callback);
        break;
      case 1007:
        // Ad objects created with new are not kept by this method; each receives the callback to
        // report through.
        new CAdDataGdtTemplate(activity, config, callback);
        break;
      case 1009:
        ApiAdLoader.getInstance().loadApiAd(config, callback);
        break;
      case 1011:
        ThirdPartyAdLoader.getInstance().loadNativeAd(config, callback);
        break;
      case 1014:
        AdLoaderManager.getInstance().loadTemplate(activity, config, callback);
        break;
      case 1017:
        AdLoaderManager.getInstance().loadDrawTemplate(activity, config, callback);
        break;
      case 1020:
        new CAdDataKsDraw(config, callback);
        break;
      case 1021:
        DrawAdLoader.getInstance().loadAd(config, callback);
        break;
      case 1024:
        new CAdDataTopOnNative(config, callback);
        break;
      default:
        // A null callback is accepted, and the failure is then not reported anywhere.
        if (callback != null) {
          callback.onAdFail("adType:" + config.getAdType() + "not found in this method");
        }
        break;
    }
  }

  /**
   * 开屏广告
   */
  public void loadSplashAd(Activity activity, BaseAdRequestConfig config,
      AdEntity.AdInfo adInfo,
      AdLoadCallback<CAdSplashData> callback) {
    AdTracker.trackAdAction("request",
        config.getRequestPosid(),
        config.getAdid(),
        config.getAdPage(),
        config.getHitAdPostion(),
        false,
        config.isDefaultAd(),
        config.isGoldPosition(),
        config.getAdType());
    // The same request is tracked first, then the splash type code picks the route.
    switch (config.getAdType()) {
      case 28:
        break;
      case 1006:
        if (callback != null) {
          // The callback gets the splash object at once, and only afterwards is preloadSplash
          // called with the same activity and config.
          callback.onAdLoad(new CAdDataGdtSplash(activity, config));
        }
        ThirdPartyAdLoader.getInstance().preloadSplash(activity, config);
        break;
      case 1001:
        AdLoaderManager.getInstance().loadSplash(config, callback);
        break;
      case 1023:
        new CAdDataTOSplash(config, callback);
        break;
      default:
        if (callback != null) {
          callback.onAdFail("adType:" + config.getAdType() + "not found in this method");
        }
        break;
    }
  }

  /**
   * 加载广告 详情
   */
  public void loadVideoAd(Activity activity, BaseAdRequestConfig config,
      AdLoadCallback<CAdVideoData> callback) {
    AdTracker.trackAdAction("request",
        config.getRequestPosid(),
        config.getAdid(),
        config.getAdPage(),
        config.getHitAdPostion(),
        false,
        config.isDefaultAd(),
        config.isGoldPosition(),
        config.getAdType());
    // Some codes share a loader: 1003 and 1015 both load a reward video, and 1004 and 1016 both
    // load a full-screen video. Codes 1005, 1017 and 1020 also appear in loadAd but lead to
    // different classes or loader methods here.
    switch (config.getAdType()) {
      case 1008: {
        new CAdVideoGdtReward(activity, config, callback);
      }
      break;
      case 1010:
        break;

      case 1022:
        ApiAdLoader.getInstance().loadApiVideoAd(config, callback);
        break;

      case 1003:
      case 1015:
        AdLoaderManager.getInstance().loadRewardVideo(config, callback);
        break;
      case 1004:
      case 1016:
        AdLoaderManager.getInstance().loadFullScreenVideo(config, callback);
        break;
      case 1018: {
        new CAdVideoKsReward(config, callback);
      }
      break;
      case 1020: {
        new CAdVideoKsDraw(config, callback);
      }
      break;
      case 1019: {
        new CAdVideoKsFull(config, callback);
      }
      break;
      case 1017:
        // Width and height are written into the caller's own config object before loading, so
        // after this call the config holds the screen size. For example, on a 1080 by 2340 screen
        // it holds 1080 and 2340.
        config.setAdWidth(ViewUtils.getScreenWidth());
        config.setAdHight(ViewUtils.getScreenHeight());
        AdLoaderManager.getInstance().loadDrawVideoTemplate(activity, config, callback);
        break;
      case 1005:
        config.setAdWidth(ViewUtils.getScreenWidth());
        config.setAdHight(ViewUtils.getScreenHeight());
        AdLoaderManager.getInstance().loadDrawVideo(config, callback);
        break;
      case 1025: {
        new CAdVideoTOReward(activity, config, callback);
      }
      break;
      case 1026: {
        new CAdVideoTOFullVideo(activity, config, callback);
      }
      break;
      default:
        if (callback != null) {
          callback.onAdFail("adType:" + config.getAdType() + "not found in this method");
        }
        break;
    }
  }


  /**
   * 提交阅读任务
   *
   * @param url      方案链接
   * @param callback 回调
   */
  public void startH5Task(Activity activity, String url, TaskCompleteCallback callback) {
    // taskType 1 and the url travel as intent extras. The callback is not put in the intent; it is
    // left in ObjectStore under "readTaskCall" before the activity starts.
    Intent intent = new Intent(activity, H5TaskActivity.class);
    intent.putExtra("taskType", 1);
    intent.putExtra("url", url);

    ObjectStore.getInstance().put("readTaskCall", callback);
    activity.startActivity(intent);
  }

  /**
   * 尝试去跳转url
   *
   * @param activity 上下文
   * @param url      方案链接
   * @param callback 回调
   */
  public boolean tryStartH5Task(Activity activity, String url, TaskCompleteCallback callback) {
    // The callback is stored only when openScheme reports success. On false nothing is stored, and
    // the caller gets false back.
    boolean opened = UrlSchemeUtils.openScheme(activity, url);
    if (opened) {
      ObjectStore.getInstance().put("readTaskCall", callback);
    }
    return opened;
  }

  /**
   * 以下为下载服务相关
   */

  /**
   * 下载任务是否存在
   */
  public boolean hasDownloadTask() {
    // The answer comes from AdDownLoadTaskData's shared instance; AdSdk keeps no download state of
    // its own.
    return AdDownLoadTaskData.getInstance().hasTask();
  }

  /**
   * 打开所有下载任务列表
   *
   * @param activity 需要上下文
   */
  public void openDownloadTaskPage(Activity activity) {
    Intent intent = new Intent();
    intent.setClass(activity, DownLoadTaskActivity.class);
    activity.startActivity(intent);
  }

  public boolean isDebugMode() {
    return debugMode;
  }

  public void setDebugMode(boolean debugMode) {
    // Both flags are set together, so AdSdk and SdkDebugConfig always agree when changed through
    // this method.
    AdSdk.debugMode = debugMode;
    SdkDebugConfig.debug = debugMode;
  }
}
