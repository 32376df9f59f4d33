package com.iflytek.aichang.util;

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
        if (base.endsWith("/") || path.startsWith("/")) {
            return base + path;
        }
        return base + "/" + path;
    }
}
