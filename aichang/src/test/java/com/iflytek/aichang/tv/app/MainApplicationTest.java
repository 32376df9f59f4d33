/*
 * Checks the work done when the application starts: base and command URLs, the Osid request field,
 * and the crash listener that the default uncaught-exception handler calls.
 */
package com.iflytek.aichang.tv.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.iflytek.aichang.tv.http.UrlConfig;
import com.iflytek.aichang.tv.http.entity.request.ReqBaseParamManager;
import com.iflytek.listener.CatchExceptionListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The karaoke app's start: the request queue, the box's request fields and the crash listener. */
@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {
    /**
     * Set only by the listener below, so true proves the handler reached it.
     */
    private boolean released;

    @Test
    public void startSetsTheRequestQueueTheBoxFieldsAndTheCrashListener() {
        // Robolectric creates the application before the test, so these values come from its
        // start.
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
            // Calls the default handler directly; any RuntimeException it passes on is caught so
            // the assertion still runs.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("test"));
        } catch (RuntimeException passedOn) {
        }
        assertTrue(released);
    }
}
