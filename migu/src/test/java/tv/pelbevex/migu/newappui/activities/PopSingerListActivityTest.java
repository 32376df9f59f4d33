/*
 * Follows the Singers deep link from the home screen through a category, that category's paged
 * singers and one singer's page. Keys are sent with PagerGridLayoutManagerTest's press, and
 * frames(…, 20) lets each step lay out. follow starts an intent and returns the activity it
 * expects. okOpens presses OK on the focused view and returns the intent that press started, which
 * the next follow opens.
 */
package tv.pelbevex.migu.newappui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.pelbevex.migu.newappui.views.recycler.PagerGridLayoutManagerTest.follow;
import static tv.pelbevex.migu.newappui.views.recycler.PagerGridLayoutManagerTest.frames;
import static tv.pelbevex.migu.newappui.views.recycler.PagerGridLayoutManagerTest.press;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tv.pelbevex.migu.R;
import tv.pelbevex.server.ContentServer;

/** Singers: the Singers tile's categories, a category's singers with load-more, a singer's songs and albums. */
@RunWith(RobolectricTestRunner.class)
// the start's TV screen
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class PopSingerListActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ContentServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ContentServer.stop();
    }

    /**
     * Presses OK, then runs 20 frames so the click's startActivity is recorded before the next
     * started intent is read.
     */
    private static Intent okOpens(Activity activity) throws InterruptedException {
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER, 0);
        frames(activity, 20);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static View focus(Activity activity) {
        return activity.getWindow().getDecorView().findFocus();
    }

    @Test
    public void categorySingersLoadMoreAndASingersAlbumsAreReached() throws Exception {
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), tv.pelbevex.migu.activities.MainActivity.class)
                .putExtra("action", "OpenSinger")
                .putExtra("action_url", "http://api.service.example/api/v3/themes/404.json");
        Activity categories = follow(launch, PopSingerActivity.class);
        frames(categories, 20);
        List<String> texts = new ArrayList<>();
        TileRoutingTest.texts(focus(categories), texts);
        assertTrue(texts.toString(), texts.contains("Chinese Singers")); // a category, not a singer, has the focus
        Activity singers = follow(okOpens(categories), PopSingerListActivity.class);
        frames(singers, 20);
        RecyclerView list = (RecyclerView) singers.findViewById(R.id.recyclerview);
        // 14 singers with 12 on a page: six columns of two.
        assertEquals(12, list.getAdapter().getItemCount()); // a page of the 14 Chinese singers

        // Five RIGHT presses go from column 1 to column 6, the last of page one. Reaching it loads
        // page two.
        for (int i = 0; i < 5; i++) { // two singers a column: right to the last column
            press(singers, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        }
        frames(singers, 20);
        assertEquals(14, list.getAdapter().getItemCount()); // the next page loaded
        press(singers, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT); // the partial last page is not loaded again
        frames(singers, 20);
        assertEquals(14, list.getAdapter().getItemCount());
        // search_num shows the current page, and 14 singers at 12 a page make two pages.
        assertEquals("2", ((TextView) singers.findViewById(R.id.search_num)).getText().toString()); // page 2 of 2
        // After the extra RIGHT, focus sits in column 7. Five LEFT presses bring it back to column
        // 2, which begins with the third singer.
        for (int i = 0; i < 5; i++) {
            press(singers, KeyEvent.KEYCODE_DPAD_LEFT, View.FOCUS_LEFT);
        }
        Activity singer = follow(okOpens(singers), SingerInformationActivity.class); // the third: Cora Vale
        frames(singer, 20);
        TextView name = (TextView) singer.findViewById(R.id.singer_name_text);
        assertEquals("Cora Vale", name.getText().toString());
        // getGlobalVisibleRect is true only if some part of the name is on screen, not clipped
        // away.
        assertTrue(name.getGlobalVisibleRect(new Rect()));

        // UP then DOWN returns to the first song, so LEFT starts from the song list.
        press(singer, KeyEvent.KEYCODE_DPAD_UP, View.FOCUS_UP); // up from the first song
        press(singer, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        press(singer, KeyEvent.KEYCODE_DPAD_LEFT, View.FOCUS_LEFT);
        assertEquals(R.id.button_song, focus(singer).getId());
        press(singer, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        assertEquals(R.id.button_album, focus(singer).getId());
        press(singer, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        // From the album tab, RIGHT reaches an album image, which must be at least partly visible.
        assertEquals(R.id.album_img, focus(singer).getId());
        assertTrue(focus(singer).getGlobalVisibleRect(new Rect()));
    }
}
