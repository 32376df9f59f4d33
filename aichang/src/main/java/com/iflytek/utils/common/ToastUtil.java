/*
 * Every show variant ends in the string overload, which posts the toast to the main looper, so
 * callers on any thread can use it.
 */
package com.iflytek.utils.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.iflytek.app.BaseApplication;

/** Short toasts from anywhere, shown on the main thread. */
public final class ToastUtil {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    private ToastUtil() {
    }

    public static void show(final String text) {
        final Context context = BaseApplication.globalContext();
        // With no application context or no text, nothing is shown and no error is raised.
        if (context == null || text == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void show(int resId) {
        Context context = BaseApplication.globalContext();
        // The string is read on the calling thread, and an unknown resId makes getString throw
        // there.
        if (context != null) show(context.getString(resId));
    }

    /**
     * showRes and showResource only forward to show(int).
     */
    public static void showRes(int resId) {
        show(resId);
    }

    public static void showResource(int resId) {
        show(resId);
    }
}
