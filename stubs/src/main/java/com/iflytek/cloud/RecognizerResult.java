package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK's recognition result (the stand-in service never gives one).
 */
public class RecognizerResult {
    private final String result;

    public RecognizerResult(String result) {
        this.result = result;
    }

    public String getResultString() {
        return result;
    }
}
