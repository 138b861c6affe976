/*
 * Sends POST requests that mark daily and lucky tasks as finished and fetch a daily reward.
 * Parameters are bound with @QueryMap, so they appear in the URL query string and not in a body.
 * No ResponseTransformer is applied, so each model reaches the caller as the server sent it.
 */
package com.ch.zhuangyuan.remote.api;

import com.android.base.helper.RxHelper;
import com.android.base.net.ParamsBuilder;
import com.ch.zhuangyuan.remote.common.RequestHeaders;
import com.ch.zhuangyuan.remote.model.ResponseData;
import com.ch.zhuangyuan.remote.model.VmResultInt;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public class TaskApi extends ApiBase {
    /**
     * The task id here is a String, while the other two methods take an int. ParamsBuilder accepts
     * both. For example, "7" sends taskId=7 in the query string.
     */
    public Observable<VmResultInt> finishDailyTask(String task) {
        return createService(TaskService.class).postFinishDaily("/shua-pig/task/finish/daily", RequestHeaders.get(),
                ParamsBuilder.create()
                        .put("taskId", task)
                        .build())
                .compose(RxHelper.schedulers());
    }

    /**
     * The service itself returns ResponseData, not a BaseResponse wrapper, so no unwrapping step
     * is needed before scheduling.
     */
    public Observable<ResponseData> fetchDailyReward(int taskId) {
        return createService(TaskService.class).postDailyReward("/shua-pig/task/daily/getReward", RequestHeaders.get(),
                ParamsBuilder.create()
                        .put("taskId", taskId)
                        .build())
                .compose(RxHelper.schedulers());
    }

    /**
     * The same single taskId parameter as the daily call, but sent to the lucky-task path, with
     * the result left as VmResultInt.
     */
    public Observable<VmResultInt> finishLuckyTask(int taskId) {
        return createService(TaskService.class).postFinishLucky("/shua-pig/task/lucky/finish", RequestHeaders.get(),
                ParamsBuilder.create()
                        .put("taskId", taskId)
                        .build())
                .compose(RxHelper.schedulers());
    }

    public static TaskApi getInstance() {
        return TaskHolder.instance;
    }

    public interface TaskService {
        @POST
        Observable<VmResultInt> postFinishDaily(@Url String url, @HeaderMap Map<String, Object> headers,
                                         @QueryMap Map<String, Object> params);

        @POST
        Observable<ResponseData> postDailyReward(@Url String url, @HeaderMap Map<String, Object> headers,
                                          @QueryMap Map<String, Object> params);

        @POST
        Observable<VmResultInt> postFinishLucky(@Url String url, @HeaderMap Map<String, Object> headers,
                                         @QueryMap Map<String, Object> params);
    }

    /**
     * Loaded on the first getInstance call, which creates the only TaskApi.
     */
    private static class TaskHolder {
        private static final TaskApi instance = new TaskApi();
    }

    private TaskApi() {}
}
