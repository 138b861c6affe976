package com.android.base.net.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.net.URL;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/*
 * @description Retrofit的GsonConverter
 */

/**
 * A {@linkplain Converter.Factory converter} which uses GSON
 * to serialize instances of class T to JSON, and
 * deserialize from JSON
 */
public final class GsonConverterFactory extends Converter.Factory {

    /**
     * Create an instance using a default {@link Gson} instance for conversion.
     */
    public static GsonConverterFactory createDefault() {
        return create(new Gson());
    }

    /**
     * Create an instance using {@code gson} for conversion.
     */
    public static GsonConverterFactory create(final Gson gson) {
        // Rejecting null here makes a missing Gson fail when the factory is built rather than at
        // the first conversion.
        if (gson == null) throw new NullPointerException("gson == null");
        return new GsonConverterFactory(gson);
    }

    private final Gson gson;
    /**
     * Per thread: OkHttp runs the interceptor and Retrofit the converter on the call's own thread.
     */
    private final ThreadLocal<String> lastRequestPath = new ThreadLocal<>();
    /**
     * One interceptor per factory. It is the only writer of lastRequestPath, so it must sit in the
     * OkHttp client behind this factory's Retrofit for paths to be recorded.
     */
    private HostPathInterceptor interceptor = new HostPathInterceptor();

    private GsonConverterFactory(final Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        // The converter reads the path from the interceptor when it converts, so it is the path of
        // the request on the converting thread.
        return new GsonResponseBodyConverter<>(gson, adapter, interceptor);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
            Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }

    public HostPathInterceptor getInterceptor() {
        return interceptor;
    }

    /**
     * Records host + path of each outgoing request; handed to the response converter.
     */
    public class HostPathInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            URL url = new URL(request.url().toString());
            // Host "h" with path "/v1/login" gives "h/v1/login". Scheme, port and query are left
            // out.
            lastRequestPath.set(url.getHost()+url.getPath());
            return chain.proceed(request);
        }

        String lastRequestPath() {
            return lastRequestPath.get();
        }
    }

}
