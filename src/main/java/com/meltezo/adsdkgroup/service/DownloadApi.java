package com.meltezo.adsdkgroup.service;

import a.a.f_2;

import d.b.w;
import d.b.x;

import okhttp3.ResponseBody;

public interface DownloadApi {

  /**
   * Takes the full url as given and yields the raw response body.
   */
  @d.b.f
  @w
  f_2<ResponseBody> downloadFile(@x String url);

}
