/*
 * Checks that the home screen's action routing opens the expected screen for each tile action
 * against the local content server. route builds the home with a one-box layout and a deep-link
 * action, then returns the first activity intent the home starts. The tests compare that intent's
 * target class or component, and the chart test also builds the target and reads its texts. Other
 * test classes reuse route and texts.
 */
package tv.pelbevex.migu.newappui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tv.pelbevex.migu.Screens;
import tv.pelbevex.migu.activities.DialogActivity;
import tv.pelbevex.migu.loginmanager.LoginActivity;
import tv.pelbevex.migu.loginmanager.LoginManager;
import tv.pelbevex.migu.newappui.entity.MainPanelLayoutEntry;
import tv.pelbevex.migu.util.Constants;
import tv.pelbevex.server.ContentServer;
import tv.pelbevex.starter.Start;

/** The home's action routing (the same table as the tiles') opens the screens the tiles name. */
@RunWith(RobolectricTestRunner.class)
public class TileRoutingTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ContentServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ContentServer.stop();
    }

    /** The home screen started with a one-box layout and the given action, as a deep link. */
    public static Intent route(String action, String actionUrl) throws Exception {
        // The layout travels in the intent under MAIN_PANEL_LAYOUT_KEY: a single Recommend box,
        // P1, with six tiles that have only image URLs.
        MainPanelLayoutEntry layout = new MainPanelLayoutEntry();
        layout.boxs = new ArrayList<>();
        MainPanelLayoutEntry.BoxInfo box = new MainPanelLayoutEntry.BoxInfo();
        box.ID = "1";
        box.NAME = "Recommend";
        box.PANEL_KEY = "P1";
        box.list = new ArrayList<>();
        for (int i = 0; i < 6; i++) { // the recommend panel's six tiles
            MainPanelLayoutEntry.listInfo tile = new MainPanelLayoutEntry.listInfo();
            tile.IMG_URL = "http://images.example/tile" + i + ".png";
            box.list.add(tile);
        }
        layout.boxs.add(box);
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, MainActivity.class)
                .putExtra(Constants.MAIN_PANEL_LAYOUT_KEY, layout)
                .putExtra("action", action).putExtra("action_url", actionUrl);
        // setup runs the home through its lifecycle, and its routing of action and action_url
        // starts the next activity.
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        Intent[] next = new Intent[1];
        // Waits for the first started activity. The one-element array holds it because a lambda
        // cannot assign a local variable.
        Screens.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Walks the view tree depth first, parent before children, and appends the text of every
     * TextView found, including subclasses such as buttons. Views are included whether shown or
     * not.
     */
    static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void rankTileOpensTheChartWithTheServersSongs() throws Exception {
        Intent next = route("OpenAudioList", "http://api.service.example/api/v3/playlist/306/audio");
        assertNotNull(next);
        assertEquals(MiguRankActivity.class.getName(), next.getComponent().getClassName());
        Activity rank = Robolectric.buildActivity(MiguRankActivity.class, next).setup().get();
        List<String> texts = new ArrayList<>();
        Screens.waitFor(() -> {
            // Clearing on each poll keeps earlier polls' texts from piling up in the list.
            texts.clear();
            texts(rank.getWindow().getDecorView(), texts);
            return texts.contains("Blue River") && texts.contains("Love in Spring Rain");
        });
        assertTrue(texts.toString(), texts.contains("Blue River")); // the chart's first song (data.json, playlist 306)
        assertTrue(texts.contains("Love in Spring Rain"));
    }

    @Test
    public void playTileWhoseListTheServerLacksOpensNoPlayer() throws Exception {
        // Playlist 999 is not in the server's data, so routing ends at DialogActivity instead of
        // the player.
        Intent next = route("PlayAudio", "http://api.service.example/api/v3/playlist/999/audio");
        assertNotNull(next);
        assertEquals(DialogActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loginGatedTileWithLoginOpensItsScreen() throws Exception {
        // Signed-in state is set before routing, so the gated key opens its own screen.
        LoginManager.getInstance().updateLoginInfo(true, "u1", "i1", "13800138000", "alice", "");
        Intent next = route(Constants.MY_FAVORITE_KEY, "");
        assertNotNull(next);
        assertEquals(MyCollectionActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loginGatedTileWithoutLoginOpensLogin() throws Exception {
        // All fields null with the flag false leaves the user signed out, so routing sends them to
        // LoginActivity.
        LoginManager.getInstance().updateLoginInfo(false, null, null, null, null, null);
        Intent next = route(Constants.MY_FAVORITE_KEY, "");
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void karaokeTileStartsTheInstalledKaraokeAppsLauncher() throws Exception {
        // Installs the apps found from the parent directory, so the karaoke package is present for
        // routing to launch.
        Start.installApps(new File("..")); // the device has the karaoke app of this project
        Intent next = route(Constants.KALA_OK_KEY, "");
        assertNotNull(next);
        assertEquals(new ComponentName("com.iflytek.aichang.tv", "com.iflytek.aichang.tv.app.ChooseSongActivity"),
                next.getComponent());
    }
}
