/*
 * Reads the screen height in pixels from the application's display metrics.
 */
package com.iflytek.utils.phone;

import com.iflytek.app.BaseApplication;

/** Screen size. */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getScreenHeight() {
        return BaseApplication.globalContext().getResources().getDisplayMetrics().heightPixels;
    }
}
