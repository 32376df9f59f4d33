/*
 * Drives the song list adapter and the queue adapter in a Robolectric activity. The queue itself
 * is the AppDataManager singleton, which both the adapters and the assertions read, so each test
 * clears it afterwards. Rows are found through a real ListView, so the main looper is idled before
 * any child view is touched.
 */
package com.iflytek.aichang.tv.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.iflytek.aichang.tv.R;
import com.iflytek.aichang.tv.componet.AppDataManager;
import com.iflytek.aichang.tv.model.SongEntity;
import com.iflytek.aichang.tv.model.SongResourceEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Song rows page in (the songs sung before first when recommending); the
 * queue's rows move a song up and delete it, and a deleted last row asks for the focus back.
 */
@RunWith(RobolectricTestRunner.class)
public class QueueAdaptersTest {

    /**
     * Each entity gets the same string as its number and its name, so assertions can compare plain
     * names.
     */
    private static List<SongResourceEntity> songs(String... names) {
        List<SongResourceEntity> out = new ArrayList<SongResourceEntity>();
        for (String name : names) {
            SongResourceEntity song = new SongResourceEntity();
            song.resourceno = name;
            song.resourcename = name;
            out.add(song);
        }
        return out;
    }

    /**
     * Reads the shared queue's song names in their current order.
     */
    private static List<String> queue() {
        List<String> names = new ArrayList<String>();
        for (SongEntity song : AppDataManager.getInstance().getSongList()) {
            names.add(song.resourcename);
        }
        return names;
    }

    /**
     * Without this release, songs ordered in one test would stay in the singleton for the next.
     */
    @After
    public void clearQueue() {
        AppDataManager.getInstance().release();
    }

    @Test
    public void songPagesAppend() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SongListAdapter adapter = new SongListAdapter(activity);
        adapter.setRecommend(true);
        // Page 1 with history H gives H, A, B; page 3 then appends C, for a count of 4, and index
        // 4 is past the end and returns null.
        adapter.setData(songs("A", "B"), 1, songs("H"));
        adapter.setData(songs("C"), 3, null);
        assertEquals(4, adapter.getCount());
        assertEquals("H", adapter.getSong(0).resourcename);
        assertEquals("C", adapter.getSong(3).resourcename);
        assertNull(adapter.getSong(4));

        // A search (not recommending) starts again at 1 without the songs sung before.
        adapter.setRecommend(false);
        // Page 1 with recommending off replaces the rows and ignores the history list, leaving
        // only X.
        adapter.setData(songs("X"), 1, songs("H"));
        assertEquals(1, adapter.getCount());
    }

    @Test
    public void queueRowsMoveUpAndDelete() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (SongResourceEntity song : songs("1", "2", "3", "4")) {
            AppDataManager.getInstance().orderSong(new SongEntity(song));
        }
        ListView list = new ListView(activity);
        activity.setContentView(list);
        list.setItemsCanFocus(true);
        PlayListAdapter adapter = new PlayListAdapter(activity);
        final int[] focusRequests = {0};
        adapter.setAdapterListener(new AdapterListener() {
            @Override
            public void onFocusRequest() {
                focusRequests[0]++;
            }
        });
        list.setAdapter(adapter);
        // Idling lets the ListView lay out its rows, so getChildAt(3) is the fourth row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The fourth row's set-top button moves song 4 to the front: 1, 2, 3, 4 becomes 4, 1, 2,
        // 3.
        list.getChildAt(3).findViewById(R.id.btn_set_top).performClick();
        assertEquals(Arrays.asList("4", "1", "2", "3"), queue());

        // Index 2 is now song 2; selecting it and then clicking it deletes it and clears
        // selectedItem, with no focus request because it was not the last row.
        adapter.selectItem(2, false);
        assertEquals("2", PlayListAdapter.selectedItem.resourcename);
        adapter.clickItem(2);
        assertNull(PlayListAdapter.selectedItem);
        assertEquals(Arrays.asList("4", "1", "3"), queue());
        assertEquals(0, focusRequests[0]);

        // After that deletion, index 2 holds song 3, the last row, so deleting it fires
        // onFocusRequest exactly once.
        adapter.clickItem(2);
        assertEquals(Arrays.asList("4", "1"), queue());
        assertEquals(1, focusRequests[0]);
    }
}
