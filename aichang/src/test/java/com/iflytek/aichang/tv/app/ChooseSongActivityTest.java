/*
 * Runs the launcher activity against the in-process stub server, which is started before each test
 * and stopped after it. Network answers arrive on other threads, so each test waits with waitFor,
 * which pumps the main looper and sleeps in real time until a condition holds. Screens that the
 * activity starts are not launched; each test takes the started intent from the shadow and builds
 * that activity from it. Ordered songs go into the AppDataManager singleton, which clearQueue
 * empties after each test.
 */
package com.iflytek.aichang.tv.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.aichang.tv.R;
import com.iflytek.aichang.tv.TestServer;
import com.iflytek.aichang.tv.common.AppPaths;
import com.iflytek.aichang.tv.common.UrlStore;
import com.iflytek.aichang.tv.componet.AppDataManager;
import com.iflytek.utils.hash.HashUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import tv.pelbevex.server.ContentServer;

/**
 * The launcher, against stubs/server: its start (initApp) fetches the config and unzips the shipped
 * one, it opens with recommended songs and singers, typed letters
 * narrow the songs to those whose initials start with them, a click orders the song (its row shows
 * the flag), the queue screen lists it, and History opens the songs sung before, against stubs/server started in-process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class ChooseSongActivityTest {

    @Before
    public void startServer() throws Exception {
        // initApp runs for the first activity of a process: each test starts as a new one
        ReflectionHelpers.setStaticField(BaseActivity.class, "configInitialized", false);
        // The server is started anew for every test; TestServer retries while another run holds
        // its ports.
        TestServer.start();
    }

    @After
    public void stopServer() {
        ContentServer.stop();
    }

    /**
     * A predicate that waitFor checks again on every turn; the second test passes lambdas for it.
     */
    private interface Condition {
        boolean met();
    }

    /**
     * Each turn runs main-looper work due within 50 ms and sleeps 50 ms, so replies from
     * background threads can land. When WAIT_MS runs out it returns without failing, and the
     * assertion that follows reports the failure. The last idle runs callbacks posted after the
     * condition became true.
     */
    private static void waitFor(Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + SingingTest.WAIT_MS;
        while (!condition.met() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Clicks the keypad key whose text is the letter; every child of grid_keypad is read as a
     * Button. A missing key fails the test.
     */
    private static void press(ChooseSongActivity activity, String letter) {
        ViewGroup grid = (ViewGroup) activity.findViewById(R.id.grid_keypad);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (letter.contentEquals(((Button) grid.getChildAt(i)).getText())) {
                grid.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no key " + letter);
    }

    /**
     * Empties the singleton queue so songs ordered here do not carry into the next test.
     */
    @After
    public void clearQueue() {
        AppDataManager.getInstance().release();
    }

    @Test
    public void typedLettersNarrowTheSongs() throws Exception {
        final ChooseSongActivity activity = Robolectric.buildActivity(ChooseSongActivity.class).setup().get();
        waitFor(new Condition() {
            public boolean met() {
                // The test starts only once both the recommended songs and the singers have
                // loaded.
                return activity.songAdapter.getCount() > 0 && activity.singerAdapter.getItemCount() > 0;
            }
        });
        int recommended = activity.songAdapter.getCount();
        assertTrue(recommended > 0);
        // initApp: the config answer names the phones' page, and the shipped config is unzipped
        final String[] listed = new BufferedReader(new InputStreamReader(
                activity.getAssets().open("hash"))).readLine().split(":");
        // The first line of the "hash" asset has the form name:hash, where the name is a file
        // under configDir and the hash is its expected value, trimmed of surrounding blanks.
        final File config = new File(AppPaths.configDir, listed[0]);
        waitFor(new Condition() {
            public boolean met() {
                // Unzipping and the config request finish separately, so the test waits for both
                // the file and the mobile URL.
                return config.exists() && !UrlStore.getInstance().getMobileUrl().isEmpty();
            }
        });
        assertEquals(listed[1].trim(), HashUtils.computeHash(config));
        assertEquals("http://family.example/mobile", UrlStore.getInstance().getMobileUrl());

        press(activity, "L");
        waitFor(new Condition() {
            public boolean met() {
                // The test treats a null songRequest as the search for the typed letters having
                // finished.
                return activity.songRequest == null;
            }
        });
        int withL = activity.songAdapter.getCount();
        press(activity, "S");
        waitFor(new Condition() {
            public boolean met() {
                return activity.songRequest == null;
            }
        });
        int withLS = activity.songAdapter.getCount();
        // Adding S narrows the results, so there are fewer songs for LS than for L, but still at
        // least one.
        assertTrue(withL > withLS && withLS > 0);
        assertEquals("为您搜索到" + withLS + "首歌曲", activity.songTipsView.getText().toString());

        // Clicking row 0 orders that song; the row, fetched again through getView, shows the
        // ordered flag.
        activity.songListView.performItemClick(activity.songListView, 0, 0);
        assertEquals(1, AppDataManager.getInstance().getSongList().size());
        assertEquals(View.VISIBLE, activity.songAdapter.getView(0, null, activity.songListView)
                .findViewById(R.id.already_point_flag).getVisibility());

        // the queue screen (ActivityJump.startPlayList) lists the ordered song
        ActivityJump.startPlayList();
        // The started intent is taken from the shadow and used to build the queue screen, so the
        // queue screen shares the same AppDataManager queue.
        Intent queue = shadowOf(activity).getNextStartedActivity();
        PlayListActivity playList = Robolectric.buildActivity(PlayListActivity.class, queue).setup().get();
        ListView rows = (ListView) playList.findViewById(R.id.palylist_listview);
        assertEquals(1, rows.getCount());
        // The queue row shows its position and the name, as "1. " followed by the song name.
        assertEquals("1. " + activity.songAdapter.getSong(0).resourcename,
                ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_song_name)).getText().toString());
        assertEquals(View.GONE, playList.findViewById(R.id.no_data_view).getVisibility());

        activity.findViewById(R.id.btn_history).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Only the started intent is checked here; the History screen itself is not built.
        assertEquals(HistoryActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aSongOrderedOnASingersPageIsInTheHistory() throws Exception {
        final ChooseSongActivity activity = Robolectric.buildActivity(ChooseSongActivity.class).setup().get();
        // Waits until the singer recycler has laid out at least one child view.
        waitFor(() -> activity.singerRecyclerView.getChildCount() > 0);
        // Clicking the first singer starts the singer's page, which is built below from that
        // intent.
        activity.singerRecyclerView.getChildAt(0).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        final ListView songs = (ListView) Robolectric.buildActivity(SingerDetailActivity.class, page).setup().get()
                .findViewById(R.id.listview);
        waitFor(() -> songs.getCount() > 0);
        // Orders the first song on the singer's page, then reads its shown name for the history
        // check.
        songs.performItemClick(songs, 0, 0);
        String name = ((TextView) songs.getAdapter().getView(0, null, songs).findViewById(R.id.tv_song_name)).getText().toString();

        // the history screen lists it, as it lists the songs ordered from the search
        activity.findViewById(R.id.btn_history).performClick();
        // The History screen is built from the intent that the History button starts.
        final ListView history = (ListView) Robolectric.buildActivity(HistoryActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get().findViewById(R.id.listview);
        waitFor(() -> history.getCount() > 0);
        List<String> listed = new ArrayList<>();
        for (int i = 0; i < history.getCount(); i++) {
            listed.add(((TextView) history.getAdapter().getView(i, null, history).findViewById(R.id.tv_song_name)).getText().toString());
        }
        // The failure message lists every name shown, for diagnosis.
        assertTrue(listed.toString(), listed.contains(name));
    }
}
