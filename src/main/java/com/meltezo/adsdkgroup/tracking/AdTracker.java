package com.meltezo.adsdkgroup.tracking;

import com.meltezo.adsdkgroup.AdSdk;

/**
 * Static helpers that pick the Sensors Data event name ("AdData", "AppClick" or "AppPageView") and
 * map arguments onto its property keys.
 */
public class AdTracker {

    /**
     * 广告事件
     *
     * @param eventName   广告事件名称
     * @param adId        广告id
     * @param adPageId    广告所在页面id
     * @param adIndexId   广告在页面的位置
     * @param adPage      模块名称
     * @param isDownLoad  是否属于下载
     * @param isDefaultAd 是否为默认广告
     */
    public static void trackAdAction(String eventName, int adPageId, long adId, String adPage,
                                     int adIndexId, boolean isDownLoad, boolean isDefaultAd,
                                     boolean isGoldPosition, int adType) {
        // The product key is read from the device info on the caller's thread, so it must be
        // set before this is called. isDownLoad and isDefaultAd are sent as 1 or 0.
        EventBuilder.create("AdData")
                .addProperty("ad_action", eventName)
                .addProperty("adpos", adPageId)
                .addProperty("ad_id", adId)
                .addProperty("product", AdSdk.getInstance().getDeviceInfo().getProduct())
                .addProperty("ad_page", adPage)
                .addProperty("ad_position", adIndexId)
                .addProperty("is_download", isDownLoad ? 1 : 0)
                .addProperty("ad_type", adType)
                .addProperty("default_ad", isDefaultAd ? 1 : 0)
                .trackAsync();
    }

    /**
     * 广告阅读时长
     *
     * @param adId        广告id
     * @param pageTag     页面标记tag
     * @param articleTime 阅读时长
     */
    public static void trackAdArticleRead(String eventName, String adId, String pageTag, long articleTime, int total, int percent) {
        // ad_page and ad_position are sent as fixed literal strings, and ad_type is always 40
        // here. Only the reading fields come from the arguments.
        EventBuilder.create("AdData")
                .addProperty("ad_action", eventName)
                .addProperty("ad_id", adId)
                .addProperty("product", AdSdk.getInstance().getDeviceInfo().getProduct())
                .addProperty("ad_page", "ad_page")
                .addProperty("ad_position", "ad_position")
                .addProperty("page_url", pageTag)
                .addProperty("article_time", articleTime)
                .addProperty("total_length", total)
                .addProperty("percent", percent)
                .addProperty("ad_type", 40)
                .trackAsync();
    }

    /**
     * 广告事件
     *
     * @param eventName 广告事件
     * @param adId      广告ID
     */
    public static void trackAdEvent(String eventName, String adId) {
        // A plain ad event reuses the reading event with an empty page_url and zero time, length
        // and percent.
        trackAdArticleRead(eventName, adId, "", 0L, 0, 0);
    }

    /**
     * 页面点击事件
     *
     * @param tag 页面标记
     */
    public static void trackPageClick(String tag) {
        EventBuilder.create("AppClick")
                .addProperty("element_page", tag)
                .trackAsync();
    }

    /**
     * 广告点击
     *
     * @param product       模块上的标记
     * @param listenerClass 广告回调类的名字
     * @param adType        广告类型
     */
    public static void trackAdElementClick(String product, String listenerClass, int adType, int source) {
        EventBuilder.create("AppClick")
                .addProperty("element_page", product)
                .addProperty("element_name", listenerClass)
                .addProperty("ad_type", adType)
                .addProperty("source", source)
                .trackAsync();
    }

    /**
     * 点击事件
     *
     * @param task 模块上的标记
     */
    public static void trackElementClick(String task, String data) {
        EventBuilder.create("AppClick")
                .addProperty("element_page", task)
                .addProperty("element_name", data)
                .trackAsync();
    }

    /**
     * 页面浏览事件
     *
     * @param pageId 页面标记
     */
    public static void trackPageView(String pageId) {
        // Page views use their own event name but share the element_page key with clicks.
        EventBuilder.create("AppPageView")
                .addProperty("element_page", pageId)
                .trackAsync();
    }

}
