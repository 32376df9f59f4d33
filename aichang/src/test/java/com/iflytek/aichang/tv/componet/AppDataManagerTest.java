package com.iflytek.aichang.tv.componet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.iflytek.aichang.tv.model.SongEntity;
import com.iflytek.app.BaseApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Observable;
import java.util.Observer;

/** The ordered-song queue the song picker fills and the singing screens work through. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AppDataManagerTest {

    private final AppDataManager data = AppDataManager.getInstance();
    private int changes;

    @After
    public void tearDown() {
        data.release();
    }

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
        assertEquals(3, changes);
        // newest first, each id once
        assertEquals(Arrays.asList("1", "2"), data.history.getList());

        data.reset();
        assertEquals("2", data.getCurrentSong().resourceno);
        data.onResultFinished();
        data.playNext();
        assertNull(data.getCurrentSong());

        // the history survives a restart of the app's data
        data.release();
        data.init();
        assertEquals(Arrays.asList("1", "2"), data.history.getList());
    }

    @Test
    public void shuffleAndMoveToTopKeepTheSongBeingSungFirst() {
        data.init();
        for (int i = 0; i < 8; i++) data.addSong(song(String.valueOf(i)));
        for (int i = 0; i < 20; i++) {
            data.shuffle();
            assertEquals("0", data.getCurrentSong().resourceno);
        }
        // while "0" is sung, a song moved to the top goes next
        data.setIdle(false);
        data.moveToTop(song("5"));
        assertEquals("0", data.getSongList().get(0).resourceno);
        assertEquals("5", data.getSongList().get(1).resourceno);
        data.removeSong(song("5"));
        assertEquals(7, data.getSongList().size());
        // with nothing sung, the top is the song to sing now
        data.setIdle(true);
        data.moveToTop(song("7"));
        assertEquals("7", data.getCurrentSong().resourceno);
        data.recordSong(song("now"));
        assertEquals("now", data.getCurrentSong().resourceno);
    }
}
