package com.android.base.net;

/**
 * The envelope of every API response: {"code":0,"message":"...","result":...}. Code 0 is success.
 */
public class BaseResponse<T> {
    public int code;
    public String message;
    public T result;

    public boolean isSuccess() {
        return code == 0;
    }
}
