/*
 * Checks the two broadcast paths that the app's start depends on, using Robolectric. The first
 * path is the microphone plug and unplug broadcasts, read back through FeatureConfig. The second
 * is the log-in and log-out broadcasts, read back through PlayQueueManager and
 * ReqBaseParamManager. Each test sends a broadcast and then idles the main looper, so that the
 * receivers run before the assertions read the shared singletons. The test server runs for each
 * test and is stopped afterwards.
 */
package com.iflytek.aichang.tv.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.iflytek.aichang.tv.TestServer;
import com.iflytek.aichang.tv.controller.MicphoneReceiver;
import com.iflytek.aichang.tv.controller.PlayQueueManager;
import com.iflytek.aichang.tv.http.entity.request.ReqBaseParamManager;
import com.iflytek.config.FeatureConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.pelbevex.server.ContentServer;

/**
 * The layers the karaoke app's start rests on: the microphone broadcasts and the music app's
 * log-in broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Started before every test and stopped in tearDown, so each test gets its own server run.
        TestServer.start();
    }

    @After
    public void tearDown() {
        ContentServer.stop();
    }

    @Test
    public void microphoneBroadcastsDecideWhetherAMicIsPluggedIn() {
        // as initApp: the receiver, then FeatureConfig
        MicphoneReceiver.register(app);
        FeatureConfig.init();
        // No unplug broadcast has arrived yet, so the mic starts out counted as plugged in.
        assertTrue(FeatureConfig.isMicPluggedIn());
        app.sendBroadcast(new Intent(MicphoneReceiver.ACTION_MICPHONE_UNPLUG));
        // Robolectric delivers the broadcast on the main looper, so the receiver has not run until
        // the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(FeatureConfig.isMicPluggedIn());
        // An unplugged mic also turns the evaluate flag off.
        assertFalse(FeatureConfig.isEvaluateEnabled());

        app.sendBroadcast(new Intent(MicphoneReceiver.ACTION_MICPHONE_PLUG_IN));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FeatureConfig.isMicPluggedIn());
        // Unregistered so that the receiver does not stay registered in the application for later
        // tests.
        MicphoneReceiver.unregister(app);
    }

    @Test
    public void musicAppLoginBroadcastLogsTheUserInAndLogoutOut() {
        // The intent is pointed at the app's own package, so the broadcast goes to this app's
        // receivers.
        Intent login = new Intent("com.migu.user.login").setPackage(app.getPackageName());
        login.putExtra("identityid", "u-17");
        login.putExtra("phone", "13800000000");
        // The datetime extra is sent as a long, not as a string.
        login.putExtra("datetime", 5L);
        app.sendBroadcast(login);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PlayQueueManager.getInstance().isLoggedIn());
        // getInstanceAndUpdate re-reads the login, so accountid takes the broadcast's identityid.
        assertEquals("u-17", ReqBaseParamManager.getInstanceAndUpdate().accountid);

        app.sendBroadcast(new Intent("com.migu.user.logout").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PlayQueueManager.getInstance().isLoggedIn());
        // After log-out the account id is the empty string, not null.
        assertEquals("", ReqBaseParamManager.getInstanceAndUpdate().accountid);
    }
}
