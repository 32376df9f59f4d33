package com.iflytek.utils.string;

/**
 * Null-safe string tests; null counts as empty.
 */
public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean isNotBlank(String str) {
        return str != null && str.trim().length() > 0;
    }

    public static boolean contains(String str, String searchStr) {
        return str != null && searchStr != null && str.contains(searchStr);
    }

    public static String defaultString(String str) {
        return str == null ? "" : str;
    }

    public static String defaultIfBlank(String str, String defaultStr) {
        return isNotBlank(str) ? str : defaultStr;
    }
}
