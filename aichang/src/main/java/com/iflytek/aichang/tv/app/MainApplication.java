package com.iflytek.aichang.tv.app;

import android.content.Context;
import android.os.Build;

import com.iflytek.aichang.tv.common.UrlStore;
import com.iflytek.aichang.tv.http.JsonRequest;
import com.iflytek.aichang.tv.http.RequestController;
import com.iflytek.aichang.tv.http.entity.request.ReqBaseParamManager;
import com.iflytek.aichang.util.ThirdPartyLog;
import com.iflytek.app.BaseApplication;
import com.iflytek.config.AppConfig;
import com.iflytek.listener.CatchExceptionListener;

/**
 * The karaoke app's Application. It sets up what every screen needs before the first one opens:
 * the request queue with the server's base URL (the one the last config answer gave, else the
 * app's server host), the analytics agent, and the box's fields sent with every request. A crash
 * is reported to the listener the front screen set, which releases the app, before the system's
 * handler ends the process.
 */
public class MainApplication extends BaseApplication {

    private static MainApplication instance;

    private volatile CatchExceptionListener exceptionListener;

    public static MainApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance == null ? null : instance.getApplicationContext();
    }

    public void setExceptionListener(CatchExceptionListener listener) {
        exceptionListener = listener;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        final Thread.UncaughtExceptionHandler systemHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable error) {
                CatchExceptionListener listener = exceptionListener;
                try {
                    if (listener != null) listener.catchException();
                } finally {
                    if (systemHandler != null) systemHandler.uncaughtException(thread, error);
                }
            }
        });

        RequestController.initial(this, UrlStore.getInstance().getBaseUrl());
        ThirdPartyLog.getInstance().init(this);
        ReqBaseParamManager.getInstanceAndUpdate().initTvFromCommonConfig(
                String.valueOf(AppConfig.getAppChannel()), JsonRequest.VERSION_DEFAULT, Build.HARDWARE);
    }
}
