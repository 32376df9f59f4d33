/*
 * Opens the recommended song-list screen on a chosen column against the test server. One test
 * checks that clicking a song in a list makes it the current song. The other checks that an empty
 * list shows its message and that OK then orders nothing. tearDown releases AppDataManager so a
 * song ordered in one test is not still current in the next.
 */
package com.iflytek.aichang.tv.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.aichang.tv.R;
import com.iflytek.aichang.tv.TestServer;
import com.iflytek.aichang.tv.componet.AppDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import tv.pelbevex.server.ContentServer;

/** The recommended song lists: the one asked for in front, its songs ordered with OK. */
@RunWith(RobolectricTestRunner.class)
public class SongListActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    @After
    public void tearDown() {
        AppDataManager.getInstance().release();
        ContentServer.stop();
    }

    @Test
    public void theListAskedForComesFirstAndItsSongsAreOrdered() throws Exception {
        final Activity lists = Robolectric.buildActivity(SongListActivity.class, new Intent().putExtra("columnno", "c2")).setup().get();
        // The list view is looked up anew on each poll and may be null, since it can appear only
        // after the columns have loaded.
        SingingTest.waitFor(() -> {
            ListView songs = (ListView) lists.findViewById(R.id.column_song_list);
            return songs != null && songs.getCount() > 0;
        });
        ListView songs = (ListView) lists.findViewById(R.id.column_song_list);
        // the love songs: their first is "Love in Spring Rain"
        songs.performItemClick(songs, 0, 0);
        assertEquals("1003", AppDataManager.getInstance().getCurrentSong().resourceno);
    }

    @Test
    public void aListWithoutSongsSaysSoAndOkOrdersNothing() throws Exception {
        final Activity lists = Robolectric.buildActivity(SongListActivity.class, new Intent().putExtra("columnno", "c3")).setup().get();
        // the singers' list holds no songs; the pages beside it have come with theirs
        final ViewGroup pages = (ViewGroup) lists.findViewById(R.id.vp_body);
        // A page counts as loaded once its empty-text no longer reads "Loading"; three loaded
        // pages mean column c3 and the pages beside it have answered.
        SingingTest.waitFor(() -> {
            int loaded = 0;
            for (int i = 0; i < pages.getChildCount(); i++) {
                if (!"Loading".contentEquals(((TextView) pages.getChildAt(i).findViewById(R.id.column_song_empty)).getText())) loaded++;
            }
            return loaded == 3;
        });
        // The activity-wide lookup returns the first column_song_empty view in the hierarchy,
        // which must read the empty-list message.
        assertEquals("No songs in this list", ((TextView) lists.findViewById(R.id.column_song_empty)).getText().toString());
        // OK goes in as a full down-and-up press; with no songs in the list, no current song may
        // follow.
        lists.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        lists.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        assertNull(AppDataManager.getInstance().getCurrentSong());
    }
}
