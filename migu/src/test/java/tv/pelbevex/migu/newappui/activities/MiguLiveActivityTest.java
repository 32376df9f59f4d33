/*
 * Drives the live-concert screen with D-pad keys against the local content server, which runs for
 * the whole class. The screen is built from the intent the home screen starts for a
 * "directSeeding" deep link. The test checks that each of the three tabs, once focused, shows only
 * its own concert title, and that pressing down moves focus to a view holding that title.
 */
package tv.pelbevex.migu.newappui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.Screens;
import tv.pelbevex.server.ContentServer;

/** Live concerts: each tab shows its own concerts, and down from a tab reaches its list's card. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class MiguLiveActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ContentServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ContentServer.stop();
    }

    @Test
    public void eachTabShowsItsOwnConcerts() throws Exception {
        // Outside touch mode, views take focus from key presses, which the tab and card checks
        // below depend on.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        Intent next = TileRoutingTest.route("directSeeding", "");
        MiguLiveActivity live = Robolectric.buildActivity(MiguLiveActivity.class, next).setup().get();
        // the window's first frame (and first focus) comes before the channel list's answer
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View tabs = live.findViewById(R.id.tab_group);
        // The tab row must hold focus before the first key press, because RIGHT moves on from
        // whichever tab is focused.
        Screens.waitFor(() -> tabs.hasFocus());

        // data.json: one show living, one waiting, one over
        String[] titles = {"Harbor Lights Live", "Valley Songs Concert", "Frost Lines Night"};
        // Tab 0 is checked where the focus first lands, and each later tab is one RIGHT press
        // further. So the tab order must match the order of titles.
        for (int tab = 0; tab < 3; tab++) {
            if (tab > 0) {
                Screens.press(live, KeyEvent.KEYCODE_DPAD_RIGHT);
            }
            assertTrue(((ViewGroup) tabs).getChildAt(tab).isFocused());
            List<String> texts = Screens.shownTexts(live.getWindow().getDecorView());
            for (int other = 0; other < 3; other++) {
                // With tab 1 focused, titles[1] must be shown while titles[0] and titles[2] must
                // not. On failure, the message lists every shown text.
                assertEquals(texts.toString(), other == tab, texts.contains(titles[other]));
            }
            Screens.press(live, KeyEvent.KEYCODE_DPAD_DOWN);
            // Texts are read only from the focused view, so the card that DOWN focused must itself
            // hold the tab's title.
            texts = Screens.shownTexts(live.getWindow().getDecorView().findFocus());
            assertTrue(texts.toString(), texts.contains(titles[tab]));
            // UP returns focus to the tab row, so the next RIGHT moves between tabs rather than
            // between cards.
            Screens.press(live, KeyEvent.KEYCODE_DPAD_UP);
        }
    }
}
