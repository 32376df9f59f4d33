/*
 * Opens screens directly by class, building their intents from string key/value pairs, and drives
 * them with D-pad, letter and digit keys against the local content server. open turns touch mode
 * off, starts the activity and idles the main looper for a second; downTo, type and focused then
 * move and read key focus the way a remote does. Each test checks what the screen produces: search
 * results, the speech button coming back, a phone login, a playlist's songs.
 */
package tv.pelbevex.migu.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.Screens;
import tv.pelbevex.migu.loginmanager.LoginActivityNew;
import tv.pelbevex.migu.loginmanager.LoginManager;
import tv.pelbevex.server.ContentServer;

/** The screens that nothing starts, opened by name with string extras as "am start" would, do their work. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class ScreensByNameTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ContentServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ContentServer.stop();
    }

    /**
     * extras are read in pairs, key then value, so their count must be even:
     * open(DetailPlaylistActivity.class, "extra_play_list_id", "302") puts one extra.
     */
    private static Activity open(Class<? extends Activity> screen, String... extras) throws Exception {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // A second of main-looper time runs the work the screen posted while starting, such as its
        // first focus, before any key is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    /** Presses down until the view of the id has focus, at most ten times. */
    private static void downTo(Activity activity, int id) {
        // The loop ends at the first of two conditions, the id focused or ten presses made; the
        // assert then fails with the id's resource entry name as its message.
        for (int i = 0; i < 10 && focused(activity).getId() != id; i++) {
            Screens.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        assertEquals(activity.getResources().getResourceEntryName(id), id, focused(activity).getId());
    }

    private static View focused(Activity activity) {
        return activity.getWindow().getDecorView().findFocus();
    }

    private static void type(Activity activity, String keys) {
        for (char c : keys.toCharArray()) {
            // Keys are found by offset: 'b' becomes KEYCODE_A + 1 and '7' KEYCODE_0 + 7. Any char
            // at or above 'a' is taken as a letter and the rest as digits, so only lowercase
            // letters and digits fit.
            Screens.press(activity, c >= 'a' ? KeyEvent.KEYCODE_A + c - 'a' : KeyEvent.KEYCODE_0 + c - '0');
        }
    }

    @Test
    public void searchFindsTheSongsOfTheTypedName() throws Exception {
        Activity search = open(SearchActivity.class);
        // The search field and then the search button are reached by pressing down, so the test
        // follows the screen's own focus order.
        downTo(search, R.id.et_search);
        type(search, "blue");
        downTo(search, R.id.btn_do_search);
        Screens.press(search, KeyEvent.KEYCODE_DPAD_CENTER);
        View results = search.findViewById(R.id.vertical_viewpager);
        Screens.waitFor(() -> Screens.shownTexts(results).contains("Blue River"));
        // the song whose name starts with "blue", by its singer (data.json)
        assertEquals("[Blue River, Ada Lark]", Screens.shownTexts(results).toString());
    }

    @Test
    public void speechButtonShowsTheRippleUntilItIsLeft() throws Exception {
        Activity search = open(SearchActivity.class);
        downTo(search, R.id.btn_speech);
        // clicked and left with no frame between: the ripple's endless animation never lets the looper idle
        focused(search).performClick();
        // The click moves focus from the speech button to the voice view.
        assertEquals(R.id.voice_view, focused(search).getId());
        focused(search).focusSearch(View.FOCUS_DOWN).requestFocus();
        // Once focus leaves the voice view downward, the speech button must be visible again.
        assertEquals(View.VISIBLE, search.findViewById(R.id.btn_speech).getVisibility());
    }

    @Test
    public void phoneLogInWithTheTextedCode() throws Exception {
        // Logged out first so the login screen does not start from an earlier test's login.
        LoginManager.getInstance().updateLoginInfo(false, null, null, null, null, null);
        Activity login = open(LoginActivityNew.class);
        downTo(login, R.id.et_account);
        type(login, "13800138000");
        downTo(login, R.id.et_password);
        // Right from the code field reaches the button that asks for a code.
        Screens.press(login, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(R.id.btn_get_auth_code, focused(login).getId());
        Screens.press(login, KeyEvent.KEYCODE_DPAD_CENTER);
        Screens.waitFor(() -> focused(login).getId() == R.id.et_password); // the code was sent
        type(login, "123456");
        downTo(login, R.id.btn_login);
        Screens.press(login, KeyEvent.KEYCODE_DPAD_CENTER);
        // The screen finishing is the sign the login went through; the login state is then checked
        // on LoginManager.
        Screens.waitFor(() -> login.isFinishing());
        assertTrue(LoginManager.getInstance().isLoggedIn());
        assertTrue(login.isFinishing());
    }

    @Test
    public void playlistByIdListsItsSongs() throws Exception {
        Activity playlist = open(DetailPlaylistActivity.class, "extra_play_list_id", "302");
        Screens.waitFor(() -> Screens.shownTexts(playlist.getWindow().getDecorView()).contains("Endless Love"));
        List<String> texts = Screens.shownTexts(playlist.getWindow().getDecorView());
        // playlist 302, "Love Songs", and its eight songs (data.json)
        String[] songs = {"Love Songs", "Love in Spring Rain", "Love Letter", "Love Song for Autumn", "Northern Love",
                "Love Me Slowly", "First Love", "Little Love Story", "Endless Love"};
        // Each title is looked for anywhere on screen, in any order; a failure's message lists
        // every text shown.
        for (String song : songs) {
            assertTrue(song + " in " + texts, texts.contains(song));
        }
    }
}
