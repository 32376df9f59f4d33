package com.iflytek.aichang.tv.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.iflytek.aichang.tv.TestServer;
import com.zalritix.tv.sdk.pqa.common.MobConstants;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tv.pelbevex.server.ContentServer;

/**
 * Starting the karaoke app (MainApplication, ThirdPartyLog, KaraokeAgent) posts the analytics SDK's
 * client data to stubs/server (pqa.server, surefire's argLine), which records it. The SDK starts
 * once per process, so this class runs in a sandbox of its own (instrumentedPackages) and the
 * server is up before the Application is created.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.zalritix.tv.sdk.pqa")
public class AnalyticsStartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ContentServer.stop();
    }

    @Test
    public void appStartPostsTheClientData() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        JSONObject client = null;
        long end = System.currentTimeMillis() + SingingTest.WAIT_MS;
        while (client == null && System.currentTimeMillis() < end) {
            JSONArray received = new JSONArray(ContentServer.start().analyticsReceived());
            for (int j = 0; j < received.length(); j++) {
                JSONObject post = received.getJSONObject(j);
                if (post.getString("path").equals("/pqa" + MobConstants.clientDataUrl)) {
                    client = new JSONObject(post.getString("content"));
                }
            }
            Thread.sleep(50);
        }
        assertTrue("no client data", client != null);
        // ThirdPartyLog's appkey, and the session the SDK made at start
        assertEquals("2", client.getString("appkey"));
        assertEquals(MobConstants.session_id_map.get("2"), client.getString("session_id"));
        assertEquals("android", client.getString("platform"));
    }
}
