package com.channel.stats.agent;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for a channel's page-statistics SDK: page starts and ends are logged.
 */
public class PageStatsAgent {

    public static void onPageStart(Context context, String page) {
        Log.i("PageStatsAgent", "page start " + context.getClass().getSimpleName() + " " + page);
    }

    public static void onPageEnd() {
        Log.i("PageStatsAgent", "page end");
    }
}
