package com.android.base.net;

import com.android.base.net.exception.ApiException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * Unwraps the result of a response envelope. A failure envelope becomes an ApiException; a success
 * without result completes without a value (RxJava takes no null).
 */
public class ResponseTransformer<T> implements ObservableTransformer<BaseResponse<T>, T> {

    @Override
    public ObservableSource<T> apply(Observable<BaseResponse<T>> upstream) {
        return upstream.flatMap(response -> {
            if (!response.isSuccess()) {
                return Observable.error(new ApiException(response.code, response.message, null));
            }
            return response.result == null ? Observable.<T>empty() : Observable.just(response.result);
        });
    }
}
