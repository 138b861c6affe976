/*
 * Every request method builds a full URL from the current host, sends the app id as an accessKey
 * header and returns an Observable. Most of them pass the BaseResponse through unwrap so that
 * callers receive the payload. The ip lookup, wake-up listing, wake-up removal and read-task
 * reward requests return the raw response type instead. Tracking calls fill URL macros from the ad
 * view, touch points and times, then fire each URL on the io scheduler and discard the answer. One
 * Retrofit service, made when the class is initialised, serves all calls.
 */
package com.meltezo.adsdkgroup.loader;

import android.graphics.Point;
import android.view.View;

import com.android.base.helper.RxHelper;
import com.android.base.net.BaseResponse;
import com.android.base.net.ResponseTransformer;
import com.android.base.net.ServerConfig;
import com.meltezo.adsdkgroup.AdSdk;
import com.meltezo.adsdkgroup.api.VmAd3rd;
import com.meltezo.adsdkgroup.api.VmApiGdt;
import com.meltezo.adsdkgroup.helper.ApiClient;
import com.meltezo.adsdkgroup.helper.SdkDebugConfig;
import com.meltezo.adsdkgroup.model.AdEntity;
import com.meltezo.adsdkgroup.model.task.AdDownLoadTaskConfig;
import com.meltezo.adsdkgroup.model.task.DownLoadWakeUpTask;
import com.meltezo.adsdkgroup.model.task.RewardMessage;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The ad SDK's server: slot configs, its own ads, download and reading tasks, and the tracking
 * URLs of its ads. Paths are under "adsdk/" on the API host of the current environment; the user
 * is the access key the app gave AdSdk as its app id. Results arrive on the main thread.
 */
public class SdkLoaderAd {
    /**
     * Created eagerly, so the Retrofit service below is built when the class is initialised.
     */
    private static final SdkLoaderAd INSTANCE = new SdkLoaderAd();

    /**
     * ApiClient supplies the instance that turns SdkService's annotations into HTTP calls.
     */
    private final SdkService service = ApiClient.getInstance().create(SdkService.class);

    public static SdkLoaderAd getInstance() {
        return INSTANCE;
    }

    /**
     * Fills an ad url's macros: the ad view's size (__WIDTH__, __HEIGHT__) and where the finger went
     * down and up in it (__DOWN_X__, __DOWN_Y__, __UP_X__, __UP_Y__; points[0] and points[1]).
     */
    public static String getReplacedUrl(View view, Point[] points, String url) {
        // A null url yields null, and nothing is replaced.
        if (url == null) {
            return null;
        }
        // Without a view the size macros stay in the url. Example: "w=__WIDTH__" with a view 300
        // px wide becomes "w=300".
        if (view != null) {
            url = url.replace("__WIDTH__", String.valueOf(view.getWidth()))
                    .replace("__HEIGHT__", String.valueOf(view.getHeight()));
        }
        // Both points are needed; with fewer than two entries every touch macro is left as is.
        // Example: points (10,20) and (12,24) turn "__DOWN_X__,__UP_Y__" into "10,24".
        if (points != null && points.length >= 2) {
            url = url.replace("__DOWN_X__", String.valueOf(points[0].x))
                    .replace("__DOWN_Y__", String.valueOf(points[0].y))
                    .replace("__UP_X__", String.valueOf(points[1].x))
                    .replace("__UP_Y__", String.valueOf(points[1].y));
        }
        return url;
    }

    // ---- tracking: fire and forget ----

    /**
     * Click tracking; times are the down and up times (__DOWN_TIME__, __UP_TIME__).
     */
    public void adApiClickTracks(List<String> urls, View view, Point[] points, long[] times) {
        if (urls == null) {
            return;
        }
        // Each url is filled and fired on its own, so one list can report to several trackers.
        for (String url : urls) {
            url = getReplacedUrl(view, points, url);
            // The time macros need both entries, like the points; otherwise they stay unfilled.
            if (times != null && times.length >= 2) {
                url = url.replace("__DOWN_TIME__", String.valueOf(times[0]))
                        .replace("__UP_TIME__", String.valueOf(times[1]));
            }
            track(url);
        }
    }

    public void adApiClickTracks(List<String> urls, View view, Point[] points) {
        // A click without times leaves __DOWN_TIME__ and __UP_TIME__ in the url.
        adApiClickTracks(urls, view, points, null);
    }

    public void adApiExposureTracks(List<String> urls, View view) {
        // Exposure knows only the view, so just __WIDTH__ and __HEIGHT__ are filled.
        adApiClickTracks(urls, view, null, null);
    }

