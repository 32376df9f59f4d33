/*
 * Checks the recently played screen against the play history in MyApplication.musicCache. The
 * first test plays a song through the routed player and reads it back from that cache. It then
 * expects the song to show on RecentPlayActivity's song pager, and the clear action to empty both
 * the view and the cache. The second test fills the cache directly and pages the ViewPager from
 * end to end, so that it can bound how many child views the pager keeps.
 */
package tv.pelbevex.migu.newappui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static tv.pelbevex.migu.Screens.texts;
import static tv.pelbevex.migu.Screens.waitFor;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.gson.Gson;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.R;
import tv.pelbevex.migu.Screens;
import tv.pelbevex.migu.playback.MusicActivity;
import tv.pelbevex.migu.webservice.entry.AudioAlbumEntry;
import tv.pelbevex.server.ContentServer;

/** Recently played: a song played in the player is listed, and 清空 clears the list. */
@RunWith(RobolectricTestRunner.class)
public class RecentPlayActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ContentServer.start();
        // The property is set in the class setup, so it is already in place before the player
        // binds its service.
        System.setProperty("robolectric.bindRealServices", "true"); // bindService creates the service
    }

    @AfterClass
    public static void stopServer() {
        ContentServer.stop();
    }

    @Before
    public void newProcess() {
        Screens.newProcess();
    }

    @Test
    public void clearEmptiesTheListOfPlayedSongs() throws Exception {
        // A 60-second duration lets the shadowed MediaPlayer prepare, so a song is played and
        // recorded.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Intent next = TileRoutingTest.route("PlayAudio", "http://api.service.example/api/v3/playlist/306/audio");
        Robolectric.buildActivity(MusicActivity.class, next).setup();
        // The cache fills once the player records a play. Its first entry names the song the
        // recent screen must list.
        waitFor(() -> !MyApplication.musicCache.getCachedAudios().isEmpty()); // the player keeps its play
        String played = MyApplication.musicCache.getCachedAudios().get(0).SONG_NAME;

        RecentPlayActivity recent = Robolectric.buildActivity(RecentPlayActivity.class).setup().get();
        View songs = recent.findViewById(R.id.search_pager_song);
        waitFor(() -> texts(songs).contains(played));
        assertTrue(texts(songs).toString(), texts(songs).contains(played));

        // The clear action must empty the stored cache as well, not just the view, as the final
        // assertion checks.
        Screens.click(recent, "清空");
        waitFor(() -> !texts(songs).contains(played));
        assertFalse(texts(songs).contains(played));
        assertEquals(0, MyApplication.musicCache.getCachedAudios().size());
    }

    @Test
    public void pagingToTheEndAndBackKeepsNoMoreViewsThanPages() throws Exception {
        // 65 songs at 5 a page make 13 pages.
        for (int i = 0; i < 65; i++) { // 13 pages of 5: more than the ten kept alive on a side
            AudioAlbumEntry.Audio audio = new AudioAlbumEntry.Audio();
            audio.SONG_ID = "song" + i;
            audio.SONG_NAME = "Song " + i;
            MyApplication.musicCache.insertCachedAudio(audio.SONG_ID, new Gson().toJson(audio), "0");
        }
        RecentPlayActivity recent = Robolectric.buildActivity(RecentPlayActivity.class).setup().get();
        ViewPager songs = (ViewPager) recent.findViewById(R.id.search_pager_song);
        // Paging is done only once the adapter has all 13 pages.
        waitFor(() -> songs.getAdapter() != null && songs.getAdapter().getCount() == 13);

        // Jumping straight to the last page and back, without smooth scrolling, creates pages at
        // both ends. Two frames let the pager lay them out.
        songs.setCurrentItem(12, false);
        Screens.frames(recent, 2);
        songs.setCurrentItem(0, false);
        Screens.frames(recent, 2);
        // The pager may hold at most one child view per page, 13 here, however far it has moved.
        assertTrue(songs.getChildCount() + " views", songs.getChildCount() <= songs.getAdapter().getCount());
    }
}
