package com.android.base.net.exception;

/**
 * A failed API call: the server's code and message, and the host and path of the request.
 */
public class ApiException extends RuntimeException {
    private final int code;
    private final String requestPath;

    public ApiException(int code, String message, String requestPath) {
        super(message);
        this.code = code;
        this.requestPath = requestPath;
    }

    public int getCode() {
        return code;
    }

    /**
     * The message to show the user.
     */
    public String getErrorMessage() {
        return getMessage();
    }

    public String getRequestPath() {
        return requestPath;
    }
}
