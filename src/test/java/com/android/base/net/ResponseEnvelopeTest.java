/*
 * Runs real HTTP calls through NetClient against an HttpServer on an ephemeral loopback port. The
 * server answers with either a failure or a success envelope, depending on the path.
 * ResponseTransformer is expected to unwrap a success envelope and to turn a failure into an
 * ApiException that carries the code, the message and the request path. Two latches hold a slow
 * failure open while a second call runs, to check that each error keeps its own path.
 */
package com.android.base.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.base.net.exception.ApiException;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * The response envelope through NetClient (Retrofit, OkHttp and the app's Gson converter) against
 * a small server on a loopback port: /fail/... answers a failure envelope, any other path a
 * success envelope; /fail/slow/... answers only once released.
 */
@RunWith(RobolectricTestRunner.class)
public class ResponseEnvelopeTest {
    private HttpServer server;
    private String url;
    /**
     * slowArrived tells the test that the slow request has reached the handler; slowReleased holds
     * that handler until the test lets it go.
     */
    private final CountDownLatch slowArrived = new CountDownLatch(1);
    private final CountDownLatch slowReleased = new CountDownLatch(1);

    interface EnvelopeService {
        @GET
        Observable<BaseResponse<List<String>>> get(@Url String url);
    }

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which is read back when url is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().startsWith("/fail/slow/")) {
                slowArrived.countDown();
                try {
                    // The 5-second bound means a release that never comes cannot hang the server
                    // thread.
                    slowReleased.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            String body = exchange.getRequestURI().getPath().startsWith("/fail/")
                    ? "{\"code\":1001,\"message\":\"登录已过期\"}"
                    : "{\"code\":0,\"message\":\"\",\"result\":[\"金币\",\"小猪\"]}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            // The body length is given exactly, so the client reads a fixed-length response.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        // A pooled executor lets the success call be served while the slow handler is blocked. The
        // default executor runs every exchange on the single thread that start() creates.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private EnvelopeService service() {
        return NetClient.getInstance().create(EnvelopeService.class);
    }

    @Test
    public void successEnvelopeIsParsed() {
        List<String> result = service().get(url + "/shua-pig/lucky/feed")
                .compose(new ResponseTransformer<>())
                .blockingFirst();

        assertEquals(Arrays.asList("金币", "小猪"), result);
    }

    @Test
    public void failureEnvelopeBecomesApiException() {
        // An earlier call on the same service method must not leave its path on the failure.
        service().get(url + "/shua-pig/lucky/feed").blockingFirst();
        TestObserver<List<String>> observer = service().get(url + "/fail/task/daily")
                .compose(new ResponseTransformer<>())
                .test();

        observer.assertError(ApiException.class);
        ApiException error = (ApiException) observer.errors().get(0);
        assertEquals(1001, error.getCode());
        assertEquals("登录已过期", error.getErrorMessage());
        // The path is recorded as host plus path, with no scheme or port.
        assertEquals("127.0.0.1/fail/task/daily", error.getRequestPath());
    }

    @Test
    public void failureKeepsItsOwnPathWhileAnotherCallRuns() throws Exception {
        TestObserver<List<String>> slow = service().get(url + "/fail/slow/sign")
                .compose(new ResponseTransformer<>())
                .subscribeOn(Schedulers.io())
                .test();
        assertTrue(slowArrived.await(5, TimeUnit.SECONDS));
        // This call goes through the same service method while the failure is still pending.
        service().get(url + "/shua-pig/lucky/feed").blockingFirst();
        slowReleased.countDown();

        // Once released, the slow call ends with its own path, not the path of the call made in
        // between.
        assertTrue(slow.awaitTerminalEvent(5, TimeUnit.SECONDS));
        assertEquals("127.0.0.1/fail/slow/sign", ((ApiException) slow.errors().get(0)).getRequestPath());
    }
}
