/*
 * Works the shared AppDataManager singleton through the song queue. The tests order songs, count
 * observer notifications, and read the current song and the de-duplicated history. They reset,
 * finish, shuffle, record and move songs up while one is being sung. Every test calls init first,
 * and tearDown calls release. One test also checks that the history survives a release followed by
 * init.
 */
package com.iflytek.aichang.tv.componet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.iflytek.aichang.tv.controller.PlayQueueManager;
import com.iflytek.aichang.tv.model.SongEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/** The ordered-song queue the song picker fills and the singing screens work through. */
@RunWith(RobolectricTestRunner.class)
public class AppDataManagerTest {

    /**
     * A singleton, so all tests share it, and release after each test keeps queue state from
     * carrying over.
     */
    private final AppDataManager data = AppDataManager.getInstance();
    /**
     * Counts observer notifications in the first test.
     */
    private int changes;

    @After
    public void tearDown() {
        data.release();
    }

    /**
     * Only the id and the name are set, and the id is what the queue and the history compare.
     */
    private static SongEntity song(String id) {
        SongEntity s = new SongEntity();
        s.resourceno = id;
        s.resourcename = "song " + id;
        return s;
    }

    @Test
    public void orderedSongsAreSungInOrderAndKeptInTheHistory() {
        data.init();
        data.addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                changes++;
            }
        });
        data.orderSong(song("1"));
        data.orderSong(song("2"));
        data.orderSong(song("1"));
        assertEquals("1", data.getCurrentSong().resourceno);
        // Each order notifies once, the repeated "1" too, so three orders give 3.
        assertEquals(3, changes);
        // newest first, each id once
        assertEquals(Arrays.asList("1", "2"), data.history.getList());

        data.reset();
        // After reset the current song is "2".
        assertEquals("2", data.getCurrentSong().resourceno);
        data.onResultFinished();
        data.playNext();
        // After the result finishes and playNext runs, no song is current.
        assertNull(data.getCurrentSong());

        // the history survives a restart of the app's data
        data.release();
        // release followed by init keeps the history, as a restart would.
        data.init();
        assertEquals(Arrays.asList("1", "2"), data.history.getList());
    }

    @Test
    public void shuffleAndSingThisTooReorderTheQueue() {
        data.init();
        data.orderSong(song("a"));
        data.orderSong(song("b"));
        // random order of two songs always swaps them
        data.shuffle();
        assertEquals("b", data.getCurrentSong().resourceno);
        // "sing this too" puts the song first
        SongEntity now = song("now");
        PlayQueueManager.getInstance().setCurrentSong(now);
        // recordSong with the same song as PlayQueueManager's current one puts it first in the
        // queue and in the history.
        data.recordSong(now);
        assertEquals("now", data.getCurrentSong().resourceno);
        assertEquals("now", data.history.getList().get(0));
    }

    @Test
    public void aSongMovedUpWhileOneIsSungComesRightAfterIt() {
        data.init();
        data.orderSong(song("1"));
        data.orderSong(song("2"));
        data.orderSong(song("3"));
        // Marks the queue as busy, so "1" counts as the song being sung.
        data.setIdle(false);
        // "3" moves up to just after the sung "1", so playNext reaches it before "2".
        data.moveToTop(data.getSongList().get(2));
        data.playNext();
        assertEquals("3", data.getCurrentSong().resourceno);
    }

    @Test
    public void theSongRightAfterTheSungOneStaysThereWhenMovedUp() {
        data.init();
        data.orderSong(song("1"));
        data.orderSong(song("2"));
        data.orderSong(song("3"));
        data.setIdle(false);
        // "2" is already right after "1", so moving it up leaves the order as it is.
        data.moveToTop(data.getSongList().get(1));
        assertEquals("1", data.getCurrentSong().resourceno);
        data.playNext();
        assertEquals("2", data.getCurrentSong().resourceno);
    }
}
