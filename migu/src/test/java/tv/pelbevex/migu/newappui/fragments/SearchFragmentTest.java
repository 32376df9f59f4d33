package tv.pelbevex.migu.newappui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tv.pelbevex.migu.newappui.views.recycler.PagerGridLayoutManagerTest.follow;
import static tv.pelbevex.migu.newappui.views.recycler.PagerGridLayoutManagerTest.frames;
import static tv.pelbevex.migu.newappui.views.recycler.PagerGridLayoutManagerTest.press;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.newappui.activities.MainActivity;
import tv.pelbevex.server.ContentServer;

/** The search tab: the keypad and the hot words on screen, a hot word searching its own kind. */
@RunWith(RobolectricTestRunner.class)
// the start's TV screen
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class SearchFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ContentServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ContentServer.stop();
    }

    private static boolean shows(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root.isShown() && root.getGlobalVisibleRect(new Rect());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void typedLettersAndAHotWordFindTheirKinds() throws Exception {
        Activity home = follow(new Intent(RuntimeEnvironment.getApplication(),
                tv.pelbevex.migu.activities.MainActivity.class), MainActivity.class);
        View window = home.getWindow().getDecorView();
        for (int i = 0; i < 50 && (window.findFocus() == null || window.findFocus().getId() == View.NO_ID); i++) {
            frames(home, 1); // the home loads its panels and focuses the recommend panel
        }
        press(home, KeyEvent.KEYCODE_DPAD_UP, View.FOCUS_UP); // up to the tabs and left to the search tab
        for (int i = 0; i < 3 && !((MainActivity) home).tabTextContains("搜索"); i++) {
            press(home, KeyEvent.KEYCODE_DPAD_LEFT, View.FOCUS_LEFT);
        }
        frames(home, 20);
        // a tab whose page has just settled takes the first key (MainActivity.onKey)
        for (int i = 0; i < 2 && window.findFocus().getId() != R.id.search_editText; i++) {
            press(home, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        }
        assertEquals(R.id.search_editText, window.findFocus().getId());
        View hotWords = home.findViewById(R.id.search_search_all_frist_iteam);
        assertTrue(shows(hotWords, "Ada Lark")); // data.json's hot words, on screen
        assertTrue(shows(home.findViewById(R.id.search_button_mv), "MV"));

        press(home, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        press(home, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        assertEquals("Ada Lark", ((TextView) window.findFocus()).getText().toString());
        press(home, KeyEvent.KEYCODE_DPAD_CENTER, 0);
        frames(home, 20);
        assertTrue(shows(home.findViewById(R.id.search_singer_pager), "Ada Lark")); // a singer's hot word finds singers

        press(home, KeyEvent.KEYCODE_DPAD_UP, View.FOCUS_UP); // up to the buttons, left to the input
        for (int i = 0; i < 4 && window.findFocus().getId() != R.id.search_editText; i++) {
            press(home, KeyEvent.KEYCODE_DPAD_LEFT, View.FOCUS_LEFT);
        }
        press(home, KeyEvent.KEYCODE_S, 0); // "sb": the first letters of Stone Bridge
        press(home, KeyEvent.KEYCODE_B, 0);
        press(home, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        press(home, KeyEvent.KEYCODE_DPAD_CENTER, 0);
        frames(home, 20);
        assertTrue(shows(home.findViewById(R.id.search_song_pager), "Stone Bridge"));
    }
}
