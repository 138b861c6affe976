/*
 * Wraps the backend's account endpoints as RxJava Observables. Each call builds a Retrofit service
 * from the private AccountService interface and sends the URL from urlWithHost with the common
 * RequestHeaders. ResponseTransformer turns the BaseResponse envelope into its data, and
 * RxHelper.schedulers sets the threads. One shared instance is reached through getInstance.
 */
package com.ch.zhuangyuan.remote.api;

import com.android.base.helper.RxHelper;
import com.android.base.net.BaseResponse;
import com.android.base.net.ParamsBuilder;
import com.android.base.net.ResponseTransformer;
import com.ch.zhuangyuan.remote.common.RequestHeaders;
import com.ch.zhuangyuan.remote.model.VmAccessKey;
import com.ch.zhuangyuan.remote.model.VmAccount;
import com.ch.zhuangyuan.remote.model.VmVersion;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

public class AccountApi extends ApiBase {
    /**
     * Registers a new guest account and returns its access key.
     */
    public Observable<VmAccessKey> register() {
        // No form fields are sent, so the account is identified only by the headers; accessKey is
        // empty before the first registration.
        return createService(AccountService.class)
                .postAccessKey(urlWithHost("shua-pig/user/register"), RequestHeaders.get(), ParamsBuilder.create().build())
                .compose(new ResponseTransformer())
                .compose(RxHelper.schedulers());
    }

    /**
     * Signs in with a WeChat auth code. The guest account sending the request keeps its gold.
     */
    public Observable<VmAccessKey> login(String wxCode) {
        // The WeChat code is the only form field; the accessKey header ties the request to the
        // current guest account.
        return createService(AccountService.class)
                .postAccessKey(urlWithHost("shua-pig/user/login"), RequestHeaders.get(),
                        ParamsBuilder.create()
                                .put("code", wxCode)
                                .build())
                .compose(new ResponseTransformer())
                .compose(RxHelper.schedulers());
    }

    public Observable<VmAccount> fetchAccount() {
        // Reads the signed-in account, which is identified only by the accessKey header.
        return createService(AccountService.class)
                .getAccount(urlWithHost("shua-pig/user/account"), RequestHeaders.get())
                .compose(new ResponseTransformer())
                .compose(RxHelper.schedulers());
    }

    /**
     * The backend compares the appVersion header with the newest version.
     */
    public Observable<VmVersion> fetchVersion() {
        // Sends no parameters; the appVersion header from RequestHeaders is what gets compared.
        return createService(AccountService.class)
                .getVersion(urlWithHost("shua-pig/app/version"), RequestHeaders.get())
                .compose(new ResponseTransformer())
                .compose(RxHelper.schedulers());
    }

    /**
     * The private constructor makes this the only way to obtain an instance.
     */
    public static AccountApi getInstance() {
        return AccountHolder.instance;
    }

    private AccountApi() {
    }

    private interface AccountService {
        /**
         * FormUrlEncoded turns the FieldMap entries into the request body.
         */
        @FormUrlEncoded
        @POST
        Observable<BaseResponse<VmAccessKey>> postAccessKey(@Url String url, @HeaderMap Map<String, Object> headers,
                                                           @FieldMap Map<String, Object> params);

        @GET
        Observable<BaseResponse<VmAccount>> getAccount(@Url String url, @HeaderMap Map<String, Object> headers);

        @GET
        Observable<BaseResponse<VmVersion>> getVersion(@Url String url, @HeaderMap Map<String, Object> headers);
    }

    /**
     * The holder idiom means single, lazy creation on the first getInstance call.
     */
    private static class AccountHolder {
        private static final AccountApi instance = new AccountApi();
    }
}
