package com.meltezo.adsdkgroup.model;

import com.meltezo.adsdkgroup.loader.SdkLoaderAd;

import java.util.List;

/**
 * Ad data as the SDK's server sends it.
 */
public class AdEntity {

    /**
     * What the server configures for an ad slot: the network's placement id, the ad type (which
     * picks the network) and, for the server's own ads, the ad id.
     */
    public static class AdInfo {
        public String posId;
        public int adType;
        public long adId;
    }

    /**
     * One of the server's own ("API") ads. The URL lists are tracking URLs, fired as the ad is
     * shown, clicked, downloaded, installed and played.
     */
    public static class AdExt {
        public String title;
        public String content;
        public String adSource;
        /**
         * 101 small image, 201 large image, 301 three images.
         */
        public int style;
        public List<String> imgs;
        public String dplurl;
        public String packageName;
        public String downloadUrl;
        public String lpUrl;
        public String clickId;
        public String videourl;
        public String endcardhtml;
        public int endCardReward;
        /**
         * 1: the click must first be resolved through the GDT click API (gdtApi).
         */
        public int gdtApi;
        /**
         * 1: the download url must first be resolved through the GDT click API.
         */
        public int gdtDownload;
        /**
         * Set once the GDT click has been resolved.
         */
        public boolean hasClick;
        /**
         * 0: download tracking is sent on every download, else once.
         */
        public int reportNoRepeat;

        public List<String> pvUrls;
        public List<String> cliUrls;
        public List<String> wakeUpTry;
        public List<String> wakeUpSuccess;
        public List<String> wakeUpError;
        public List<String> appInstalled;
        public List<String> appNotInstalled;
        public List<String> startDownloadMonitorUrls;
        public List<String> finishDownloadMonitorUrls;
        public List<String> startInstallMonitorUrls;
        public List<String> endInstallMonitorUrls;
        public List<String> appActiveMonitorUrls;
        public List<String> play40;
        public List<String> play41;
        public List<String> play42;
        public List<String> play43;
        public List<String> play44;
        public List<String> videoloaded;
        public List<String> videoStartTrackUrl;
        public List<String> videoStop;
        public List<String> videoPauseTrackUrl;
        public List<String> videoFinishTrackUrl;
        public List<String> error;
        public List<String> videoCancelStop;
        public List<VideoPlayReport> videoPlayReports;

        public boolean isGdtApi() {
            return gdtApi == 1;
        }

        public boolean isGdtDownload() {
            return gdtDownload == 1;
        }

        /**
         * The deep link opened the advertised app.
         */
        public void reportAppOpened() {
            SdkLoaderAd.getInstance().adDownloadTracks(appActiveMonitorUrls, clickId);
        }
    }

    /**
     * Tracking URLs sent once the video has no more than time seconds left (the server counts
     * them back from the video's length: "played 6 s" of an 8 s video is 2).
     */
    public static class VideoPlayReport {
        public int time;
        public List<String> urls;
        private boolean reported;

        public void report(int secondsLeft, boolean playing) {
            if (playing && !reported && secondsLeft <= time) {
                reported = true;
                SdkLoaderAd.getInstance().adTracks(urls);
            }
        }
    }
}
