package com.ch.zhuangyuan.remote.callback;

import com.android.base.helper.ToastHelper;
import com.android.base.net.exception.ApiException;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Observer of an API call. The subscription joins the page's disposables (none when null), so it
 * ends with the page. Every error arrives at onError(ApiException) as an ApiException (a failure
 * envelope keeps the server's code and message); by default that hands it to onFailure, which
 * shows the message.
 */
public abstract class ApiCallback<T> implements Observer<T> {
    private final CompositeDisposable disposables;

    public ApiCallback(CompositeDisposable disposables) {
        this.disposables = disposables;
    }

    @Override
    public final void onSubscribe(Disposable d) {
        if (disposables != null) {
            disposables.add(d);
        }
        onStart();
    }

    /**
     * Called when the request starts, before any result.
     */
    public void onStart() {
    }

    @Override
    public final void onNext(T t) {
        onSuccess(t);
    }

    public abstract void onSuccess(T t);

    @Override
    public final void onError(Throwable e) {
        // Transport errors (no network, timeouts, unreadable bodies) get code -1 and a plain text.
        onError(e instanceof ApiException ? (ApiException) e : new ApiException(-1, "网络异常，请稍后再试", null));
    }

    public void onError(ApiException e) {
        onFailure(e);
    }

    public void onFailure(ApiException e) {
        ToastHelper.show(e.getErrorMessage());
    }

    @Override
    public void onComplete() {
    }
}
