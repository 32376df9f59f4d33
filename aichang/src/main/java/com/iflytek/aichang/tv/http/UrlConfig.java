/*
 * Builds endpoint URLs by appending a fixed path to a base URL kept in one shared static field.
 */
package com.iflytek.aichang.tv.http;

public class UrlConfig {
    private static final String COMMON_PATH = "/do";
    private static final String UPLOAD_PATH = "/do_file";

    /**
     * Empty until updateBaseUrl runs, so earlier calls to the getters return just "/do" or
     * "/do_file".
     */
    private static String BaseUrl = "";

    public static void updateBaseUrl(String BaseUrl) {
        UrlConfig.BaseUrl = BaseUrl;
    }

    public static String getBaseUrl() {
        return BaseUrl;
    }

    public static String getCommonUrl(String baseUrl) {
        return baseUrl + COMMON_PATH;
    }
    public static String getCommonUrl() {
        return BaseUrl + COMMON_PATH;
    }
    public static String getUploadUrl() {
        return BaseUrl + UPLOAD_PATH;
    }
}
