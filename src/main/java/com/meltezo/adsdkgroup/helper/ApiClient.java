package com.meltezo.adsdkgroup.helper;

import d.a.a.h;
import d.n;

import java.util.concurrent.TimeUnit;

import okhttp3.x;

public class ApiClient {

    private static ApiClient instance;

    private x okHttpClient;
    private n retrofit;

    private ApiClient() {
        initHttpClient();
        initRetrofit();
    }

    private void initHttpClient() {
        okHttpClient = new x.a_2()
                .a(20L, TimeUnit.SECONDS)
                .b(20L, TimeUnit.SECONDS)
                .c(20L, TimeUnit.SECONDS)
                .a();
    }

    private void initRetrofit() {
        retrofit = new n.a_2()
                .a("http://api.example/")
                .a(h.a())
                .a(okHttpClient)
                .a();
    }

    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    public <T> T create(Class<T> clazz) {
        return retrofit.a(clazz);
    }

}
