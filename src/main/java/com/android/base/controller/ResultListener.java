package com.android.base.controller;

/**
 * Receives what a page hands back when it closes (see BaseFragment.setOnResultListener).
 */
public interface ResultListener {

    void onResult(Result result);

    /**
     * The code the page gave to setResult; above 0 is a success (0 when never set).
     */
    class Result {
        private final int code;

        Result(int code) {
            this.code = code;
        }

        public boolean isSuccess() {
            return code > 0;
        }
    }
}
