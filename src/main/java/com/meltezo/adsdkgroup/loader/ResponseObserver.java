package com.meltezo.adsdkgroup.loader;

import com.meltezo.adsdkgroup.helper.SdkDebugConfig;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Observer of an SDK server call. The subscription joins the given disposables (none when null).
 * onBefore runs when the request starts, onSuccess with its result, onFailure with any error.
 */
public abstract class ResponseObserver<T> implements Observer<T> {
    private final CompositeDisposable disposables;

    public ResponseObserver(CompositeDisposable disposables) {
        this.disposables = disposables;
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (disposables != null) {
            disposables.add(d);
        }
        onBefore();
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e);
    }

    @Override
    public void onComplete() {
    }

    public void onBefore() {
    }

    public abstract void onSuccess(T t);

    public void onFailure(Throwable e) {
        SdkDebugConfig.log("request failed: " + e);
    }
}
