/*
 * Checks, under Robolectric and against the local content server, that the launcher goes on to
 * start the home screen with the panel layout the server serves, and that the home screen builds a
 * tab for each box after a search tab. The server is started once for the class and stopped after
 * it, so launch and serverLayout's direct fetch read the same data. launch builds the launcher and
 * polls the application's started-activity queue for the next intent. The tests then compare that
 * intent's layout extra, or the home screen's tabs, box by box with the JSON read straight from
 * the server's panel-layout URL.
 */
package tv.pelbevex.migu.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.Screens;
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
        // Runs once before any test, so both the launcher and serverLayout can reach the server's
        // URL.
        ContentServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ContentServer.stop();
    }

    @Test
    public void launcherStartsHomeScreenWithServersPanelLayout() throws Exception {
        Intent next = launch();

        assertNotNull("no activity started", next);
        // The home screen is the newappui MainActivity, not this package's MainActivity of the
        // same simple name, so the fully qualified name is used.
        assertEquals(tv.pelbevex.migu.newappui.activities.MainActivity.class.getName(), next.getComponent().getClassName());
        // The layout travels as a Serializable extra under MAIN_PANEL_LAYOUT_KEY, so it is cast
        // back to MainPanelLayoutEntry.
        MainPanelLayoutEntry layout = (MainPanelLayoutEntry) next.getSerializableExtra(Constants.MAIN_PANEL_LAYOUT_KEY);
        JsonArray boxs = serverLayout().getAsJsonArray("boxs");
        assertEquals(boxs.size(), layout.boxs.size());
        // Boxes are compared by position: box i of the JSON must match entry i of the layout by
        // NAME and by tile count, so a reordered box or a dropped tile fails the test.
        for (int i = 0; i < boxs.size(); i++) {
            JsonObject box = boxs.get(i).getAsJsonObject();
            assertEquals(box.get("NAME").getAsString(), layout.boxs.get(i).NAME);
            assertEquals(box.getAsJsonArray("list").size(), layout.boxs.get(i).list.size());
        }
    }

    @Test
    public void homeScreenHasServersTabsAndFocusOnATabShowsItsPanel() throws Exception {
        // The home screen is built from the intent the launcher produced, so it sees exactly the
        // layout the launcher fetched.
        tv.pelbevex.migu.newappui.activities.MainActivity home =
                Robolectric.buildActivity(tv.pelbevex.migu.newappui.activities.MainActivity.class, launch()).setup().get();
        // The tabs are read only once the loading view has left VISIBLE.
        Screens.waitFor(() -> home.searchLoading.getVisibility() != View.VISIBLE);

        LinearLayout tabs = (LinearLayout) home.findViewById(R.id.activity_main_tab_linear);
        JsonArray boxs = serverLayout().getAsJsonArray("boxs");
        assertEquals(boxs.size() + 1, tabs.getChildCount()); // the search tab first
        for (int i = 0; i < boxs.size(); i++) {
            // Child i + 1 holds box i because child 0 is the search tab: with 3 boxes there are 4
            // children. trim drops spaces around the label.
            assertEquals(boxs.get(i).getAsJsonObject().get("NAME").getAsString(),
                    ((TextView) tabs.getChildAt(i + 1)).getText().toString().trim());
        }
        // Focus starts on the first box's tab (child 1); the right search from there must land on
        // and focus child 2, the second box's tab.
        tabs.getChildAt(1).requestFocus();
        assertTrue(tabs.getChildAt(1).focusSearch(View.FOCUS_RIGHT).requestFocus()); // as the right key does
        // The tab index counts the search tab, so the second box's tab is index 2 while its name
        // is boxs[1].
        assertEquals(2, home.getCurrentTabIndex());
        assertEquals(boxs.get(1).getAsJsonObject().get("NAME").getAsString(), home.getCurrentBoxName());
    }

    /** Starts the launcher and returns the intent of the activity it starts next. */
    private static Intent launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher is this package's MainActivity; setup runs it through create, start and
        // resume.
        Robolectric.buildActivity(MainActivity.class).setup();
        // A one-element array lets the lambda keep the intent it polls for, since a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the polled intent is kept in
        // next rather than asked for again.
        Screens.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Fetches the layout JSON straight from the server, decoding it as UTF-8, and closes the
     * reader in finally even when parsing throws.
     */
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
