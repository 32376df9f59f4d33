/*
 * Robolectric tests of the DIY screens against a local ContentServer that is started once for the
 * class, with the app's singletons reset before each test. Two tests log in a phone number, favour
 * the song that a routed MusicActivity plays, and then look for that song in the DIY bind screen's
 * list. The third test checks the tab count when the three list answers arrive together. Views are
 * found by walking the hierarchy with views(), and waitFor drives the main looper until a
 * condition holds or the wait ends.
 */
package tv.pelbevex.migu.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.pelbevex.migu.Screens.back;
import static tv.pelbevex.migu.Screens.next;
import static tv.pelbevex.migu.Screens.texts;
import static tv.pelbevex.migu.Screens.waitFor;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import tv.pelbevex.migu.PlaybackManager;
import tv.pelbevex.migu.R;
import tv.pelbevex.migu.Screens;
import tv.pelbevex.migu.newappui.activities.TileRoutingTest;
import tv.pelbevex.migu.playback.MusicActivity;
import tv.pelbevex.migu.widgets.BoxView;
import tv.pelbevex.migu.widgets.TabButton;
import tv.pelbevex.server.ContentServer;

/** Music DIY: a Migu gallery is browsed, and a DIY work is made of it and a favourite song. */
@RunWith(RobolectricTestRunner.class)
public class DiyActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ContentServer.start();
        System.setProperty("robolectric.bindRealServices", "true"); // bindService creates the service
    }

    @AfterClass
    public static void stopServer() {
        ContentServer.stop();
    }

    @Before
    public void newProcess() {
        // Runs before each test so that one test's player, request queue and screen handlers are
        // not carried into the next; the server is not reset, and each test signs in with its own
        // phone number.
        Screens.newProcess();
    }

    /**
     * Walks the hierarchy depth first, appending each shown view of the type in layout order. It
     * appends to and returns the list it is given, so callers pass a new list each time.
     */
    private static <T extends View> List<T> views(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view) && view.isShown()) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
        return out;
    }

    /** Logs the phone's user in, plays the tile's track list and favours its song, whose name it answers. */
    private static String favourThePlayingSong(String phone) throws Exception {
        // Every media source reports a 60000 ms duration and no preparation delay, so the shadow
        // player can start playing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Screens.logIn(phone);
        MusicActivity player = Robolectric.buildActivity(MusicActivity.class,
                TileRoutingTest.route("PlayAudio", "http://api.service.example/api/v3/playlist/306/audio")).setup().get();
        // Waits for playback to start before reading the current audio, which is the song being
        // favoured.
        waitFor(() -> PlaybackManager.getInstance().isPlaying());
        String song = PlaybackManager.getInstance().getCurrentAudio().SONG_NAME;
        player.findViewById(R.id.button_favorite).performClick();
        // The favourite button opens a popup, and the single-song option inside it is clicked.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_favor_single_song).performClick();
        // Returns only after the favourite is confirmed, so that screens listing favourites can
        // find the song.
        waitFor(player::isInCollection);
        return song;
    }

    @Test
    public void galleryIsBrowsedAndMadeIntoADiyWithAFavouriteSong() throws Exception {
        String song = favourThePlayingSong("13800000003");

        DiyActivity diy = Robolectric.buildActivity(DiyActivity.class).setup().get(); // the first visit shows the tutorial
        View screen = diy.getWindow().getDecorView();
        // Waits for all three tabs before picking tab 1 by index.
        waitFor(() -> views(screen, TabButton.class, new ArrayList<>()).size() == 3);
        views(screen, TabButton.class, new ArrayList<>()).get(1).requestFocus(); // 咪咕图库
        Screens.click(diy, "Sea"); // a gallery of data.json, with 4 photos
        BoxView sea = null;
        // Keeps the last shown box whose BoxController is visible; if no box shows one, sea stays
        // null and the click below throws.
        for (BoxView box : views(screen, BoxView.class, new ArrayList<>())) {
            sea = box.findViewById(R.id.BoxController).isShown() ? box : sea; // the clicked box shows its buttons
        }
        sea.findViewById(R.id.BoxBrowseOrPlay).performClick();
        DiyBrowseActivity browse = next(DiyBrowseActivity.class);
        // The photo count is checked on the intent, before the browse grid has loaded.
        assertEquals(4, browse.getIntent().getStringArrayExtra("EXTRA_PHOTO_LIST").length);
        waitFor(() -> !views(browse.getWindow().getDecorView(), BoxView.class, new ArrayList<>()).isEmpty());
        assertTrue(views(browse.getWindow().getDecorView(), BoxView.class, new ArrayList<>()).size() >= 4); // the photos' cells
        // Finished directly rather than through back(), because nothing is read from its result.
        browse.finish();

        sea.findViewById(R.id.BoxBindOrDelete).performClick();
        DiyBindActivity bind = next(DiyBindActivity.class);
        // The search is limited to the content area, so the playing bar's copy of the song name is
        // not matched.
        Screens.click(bind.findViewById(R.id.FragmentContent), song);
        // Waits for the completion toast and then asserts it, so a timeout fails while showing the
        // toast that did appear.
        waitFor(() -> "太棒了，你已成功完成DIY音乐作品！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("太棒了，你已成功完成DIY音乐作品！", ShadowToast.getTextOfLatestToast());
        // Returns to diy, whose decor view is reused below.
        back(bind, diy);

        views(screen, TabButton.class, new ArrayList<>()).get(0).requestFocus(); // 我的DIY
        // Tab 0 lists the new work under the favoured song's name.
        waitFor(() -> texts(screen).contains(song));
        assertTrue(texts(screen).toString(), texts(screen).contains(song));
    }

    @Test
    public void theBindScreenKeepsItsSongsWhenItIsRecreated() throws Exception {
        String song = favourThePlayingSong("13800000002");
        // Gallery 801 is passed by id, so this test skips the gallery screen.
        ActivityController<DiyBindActivity> bind = Robolectric.buildActivity(DiyBindActivity.class,
                new Intent().putExtra("extra_gallery_id", "801")).setup();
        // the song list's own text: the playing bar shows the song's name before the favourites' answer is in
        waitFor(() -> !bind.get().getSupportFragmentManager().getFragments().isEmpty()
                && texts(bind.get().getSupportFragmentManager().getFragments().get(0).getView()).contains(song));
        bind.recreate(); // a configuration change: the system restores the song list's fragment
        // The fragment is looked up again because the old view belonged to the activity that
        // recreate() destroyed.
        View restored = bind.get().getSupportFragmentManager().getFragments().get(0).getView();
        // waitFor allows the restored list to reload its songs from the server before the check.
        waitFor(() -> texts(restored).contains(song));
        assertTrue(texts(restored).toString(), texts(restored).contains(song));
    }

    @Test
    public void theDiyListIsAddedOnceWhenItsThreeAnswersComeTogether() throws Exception {
        Screens.logIn("13800000005");
        DiyActivity diy = Robolectric.buildActivity(DiyActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle(); // the three lists are asked for
        Thread.sleep(1000); // and all three answers are in before the screen takes the first
        // Waits for the first tab, then idles so that any remaining answers are handled before the
        // tabs are counted.
        waitFor(() -> !views(diy.getWindow().getDecorView(), TabButton.class, new ArrayList<>()).isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly three tabs; more would mean a list was added again for a later answer.
        assertEquals(3, views(diy.getWindow().getDecorView(), TabButton.class, new ArrayList<>()).size());
    }
}
