package com.android.base.net;

import com.android.base.net.converter.GsonConverterFactory;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * The app's Retrofit, on the API host of the current environment. Relative paths resolve against
 * that host; services may also pass a full url with @Url.
 */
public class NetClient {
    private static NetClient instance;

    private final String host;
    private final Retrofit retrofit;

    private NetClient(String host) {
        this.host = host;
        GsonConverterFactory converterFactory = GsonConverterFactory.createDefault();
        // The converter's interceptor records each request's path for the ApiException of a failure.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(converterFactory.getInterceptor())
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(host)
                .client(client)
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * Built on first use, and built again when App.initEnvironment has chosen another environment.
     */
    public static synchronized NetClient getInstance() {
        String host = ServerConfig.host();
        if (instance == null || !instance.host.equals(host)) {
            instance = new NetClient(host);
        }
        return instance;
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }
}
