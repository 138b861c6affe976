package com.ch.zhuangyuan.remote.api;

import a.a.f_2;

import com.android.base.helper.RxHelper;
import com.android.base.net.ParamsBuilder;
import com.ch.zhuangyuan.remote.common.RequestHeaders;
import com.ch.zhuangyuan.remote.model.ResponseData;
import com.ch.zhuangyuan.remote.model.VmResultInt;

import d.b.j;
import d.b.o;
import d.b.u;
import d.b.x;

import java.util.Map;

public class TaskApi extends ApiBase {
    /**
     * task is sent under taskId as a String, while the other two methods send an int.
     */
    public f_2<VmResultInt> finishDailyTask(String task) {
        return createService(TaskService.class).postFinishDaily("/shua-pig/task/finish/daily", RequestHeaders.get(),
                ParamsBuilder.create()
                        .put("taskId", task)
                        .build())
                .a(RxHelper.schedulers());
    }

    /**
     * The result is returned as a ResponseData body, without ResponseTransformer.
     */
    public f_2<ResponseData> fetchDailyReward(int taskId) {
        return createService(TaskService.class).postDailyReward("/shua-pig/task/daily/getReward", RequestHeaders.get(),
                ParamsBuilder.create()
                        .put("taskId", taskId)
                        .build())
                .a(RxHelper.schedulers());
    }

    public f_2<VmResultInt> finishLuckyTask(int taskId) {
        return createService(TaskService.class).postFinishLucky("/shua-pig/task/lucky/finish", RequestHeaders.get(),
                ParamsBuilder.create()
                        .put("taskId", taskId)
                        .build())
                .a(RxHelper.schedulers());
    }

    public static TaskApi getInstance() {
        return TaskHolder.instance;
    }

    /**
     * All three calls share one signature: url, headers and a parameter map.
     */
    public interface TaskService {
        @o
        f_2<VmResultInt> postFinishDaily(@x String url, @j Map<String, Object> headers,
                                         @u Map<String, Object> params);

        @o
        f_2<ResponseData> postDailyReward(@x String url, @j Map<String, Object> headers,
                                          @u Map<String, Object> params);

        @o
        f_2<VmResultInt> postFinishLucky(@x String url, @j Map<String, Object> headers,
                                         @u Map<String, Object> params);
    }

    /**
     * The holder idiom means single, lazy creation on the first getInstance call.
     */
    private static class TaskHolder {
        private static final TaskApi instance = new TaskApi();
    }

    private TaskApi() {}
}
