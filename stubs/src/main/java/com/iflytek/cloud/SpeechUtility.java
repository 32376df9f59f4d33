package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the iFlytek speech SDK's set-up. There is no speech service here: this only keeps
 * the settings; recognizers and understanders report that the service is not available.
 */
public class SpeechUtility {
    static final String NOT_AVAILABLE = "speech service not available";

    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static SpeechUtility createUtility(Context context, String params) {
        Log.i("SpeechUtility", "created with " + params + "; " + NOT_AVAILABLE);
        return new SpeechUtility(params);
    }

    public void destroy() {
        Log.i("SpeechUtility", "destroyed " + params);
    }
}
