/*
 * Runs the app's Observable-based API requests to completion inside Robolectric tests. Before
 * every test DevBackend.use() picks the backend. call and failure hand a request to await, which
 * subscribes an ApiCallback and pumps the main looper until a success value or an ApiException
 * arrives. call expects success and failure expects an error. signInNewGuest uses call to register
 * and stores the returned access key in App.user(), so the requests that follow go out as that
 * guest.
 */
package com.ch.zhuangyuan.remote;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.base.net.exception.ApiException;
import com.ch.zhuangyuan.application.App;
import com.ch.zhuangyuan.application.DevBackend;
import com.ch.zhuangyuan.remote.api.AccountApi;
import com.ch.zhuangyuan.remote.callback.ApiCallback;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;

/**
 * Calls the app's API classes against the stand-in backend, the way its pages do: through an
 * ApiCallback, with the answer delivered on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RemoteTestBase {

    /**
     * Runs before every test method, including those of subclasses, so each test talks to the
     * backend DevBackend selects.
     */
    @Before
    public void useDevBackend() throws Exception {
        DevBackend.use();
    }

    /**
     * Registers a new guest and signs the app in as it; returns the user id.
     */
    protected static String signInNewGuest() {
        // The key has to be stored before App.userId() is read on the next line, so the id
        // returned belongs to the guest just registered.
        App.user().setAccessKey(call(AccountApi.getInstance().register()).accessKey);
        return App.userId();
    }

    /**
     * Returns the success value and ends the test with the server's error message if an
     * ApiException came back instead. The unchecked cast below is sound only because await stores
     * either the callback's T or an ApiException.
     */
    protected static <T> T call(Observable<T> request) {
        Object answer = await(request);
        if (answer instanceof ApiException) {
            fail("failed: " + ((ApiException) answer).getErrorMessage());
        }
        return (T) answer;
    }

    /**
     * The mirror of call: passes only when the request ends in an ApiException, which it returns
     * so callers can compare its message.
     */
    protected static ApiException failure(Observable<?> request) {
        Object answer = await(request);
        if (!(answer instanceof ApiException)) {
            fail("expected a failure, got " + answer);
        }
        return (ApiException) answer;
    }

    /**
     * Subscribes with an ApiCallback built on a null argument and lets its two overrides store the
     * answer. It then idles the main looper, where the callbacks are delivered, yielding between
     * passes so background threads can progress, for up to 10 s of wall-clock time. A success
     * value that is itself null leaves the reference empty, so the wait runs out and the assertion
     * fails.
     */
    private static <T> Object await(Observable<T> request) {
        AtomicReference<Object> answer = new AtomicReference<>();
        request.subscribe(new ApiCallback<T>(null) {
            @Override
            public void onSuccess(T t) {
                answer.set(t);
            }

            @Override
            public void onError(ApiException e) {
                answer.set(e);
            }
        });
        long end = System.currentTimeMillis() + 10_000;
        while (answer.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertNotNull("no answer in 10 s", answer.get());
        return answer.get();
    }
}
