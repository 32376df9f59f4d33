package com.iflytek.aichang.tv.app;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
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
    public void aListWithoutSongsSaysSo() throws Exception {
        final Activity lists = Robolectric.buildActivity(SongListActivity.class, new Intent().putExtra("columnno", "c3")).setup().get();
        // the singers' list holds no songs
        SingingTest.waitFor(() -> {
            TextView empty = (TextView) lists.findViewById(R.id.column_song_empty);
            return empty != null && !"Loading".contentEquals(empty.getText());
        });
        assertEquals("No songs in this list", ((TextView) lists.findViewById(R.id.column_song_empty)).getText().toString());
    }
}
