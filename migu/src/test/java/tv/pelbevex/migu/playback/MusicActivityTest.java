package tv.pelbevex.migu.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.PlaybackManager;
import tv.pelbevex.migu.R;
import tv.pelbevex.migu.Screens;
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

    @After
    public void endPlayback() {
        PlaybackManager.getInstance().disconnect(); // the manager outlives a test's application
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        Screens.waitFor(done);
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
        assertFalse(playback.isPlaying());
        player.togglePlayPause(); // and play goes on
        assertTrue(playback.isPlaying());
        player.togglePlayPause();
        playback.stop(); // as a new album does: the paused song stays silent
        assertFalse(playback.isPlaying());
        ContentServer server = ContentServer.start();
        waitFor(() -> server.analyticsReceived().contains("event_play"));
        assertTrue(server.analyticsReceived().contains("event_play"));
    }

    /** A key down and up to the window; an arrow that no view takes moves the focus, as the device does. */
    private static void press(Activity activity, int code) {
        View window = activity.getWindow().getDecorView();
        boolean handled = window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        int direction = code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : View.FOCUS_RIGHT;
        View next = window.findFocus().focusSearch(direction);
        if (!handled && next != null) {
            next.requestFocus(direction);
        }
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void chartSongsClockRunsAndASeekMovesItWithTheLyricLine() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(183000, 0)); // Blue River's length
        Intent next = TileRoutingTest.route("PlayAudio", "http://api.service.example/api/v3/playlist/306/audio");
        MusicActivity player = Robolectric.buildActivity(MusicActivity.class, next).setup().get();
        PlaybackManager playback = PlaybackManager.getInstance();
        waitFor(() -> playback.isPlaying() && playback.getTrackInfo() != null
                && playback.getTrackInfo().getLineCount() > 1);
        TextView clock = player.findViewById(R.id.textView_pos_duration);
        waitFor(() -> clock.getText().toString().matches("00:0[1-9]/03:03"));
        assertTrue(clock.getText().toString(), clock.getText().toString().matches("00:0[1-9]/03:03")); // it runs

        press(player, KeyEvent.KEYCODE_DPAD_RIGHT); // play/pause to the play list button
        press(player, KeyEvent.KEYCODE_DPAD_UP); // the time bar
        assertEquals(R.id.time_bar, player.getWindow().getDecorView().findFocus().getId());
        for (int i = 0; i < 8; i++) {
            press(player, KeyEvent.KEYCODE_DPAD_RIGHT); // 5 % of the song each
        }
        waitFor(() -> clock.getText().toString().startsWith("01:1"));
        assertTrue(clock.getText().toString(), clock.getText().toString().startsWith("01:1"));
        LyricParser.LyricLine line = ReflectionHelpers.getField(player.findViewById(R.id.lyric_view_single_line), "currentLine");
        assertEquals("sung by the river", line.getText()); // the second line, from 01:06
    }
}
