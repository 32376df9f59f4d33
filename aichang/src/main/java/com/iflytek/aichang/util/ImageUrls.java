package com.iflytek.aichang.util;

import android.content.Context;
import android.text.format.DateFormat;

import com.iflytek.aichang.tv.http.UrlConfig;

/**
 * Picture addresses as the karaoke server gives them: absolute, or a path under its base URL.
 */
public class ImageUrls {
    public static String getFullUrl(String path) {
        if (path == null || path.length() == 0 || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        String base = UrlConfig.getBaseUrl();
        if (base.endsWith("/") && path.startsWith("/")) {
            return base + path.substring(1);
        }
        if (base.endsWith("/") || path.startsWith("/")) {
            return base + path;
        }
        return base + "/" + path;
    }

    /** Today's date, in the order the device's settings give. */
    public static String formatDate(Context context) {
        return DateFormat.getDateFormat(context).format(new java.util.Date());
    }

    /** Today's weekday, by name. */
    public static String formatWeekday(Context context) {
        return DateFormat.format("EEEE", System.currentTimeMillis()).toString();
    }
}
