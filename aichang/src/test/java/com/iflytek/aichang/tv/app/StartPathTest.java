package com.iflytek.aichang.tv.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.iflytek.aichang.tv.controller.LoginListener;
import com.iflytek.aichang.tv.controller.MicphoneReceiver;
import com.iflytek.aichang.tv.controller.PlayQueueManager;
import com.iflytek.aichang.tv.http.entity.request.ReqBaseParamManager;
import com.iflytek.aichang.tv.model.AccessUserInfo;
import com.iflytek.config.FeatureConfig;
import com.iflytek.utils.hash.HashUtils;
import com.iflytek.utils.zip.ZipUtils;

import com.iflytek.aichang.tv.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.net.BindException;

import tv.pelbevex.server.ContentServer;

/**
 * The layers the karaoke app's start rests on: log-in by SMS code, the asset hash list, the
 * microphone broadcasts and the music app's log-in broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestServer.start();
    }

    @After
    public void tearDown() {
        ContentServer.stop();
    }

    @Test
    public void smsLoginTakesOnlyTheTextedCode() {
        final java.util.List<String> heard = new java.util.ArrayList<>();
        PlayQueueManager queue = PlayQueueManager.getInstance();
        queue.logout();
        LoginListener listener = new LoginListener() {
            @Override
            public void onSendCodeResult(int result, String message) {
                heard.add("code " + result);
            }

            @Override
            public void onLoginResult(int result, AccessUserInfo userInfo, String message) {
                heard.add("login " + (result == 0 ? "ok" : "refused"));
            }
        };
        queue.addListener(listener);
        queue.sendSmsCode("13800000001");
        waitFor(heard, 1);
        assertEquals("code 0", heard.get(0));

        queue.loginWithCode("13800000001", "000000");
        waitFor(heard, 2);
        assertEquals("login refused", heard.get(1));
        assertFalse(queue.isLoggedIn());

        queue.loginWithCode("13800000001", "123456");
        waitFor(heard, 3);
        assertEquals("login ok", heard.get(2));
        assertTrue(queue.isLoggedIn());
        assertEquals(queue.getCurrentUser().ucid, ReqBaseParamManager.getInstanceAndUpdate().accountid);
        queue.removeListener(listener);
        queue.logout();
    }

    private static void waitFor(java.util.List<String> heard, int size) {
        long end = System.currentTimeMillis() + 10000;
        while (heard.size() < size && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertEquals(heard.toString(), size, heard.size());
    }

    @Test
    public void shippedHashListMatchesTheUnzippedConfigUntilAFileChanges() throws Exception {
        File dir = new File(app.getCacheDir(), "config");
        ZipUtils.unzip(app, "sesconfig", dir.getPath(), true);
        BufferedReader reader = new BufferedReader(new InputStreamReader(app.getAssets().open("hash")));
        String[] line = reader.readLine().split(":");
        reader.close();
        File file = new File(dir, line[0]);
        assertEquals(line[1].trim(), HashUtils.computeHash(file));

        FileWriter writer = new FileWriter(file, true);
        writer.write("changed");
        writer.close();
        assertNotEquals(line[1].trim(), HashUtils.computeHash(file));
        // unzipping again with overwrite restores the shipped file
        ZipUtils.unzip(app, "sesconfig", dir.getPath(), true);
        assertEquals(line[1].trim(), HashUtils.computeHash(file));
    }

    @Test
    public void microphoneBroadcastsDecideWhetherAMicIsPluggedIn() {
        // as initApp: the receiver, then FeatureConfig
        MicphoneReceiver.register(app);
        FeatureConfig.init();
        assertTrue(FeatureConfig.isMicPluggedIn());
        app.sendBroadcast(new Intent(MicphoneReceiver.ACTION_MICPHONE_UNPLUG));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(FeatureConfig.isMicPluggedIn());
        assertFalse(FeatureConfig.isEvaluateEnabled());

        app.sendBroadcast(new Intent(MicphoneReceiver.ACTION_MICPHONE_PLUG_IN));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FeatureConfig.isMicPluggedIn());
        MicphoneReceiver.unregister(app);
    }

    @Test
    public void musicAppLoginBroadcastLogsTheUserInAndLogoutOut() {
        Intent login = new Intent("com.migu.user.login").setPackage(app.getPackageName());
        login.putExtra("identityid", "u-17");
        login.putExtra("phone", "13800000000");
        login.putExtra("datetime", 5L);
        app.sendBroadcast(login);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PlayQueueManager.getInstance().isLoggedIn());
        assertEquals("u-17", ReqBaseParamManager.getInstanceAndUpdate().accountid);

        app.sendBroadcast(new Intent("com.migu.user.logout").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PlayQueueManager.getInstance().isLoggedIn());
        assertEquals("", ReqBaseParamManager.getInstanceAndUpdate().accountid);
    }
}
