package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK's error, as handed to the listeners' onError.
 */
public class SpeechError extends Exception {

    public SpeechError(String description) {
        super(description);
    }

    public String getErrorDescription() {
        return getMessage();
    }
}
