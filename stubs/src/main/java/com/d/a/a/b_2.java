package com.d.a.a;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for a statistics SDK's entry point, under the name the callers use: the start is
 * logged.
 */
public class b_2 {

    public static void a(Context context, String appId, String appKey, String channel) {
        Log.i("Stats", "start appId=" + appId + " channel=" + channel);
    }
}
