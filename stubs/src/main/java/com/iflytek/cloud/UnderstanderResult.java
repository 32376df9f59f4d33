package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK's understanding result (the stand-in service never gives one).
 */
public class UnderstanderResult {
    private final String result;

    public UnderstanderResult(String result) {
        this.result = result;
    }

    public String getResultString() {
        return result;
    }
}
