package com.iflytek.utils.string;

/**
 * Null-safe string tests; null counts as empty. Equality is one test under the several names the
 * callers use (isEqual, equals, areEqual, isSame, isSameString): two nulls are equal.
 */
public class StringUtils2 {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    public static boolean isBlank(CharSequence str) {
        return str == null || str.toString().trim().length() == 0;
    }

    public static boolean isNotBlank(CharSequence str) {
        return !isBlank(str);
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

    public static boolean isEqual(CharSequence a, CharSequence b) {
        return a == null ? b == null : b != null && a.toString().equals(b.toString());
    }

    public static boolean equals(CharSequence a, CharSequence b) {
        return isEqual(a, b);
    }

    public static boolean areEqual(CharSequence a, CharSequence b) {
        return isEqual(a, b);
    }

    public static boolean isSame(CharSequence a, CharSequence b) {
        return isEqual(a, b);
    }

    public static boolean isSameString(CharSequence a, CharSequence b) {
        return isEqual(a, b);
    }

    /** The digits of str in their order; "" for null. */
    public static String filterDigits(String str) {
        if (str == null) return "";
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c >= '0' && c <= '9') digits.append(c);
        }
        return digits.toString();
    }

    /** Non-empty and only the digits 0-9. */
    public static boolean isNumeric(String str) {
        return isNotEmpty(str) && filterDigits(str).length() == str.length();
    }

    /** Eleven digits starting with 1, as a mainland mobile number. */
    public static boolean isPhoneNumber(String str) {
        return str != null && str.matches("1[0-9]{10}");
    }

    /** The length of str (null is 0) lies between min and max, both included. */
    public static boolean isLengthBetween(String str, int min, int max) {
        int length = str == null ? 0 : str.length();
        return length >= min && length <= max;
    }
}
