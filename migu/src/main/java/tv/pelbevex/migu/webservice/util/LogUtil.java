/*
 * Logs under one shared tag at Android's levels, formatting the message only when arguments are
 * given.
 */
package tv.pelbevex.migu.webservice.util;

import android.util.Log;

/**
 * printf-style logging of the web service layer, all under one tag.
 */
public class LogUtil {

    private static final String TAG = "MiguWebService";

    public static void debug(String format, Object... args) {
        Log.d(TAG, format(format, args));
    }

    public static void d(String format, Object... args) {
        debug(format, args);
    }

    /**
     * Writes at verbose level, below debug.
     */
    public static void log(String format, Object... args) {
        Log.v(TAG, format(format, args));
    }

    public static void info(String format, Object... args) {
        Log.i(TAG, format(format, args));
    }

    public static void warn(String format, Object... args) {
        Log.w(TAG, format(format, args));
    }

    public static void error(Throwable t, String format, Object... args) {
        Log.e(TAG, format(format, args), t);
    }

    private static String format(String format, Object... args) {
        // With no arguments the text is logged as is, so a literal percent sign passes through
        // unchanged. With arguments, String.format throws on a pattern that does not fit them.
        return args == null || args.length == 0 ? format : String.format(format, args);
    }
}
