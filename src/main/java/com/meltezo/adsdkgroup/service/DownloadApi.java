/*
 * Retrofit endpoint that fetches any URL as a streamed body, so large files are not buffered
 * whole.
 */
package com.meltezo.adsdkgroup.service;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownloadApi {

  @retrofit2.http.GET
  @Streaming
  Observable<ResponseBody> downloadFile(@Url String url);

}
