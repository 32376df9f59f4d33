package tv.pelbevex.migu.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.PlaybackManager;
import tv.pelbevex.migu.newappui.activities.TileRoutingTest;
import tv.pelbevex.migu.webservice.entry.AudioAlbumEntry;
import tv.pelbevex.server.ContentServer;

/**
 * A PlayAudio tile opens the player on the server's track list; the service fetches the track's
 * play URL and lyrics, plays it, keeps it in the play history and reports the play to pqa.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ContentServer.start();
        System.setProperty("robolectric.bindRealServices", "true"); // bindService creates the service
    }

    @AfterClass
    public static void stopServer() {
        ContentServer.stop();
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void playsTheTileTrackList() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Intent next = TileRoutingTest.route("PlayAudio", "http://api.service.example/api/v3/playlist/306/audio");
        assertNotNull(next);
        assertEquals(MusicActivity.class.getName(), next.getComponent().getClassName());
        MusicActivity player = Robolectric.buildActivity(MusicActivity.class, next).setup().get();
        PlaybackManager playback = PlaybackManager.getInstance();
        waitFor(() -> playback.isPlaying() && playback.getTrackInfo() != null
                && playback.getTrackInfo().getLineCount() > 1);

        assertTrue(playback.isPlaying());
        AudioAlbumEntry.Audio audio = playback.getCurrentAudio();
        assertTrue(audio.toPlayUrl, audio.toPlayUrl.endsWith("/media/songs/" + audio.SONG_ID + "-NQ.wav"));
        assertTrue(playback.getTrackInfo().getLineCount() > 1); // the server's LRC, parsed
        boolean saved = false;
        for (AudioAlbumEntry.Audio a : MyApplication.musicCache.getCachedAudios()) {
            saved |= audio.SONG_ID.equals(a.SONG_ID);
        }
        assertTrue(saved);

        player.togglePlayPause(); // the pause ends the play event
        ContentServer server = ContentServer.start();
        waitFor(() -> server.analyticsReceived().contains("event_play"));
        assertTrue(server.analyticsReceived().contains("event_play"));
    }
}
