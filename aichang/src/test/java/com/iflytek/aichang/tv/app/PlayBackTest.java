/*
 * Plays back a user's covers through the local test server. A user's page lists their covers, and
 * picking one opens the audio or MV playback screen. The tests check the cover's comments, the
 * phone's pause command, back-key handling, and the MV's lyrics and names. setUp makes every song
 * file a minute long for Robolectric's player, and tearDown drops the command dispatcher's link
 * and stops the server. openCover gives the playback intent of a cover chosen on a page, and press
 * sends a whole key press and then drains the main looper.
 */
package com.iflytek.aichang.tv.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import com.iflytek.aichang.tv.IdRes;
import com.iflytek.aichang.tv.TestServer;
import com.iflytek.aichang.tv.componet.CommandDispatcher;
import com.iflytek.aichang.tv.model.CommentsEntity;
import com.iflytek.aichang.tv.model.CoverEntity;
import com.iflytek.aichang.tv.model.KtvData;
import com.iflytek.aichang.tv.model.TV2Mobile;
import com.iflytek.challenge.widget.lyrics.ViewLyrics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import tv.pelbevex.server.ContentServer;

/** A user's page lists their covers; one plays back with its comments crossing the screen. */
@RunWith(RobolectricTestRunner.class)
public class PlayBackTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // Robolectric's shadow player needs media info for each data source; this answers every
        // source with a 60000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @After
    public void tearDown() {
        // Without clearing, the link set in the pause test would keep appending that test's phone
        // messages after it ended.
        CommandDispatcher.getInstance().setLink(null);
        ContentServer.stop();
    }

    @Test
    public void aUsersCoverPlaysBackWithItsComments() throws Exception {
        Intent page = new Intent().putExtra("ucid", "A2002").putExtra("avatar", "").putExtra("nickname", "Mei");
        Activity other = Robolectric.buildActivity(OtherPagerActivity.class, page).setup().get();
        final ListView covers = (ListView) other.findViewById(IdRes.my_cover_list);
        // User A2002 has two covers on the test server; polling goes on until both rows have
        // arrived.
        SingingTest.waitFor(() -> covers.getCount() == 2);
        // newest first
        CoverEntity newest = (CoverEntity) covers.getAdapter().getItem(0);
        assertEquals("8002", newest.coverid);
        assertEquals("20261202200000", newest.createdtime);

        // Position 1 is the second row, the older cover, so the started intent must carry cover
        // 8001 in its EntityParams extra.
        covers.performItemClick(covers, 1, 1);
        Intent play = shadowOf(other).getNextStartedActivity();
        assertEquals(PlayBackAudioActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("8001", ((CoverEntity) play.getSerializableExtra("EntityParams")).coverid);

        final PlayBackAudioActivity playBack = Robolectric.buildActivity(PlayBackAudioActivity.class, play).setup().get();
        // comments stays null until the server's answer has been handled, so its being set marks
        // the load as done.
        SingingTest.waitFor(() -> playBack.comments != null);
        List<String> said = new ArrayList<String>();
        for (CommentsEntity c : playBack.comments) said.add(c.content);
        // The comments must keep the server's order; the list's toString joins them as "[first,
        // second]".
        assertEquals("[Lovely voice!, Sing it again]", said.toString());
        assertEquals(View.VISIBLE, playBack.findViewById(IdRes.sv_danmaku).getVisibility());
    }

    @Test
    public void thePhonesPauseCommandPausesTheCover() throws Exception {
        // a new process's channel: no screen of an earlier test still takes the commands
        CommandDispatcher.getInstance().stop();
        CommandDispatcher.getInstance().start();
        List<String> toPhone = new ArrayList<String>();
        // toPhone::add turns the link into a collector, so every message the dispatcher sends
        // toward the phone is appended to the list as a JSON string.
        CommandDispatcher.getInstance().setLink(toPhone::add);
        final PlayBackAudioActivity playBack = Robolectric.buildActivity(PlayBackAudioActivity.class, openCover("A2002", 0)).setup().get();
        // The command is sent only once the player is prepared and playing, so the pause has
        // something to stop.
        SingingTest.waitFor(() -> playBack.isPrepared && playBack.player.isPlaying());

        CommandDispatcher.getInstance().receive("{\"cmd\":\"pause_challenge\"}");
        // No looper is idled between receive and this check, so the pause must take effect within
        // the receive call itself.
        assertFalse(playBack.player.isPlaying());
        // the phone is told: playback, paused
        KtvData.STATE told = new Gson().fromJson(toPhone.get(toPhone.size() - 1), TV2Mobile.class).getState();
        assertEquals(KtvData.Value.mode_playback, told.mode);
        assertEquals(1, told.isPause);
    }

    @Test
    public void backHidesTheControlsAndThenLeaves() throws Exception {
        final PlayBackAudioActivity playBack = Robolectric.buildActivity(PlayBackAudioActivity.class, openCover("A2002", 1)).setup().get();
        final View controls = playBack.findViewById(IdRes.play_operate_bar);
        // The controls show on their own at first; the first back must only hide them, and only
        // the second may finish the screen.
        SingingTest.waitFor(() -> controls.getVisibility() == View.VISIBLE);
        press(playBack, KeyEvent.KEYCODE_BACK);
        SingingTest.waitFor(() -> controls.getVisibility() != View.VISIBLE);
        assertFalse(playBack.isFinishing());
        press(playBack, KeyEvent.KEYCODE_BACK);
        assertTrue(playBack.isFinishing());
    }

    @Test
    public void aCoverOfAVideoSongPlaysAsMvWithItsDetailsAndLyrics() throws Exception {
        Intent play = openCover("A2003", 0);
        assertEquals(PlayBackMVActivity.class.getName(), play.getComponent().getClassName());
        final PlayBackMVActivity mv = Robolectric.buildActivity(PlayBackMVActivity.class, play).setup().get();
        // the MV is downloaded and handed to the video view, which the device's decoder prepares
        SingingTest.waitFor(() -> shadowOf(mv.videoView).getVideoPath() != null);
        // Robolectric's video view does not prepare by itself, so the test calls its prepared
        // listener directly, as a device's decoder would once ready.
        shadowOf(mv.videoView).getOnPreparedListener().onPrepared(new MediaPlayer());
        SingingTest.waitFor(() -> mv.videoView.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11)); // the intro
        assertEquals(0, ((ViewLyrics) mv.findViewById(IdRes.song_record_lyrics_view)).getController().getCurrentLine());
        // Both names are the test server's data for this cover of user A2003.
        assertEquals("Gwen Ash", ((TextView) mv.findViewById(IdRes.current_singer_name)).getText().toString());
        assertEquals("Tao", ((TextView) mv.findViewById(IdRes.other_pager_name)).getText().toString());
    }

    /** The playback intent of a user's cover chosen on their page. */
    private static Intent openCover(String ucid, int position) throws Exception {
        Intent page = new Intent().putExtra("ucid", ucid).putExtra("avatar", "").putExtra("nickname", "");
        Activity other = Robolectric.buildActivity(OtherPagerActivity.class, page).setup().get();
        final ListView covers = (ListView) other.findViewById(IdRes.my_cover_list);
        SingingTest.waitFor(() -> covers.getCount() == 2);
        // position is passed as both the row and its id.
        covers.performItemClick(covers, position, position);
        // The intent is returned unstarted; callers build the playback activity from it.
        return shadowOf(other).getNextStartedActivity();
    }

    private static void press(Activity screen, int key) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        // Idling runs whatever the key handlers posted, so callers see its effect at once.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
