package com.iflytek.utils.lang;

/** Number parsing that never throws. */
public final class NumberUtil {

    private NumberUtil() {
    }

    /** The int in text (surrounding blanks allowed), or defaultValue when there is none. */
    public static int parseInt(String text, int defaultValue) {
        if (text == null) return defaultValue;
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
