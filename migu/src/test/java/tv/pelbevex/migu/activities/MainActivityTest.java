package tv.pelbevex.migu.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.net.URL;
import java.time.Duration;

import tv.pelbevex.migu.newappui.entity.MainPanelLayoutEntry;
import tv.pelbevex.migu.util.Constants;
import tv.pelbevex.server.ContentServer;

/**
 * The launcher, from MyApplication's start: splash, then the panel layout from the server, then
 * the home screen started with that layout.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ContentServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ContentServer.stop();
    }

    @Test
    public void launcherStartsHomeScreenWithServersPanelLayout() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();

        Intent next = null;
        for (int i = 0; i < 300 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(app).getNextStartedActivity();
        }

        assertNotNull("no activity started", next);
        assertEquals(tv.pelbevex.migu.newappui.activities.MainActivity.class.getName(), next.getComponent().getClassName());
        MainPanelLayoutEntry layout = (MainPanelLayoutEntry) next.getSerializableExtra(Constants.MAIN_PANEL_LAYOUT_KEY);
        JsonArray boxs = serverLayout().getAsJsonArray("boxs");
        assertEquals(boxs.size(), layout.boxs.size());
        for (int i = 0; i < boxs.size(); i++) {
            JsonObject box = boxs.get(i).getAsJsonObject();
            assertEquals(box.get("NAME").getAsString(), layout.boxs.get(i).NAME);
            assertEquals(box.getAsJsonArray("list").size(), layout.boxs.get(i).list.size());
        }
    }

    private static JsonObject serverLayout() throws Exception {
        URL url = new URL("http://api.service.example/api/v3/v4/versions/1/channels/014B000/panel-layout.json");
        InputStreamReader reader = new InputStreamReader(url.openStream(), "UTF-8");
        try {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } finally {
            reader.close();
        }
    }
}
