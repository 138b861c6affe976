/*
 * Builds one shared Retrofit instance on top of a single OkHttpClient and hands out service
 * proxies from it. The private constructor must call initHttpClient before initRetrofit, because
 * the Retrofit builder reads okHttpClient. getInstance creates the object lazily with
 * double-checked locking on the volatile field. create then turns an annotated service interface
 * into a proxy whose calls return RxJava 2 types and decode bodies with Gson.
 */
package com.meltezo.adsdkgroup.helper;

import java.util.concurrent.TimeUnit;

import com.android.base.net.converter.GsonConverterFactory;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ApiClient {

    private static volatile ApiClient instance;

    private OkHttpClient okHttpClient;
    private Retrofit retrofit;

    private ApiClient() {
        initHttpClient();
        initRetrofit();
    }

    private void initHttpClient() {
        // Connecting, reading and writing each time out after 20 seconds, so a response that
        // stalls between reads for longer than that fails with an error.
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(20L, TimeUnit.SECONDS)
                .readTimeout(20L, TimeUnit.SECONDS)
                .writeTimeout(20L, TimeUnit.SECONDS)
                .build();
    }

    private void initRetrofit() {
        retrofit = new Retrofit.Builder()
                .baseUrl("http://api.example/")
                .addConverterFactory(GsonConverterFactory.createDefault())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClient)
                .build();
    }

    public static ApiClient getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both passed the first
            // check from building two clients. The volatile field makes the finished object
            // visible to threads that skip the lock.
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    public <T> T create(Class<T> clazz) {
        return retrofit.create(clazz);
    }

}
