package com.iflytek.aichang.tv.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.iflytek.aichang.tv.http.UrlConfig;
import com.iflytek.aichang.tv.http.entity.request.ReqBaseParamManager;
import com.iflytek.app.AppContext;
import com.iflytek.app.BaseApplication;
import com.iflytek.listener.CatchExceptionListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The karaoke app's start: the request queue, the box's request fields and the crash listener. */
@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {
    private boolean released;

    @Test
    public void startSetsTheRequestQueueTheBoxFieldsAndTheCrashListener() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApplication);
        assertSame(app, MainApplication.getInstance());
        assertSame(app, BaseApplication.globalContext());
        assertSame(app, AppContext.getContext());
        assertEquals("http://family.example", UrlConfig.getBaseUrl());
        assertEquals("http://family.example/do", UrlConfig.getCommonUrl());
        assertEquals("Android-TV", ReqBaseParamManager.getInstanceAndUpdate().Osid);
        MainApplication.getInstance().setExceptionListener(new CatchExceptionListener() {
            @Override
            public void catchException() {
                released = true;
            }
        });
        try {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("test"));
        } catch (RuntimeException passedOn) {
        }
        assertTrue(released);
    }
}
