package com.iflytek.app;

import android.app.Application;
import android.content.Context;

/**
 * Base of the app's Application: keeps the running instance so code without a Context of its own
 * (request parameters, phone identity) can reach the application context.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /** The application context, null before the Application is created. */
    public static Context globalContext() {
        return instance;
    }
}
