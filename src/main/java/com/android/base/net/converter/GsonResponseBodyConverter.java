/*
 * Converts a response body into T in two passes over the same text. First it reads the body as a
 * BaseResponse envelope and throws ApiException when that envelope reports failure; the exception
 * carries the code, the message and the host plus path that the interceptor recorded on this
 * thread. Bodies that are not readable as the envelope, or that parse to null (an empty body, for
 * example), fall through. Then the target adapter reads the same text as T.
 */
package com.android.base.net.converter;

import com.android.base.net.BaseResponse;
import com.android.base.net.exception.ApiException;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Converter;

/*
 * @description Retrofit的GsonResponseBodyConverter，响应不成功时抛出ApiException
 */
/*package*/ final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;
    private GsonConverterFactory.HostPathInterceptor interceptor;

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter, GsonConverterFactory.HostPathInterceptor interceptor) {
        this.gson = gson;
        this.adapter = adapter;
        this.interceptor = interceptor;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // An OkHttp response body can be consumed only once, so it is buffered here as a string
        // and both passes read that string.
        String result = value.string();
        try {
            BaseResponse response = gson.fromJson(result, BaseResponse.class);
            if (response != null && !response.isSuccess()) {
                throw new ApiException(response.code, response.message, interceptor.lastRequestPath());
            }
        } catch (JsonSyntaxException e) {
            // not readable as BaseResponse; left to the target adapter below
        }

        MediaType mediaType = value.contentType();
        // Re-encodes the buffered text with the content type's charset, falling back to UTF-8 when
        // there is no content type or it names no charset.
        Charset charset = mediaType != null ? mediaType.charset(StandardCharsets.UTF_8) : StandardCharsets.UTF_8;
        ByteArrayInputStream inputStream = new ByteArrayInputStream(result.getBytes(charset));
        InputStreamReader charStream = new InputStreamReader(inputStream, charset);
        JsonReader jsonReader = gson.newJsonReader(charStream);
        try {
            return adapter.read(jsonReader);
        } finally {
            value.close();
        }
    }
}
