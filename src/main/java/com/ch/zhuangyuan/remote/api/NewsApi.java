/*
 * Fetches a news list from the ApiHost base URL and sends an encrypted user-info value in a
 * base-key header. Before each request it also updates a request counter kept in preferences.
 */
package com.ch.zhuangyuan.remote.api;

import com.android.base.helper.Pref;
import com.android.base.helper.RxHelper;
import com.android.base.net.BaseResponse;
import com.android.base.net.NetClient;
import com.android.base.net.ParamsBuilder;
import com.android.base.net.ResponseTransformer;
import com.ch.zhuangyuan.application.App;
import com.ch.zhuangyuan.misc.Crypto;
import com.ch.zhuangyuan.model.VmNews;
import com.ch.zhuangyuan.remote.common.RequestHeaders;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

public class NewsApi extends ApiBase {
    /**
     * A cached copy of the stored counter. It starts at 0 for each instance, so the first call
     * always reads preferences.
     */
    private int newsRequestTimes;
    public Observable<List<VmNews.NewsKH>> fetchNews(String typeId) {
        // While the field is below 10, it is refreshed from preferences and the stored value is
        // raised by one. Starting from a stored 9, one call reads 9 and stores 10. The next call
        // still sees 9, reads 10 and stores 11. After that the field is 10, so no more reads or
        // writes happen. The counter never holds back the request.
        if (newsRequestTimes < 10) {
            newsRequestTimes = Pref.getInt("request_news_times", 0);
            Pref.edit().putInt("request_news_times", newsRequestTimes + 1).apply();
        }
        // Crypto.encryptUserInfo() runs on every call and is bound to the base-key header by the
        // @Header parameter. typeId and userId go in the form body.
        return NetClient.getInstance().create(NewsService.class)
                .postNews(urlWithCdnHost("api/news/"), RequestHeaders.get(), Crypto.encryptUserInfo(),
                        ParamsBuilder.create()
                                .put("typeId", typeId)
                                .put("userId", App.userId())
                                .build())
                .compose(new ResponseTransformer())
                .compose(RxHelper.schedulers());
    }

    public static NewsApi getInstance() {
        return NewsHolder.instance;
    }

    private static class NewsHolder {
        private static final NewsApi instance = new NewsApi();
    }

    public interface NewsService {
        @FormUrlEncoded
        @POST
        Observable<BaseResponse<List<VmNews.NewsKH>>> postNews(@Url String url, @HeaderMap Map<String, Object> headers, @Header("base-key") String key, @FieldMap Map<String, Object> params);
    }

    /**
     * The private constructor limits construction to NewsHolder.
     */
    private NewsApi() {}

}
