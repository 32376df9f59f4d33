package tv.pelbevex.migu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalritix.tv.sdk.pqa.common.MobConstants;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import tv.pelbevex.server.ContentServer;

/** The app's start reports the device to the analytics server through the pqa SDK (MusicAgent.init). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // a sandbox of its own: the SDK starts once per class loader
public class MyApplicationTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ContentServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ContentServer.stop();
    }

    @Test
    public void startPostsTheClientData() throws Exception {
        // MyApplication.onCreate has run; the SDK posts from its own thread, with the session it keeps
        JsonObject client = null;
        long end = System.currentTimeMillis() + Screens.WAIT_MS;
        while (client == null && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            for (JsonElement e : JsonParser.parseString(ContentServer.start().analyticsReceived()).getAsJsonArray()) {
                JsonObject upload = e.getAsJsonObject();
                JsonObject content = JsonParser.parseString(upload.get("content").getAsString()).getAsJsonObject();
                if (upload.get("path").getAsString().equals("/pqa" + MobConstants.clientDataUrl)
                        && content.get("session_id").getAsString().equals(MobConstants.session_id_map.get("1"))) {
                    client = content;
                }
            }
        }
        assertNotNull("no client data received", client);
        assertEquals("1", client.get("appkey").getAsString());
        assertEquals(2, client.get("sdk_device").getAsInt());
        assertFalse(client.get("device_id").getAsString().isEmpty());
    }
}
