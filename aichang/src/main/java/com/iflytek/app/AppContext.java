package com.iflytek.app;

import android.content.Context;

/** The application context for code that has none at hand. */
public final class AppContext {

    private AppContext() {
    }

    public static Context getContext() {
        return BaseApplication.globalContext();
    }
}