    /**
     * Download and install tracking; fills __CLICK_ID__.
     */
    public void adDownloadTracks(List<String> urls, String clickId) {
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            // A null clickId is written as an empty string, so __CLICK_ID__ never reaches the
            // tracker.
            track(url.replace("__CLICK_ID__", clickId == null ? "" : clickId));
        }
    }

    /**
     * Sends the urls unchanged, with no macros filled.
     */
    public void adTracks(List<String> urls) {
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            track(url);
        }
    }

    private void track(final String url) {
        // Runs on the io scheduler without observeOn and keeps no Disposable. On success the body
        // is closed to release the connection; a failure is only logged.
        service.track(url).subscribeOn(Schedulers.io())
                .subscribe(ResponseBody::close, e -> SdkDebugConfig.log("track failed: " + url + " " + e));
    }

    // ---- requests ----

    /**
     * What to load in a slot; kind is "feed", "video" or "splash".
     */
    public Observable<AdEntity.AdInfo> adConfig(int requestPosId, String kind) {
        // The kind string comes from SdkAdLoader, and the slot id goes as the posId query.
        return unwrap(service.adConfig(url("ad/config"), accessKey(), requestPosId, kind));
    }

    public Observable<VmAd3rd> ad3rd(long adId) {
        return unwrap(service.ad3rd(url("ad/api"), accessKey(), adId));
    }

    /**
     * Resolves a GDT ad's click url (macros filled) into the landing or download url.
     */
    public Observable<VmApiGdt> gdtApi(String url) {
        // Unlike the other requests, the url is used as given rather than built with url(); only
        // the access key is added.
        return unwrap(service.gdtApi(url, accessKey()));
    }

    public Observable<VmIp> ip() {
        // Not unwrapped: the caller gets the VmIp body itself and must check its code.
        return service.ip(url("ip")).compose(RxHelper.schedulers());
    }

    public Observable<AdDownLoadTaskConfig> getDownLoadTaskConfig() {
        return unwrap(service.downLoadTaskConfig(url("downloadTask/config"), accessKey()));
    }

    public Observable<DownLoadWakeUpTask> getDownLoadWakeUp() {
        // Also returned raw, as the DownLoadWakeUpTask body, without ResponseTransformer.
        return service.downLoadWakeUp(url("downloadTask/wakeUp"), accessKey()).compose(RxHelper.schedulers());
    }

    /**
     * The reward of a download trial; an expired task earns the smaller expiry reward.
     */
    public Observable<RewardMessage> addDownLoadTaskReward(long adId, int adType, boolean expired, String packageName,
                                                           boolean fromAd, String appName) {
        // All six values are sent as form fields of one POST.
        return unwrap(service.downLoadTaskReward(url("downloadTask/reward"), accessKey(), adId, adType, expired,
                packageName, fromAd, appName));
    }

    public Observable<RewardMessage> addDownLoadWakeUpReward(long adId, String packageName) {
        return unwrap(service.downLoadWakeUpReward(url("downloadTask/wakeUp/reward"), accessKey(), adId, packageName));
    }

    public Observable<BaseResponse<Object>> removeDownLoadWakeUp(String packageName) {
        // The BaseResponse is returned whole, so the caller reads its status itself.
        return service.removeDownLoadWakeUp(url("downloadTask/wakeUp/remove"), accessKey(), packageName)
                .compose(RxHelper.schedulers());
    }

    public Observable<BaseResponse<Object>> addReadTaskReward(long adId, int gold, int posId) {
        return service.readTaskReward(url("readTask/reward"), accessKey(), adId, gold, posId)
                .compose(RxHelper.schedulers());
    }

    private static String url(String path) {
        // Example: the path "ad/config" becomes the host followed by "adsdk/ad/config". The host
        // is read on each call, so an environment switch applies to the next request.
        return ServerConfig.host() + "adsdk/" + path;
    }

    private static String accessKey() {
        // Read on every call rather than cached.
        return AdSdk.getInstance().getAppId();
    }

    private static <T> Observable<T> unwrap(Observable<BaseResponse<T>> request) {
        // ResponseTransformer turns the BaseResponse<T> stream into a T stream before the
        // scheduler transformer is applied.
        return request.compose(new ResponseTransformer<T>()).compose(RxHelper.schedulers());
    }

    private interface SdkService {
        /**
         * Returns a bare ResponseBody, so any answer from a tracker is accepted.
         */
        @GET
        Observable<ResponseBody> track(@Url String url);

        @GET
        Observable<BaseResponse<AdEntity.AdInfo>> adConfig(@Url String url, @Header("accessKey") String accessKey,
                                                           @Query("posId") int posId, @Query("kind") String kind);

        @GET
        Observable<BaseResponse<VmAd3rd>> ad3rd(@Url String url, @Header("accessKey") String accessKey,
                                                @Query("adId") long adId);

        @GET
        Observable<BaseResponse<VmApiGdt>> gdtApi(@Url String url, @Header("accessKey") String accessKey);

        @GET
        Observable<VmIp> ip(@Url String url);

        @GET
        Observable<BaseResponse<AdDownLoadTaskConfig>> downLoadTaskConfig(@Url String url,
                                                                          @Header("accessKey") String accessKey);

        @GET
        Observable<DownLoadWakeUpTask> downLoadWakeUp(@Url String url, @Header("accessKey") String accessKey);

        @FormUrlEncoded
        @POST
        Observable<BaseResponse<RewardMessage>> downLoadTaskReward(@Url String url, @Header("accessKey") String accessKey,
                                                                   @Field("adId") long adId, @Field("adType") int adType,
                                                                   @Field("expired") boolean expired,
                                                                   @Field("packageName") String packageName,
                                                                   @Field("fromAd") boolean fromAd,
                                                                   @Field("appName") String appName);

        @FormUrlEncoded
        @POST
        Observable<BaseResponse<RewardMessage>> downLoadWakeUpReward(@Url String url, @Header("accessKey") String accessKey,
                                                                     @Field("adId") long adId,
                                                                     @Field("packageName") String packageName);

        @FormUrlEncoded
        @POST
        Observable<BaseResponse<Object>> removeDownLoadWakeUp(@Url String url, @Header("accessKey") String accessKey,
                                                              @Field("packageName") String packageName);

        @FormUrlEncoded
        @POST
        Observable<BaseResponse<Object>> readTaskReward(@Url String url, @Header("accessKey") String accessKey,
                                                        @Field("adId") long adId, @Field("gold") int gold,
                                                        @Field("posId") int posId);
    }
}
