package com.iflytek.aichang.tv.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioRecord;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.aichang.tv.IdRes;
import com.iflytek.aichang.tv.R;
import com.iflytek.aichang.tv.TestServer;
import com.iflytek.aichang.tv.common.AppPaths;
import com.iflytek.aichang.tv.componet.AppDataManager;
import com.iflytek.aichang.tv.componet.CommandDispatcher;
import com.iflytek.aichang.tv.controller.Cover.UploadBackService;
import com.iflytek.aichang.tv.controller.PlayQueueManager;
import com.iflytek.aichang.tv.model.AccessUserInfo;
import com.iflytek.aichang.tv.model.CoverItem;
import com.iflytek.aichang.tv.model.SongEntity;
import com.iflytek.challenge.widget.lyrics.LyricsController;
import com.iflytek.challenge.widget.lyrics.ViewLyrics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import tv.pelbevex.server.ContentServer;
import tv.pelbevex.starter.Microphone;

/** A queued song sung on the singing screen against stubs/server: its lyrics, its end, and the purchase check. */
@RunWith(RobolectricTestRunner.class)
public class SingingTest {

    /** A minute of a voice at 44100 Hz: a tone of the given pitches, each held for the time given, in turn. */
    public static short[] voice(int holdMs, double... pitches) {
        short[] samples = new short[44100 * 60];
        double phase = 0;
        for (int i = 0; i < samples.length; i++) {
            phase += 2 * Math.PI * pitches[i / (44100 * holdMs / 1000) % pitches.length] / 44100;
            samples[i] = (short) (Math.sin(phase) * 6000);
        }
        return samples;
    }

    /** A microphone that gives nothing: the take stays too short to keep, so the song's end goes on to the next. */
    static void noMicrophone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                return AudioRecord.ERROR_INVALID_OPERATION;
            }
        });
    }

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        Microphone.use(voice(1000, 220), 44100);
        // the player's stand-in knows no media: every song file lasts a minute
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @After
    public void tearDown() {
        // a singing screen holds the uploads back until it is gone, and takes the phone's commands while in front
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        AppDataManager.getInstance().release();
        PlayQueueManager.getInstance().logout();
        ContentServer.stop();
    }

    /** The queue screen in front, the song ordered and started as the program does; the singing screen it opens. */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    ActivityController<OrdinaryAudioChallengeActivity> sing(String resourceno) {
        SongEntity song = new SongEntity();
        song.resourceno = resourceno;
        song.resourcetype = "1";
        AppDataManager.getInstance().orderSong(song);
        // the remote's F1 sings the queue
        Activity queue = Robolectric.buildActivity(PlayListActivity.class).setup().get();
        queue.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F1));
        Intent intent = shadowOf(queue).getNextStartedActivity();
        assertEquals(OrdinaryAudioChallengeActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<OrdinaryAudioChallengeActivity> screen = Robolectric.buildActivity(OrdinaryAudioChallengeActivity.class, intent).setup();
        screens.add(screen);
        return screen;
    }

    /**
     * How long the tests wait, in wall-clock time, for the server's answers and the app's threads: generously, so that
     * a loaded machine is no failure.
     */
    public static final long WAIT_MS = 60000;

    public static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + WAIT_MS;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Runs the clock on in small steps until the microphone is recorded: the take grows. */
    public static void waitForTheTake() throws Exception {
        File take = new File(AppPaths.cacheDir + "sound.aac");
        long length = take.length();
        long end = System.currentTimeMillis() + WAIT_MS;
        while (take.length() == length) {
            assertTrue("not recording", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** Sings the song to its end; the intent of the result page it opens. */
    static Intent singToTheEnd(Activity screen) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        waitFor(screen::isFinishing);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void aQueuedSongIsSungWithItsLyricsAndEndsOnTheResultPage() throws Exception {
        final OrdinaryAudioChallengeActivity screen = sing("1001").get();
        final LyricsController lyrics = ((ViewLyrics) screen.findViewById(IdRes.song_record_lyrics_view)).getController();
        // downloaded from the server, then played: its first line after a 10 s intro, counted down to
        waitFor(() -> screen.evaluator.getPlayer() != null && screen.evaluator.getPlayer().isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(View.VISIBLE, screen.findViewById(IdRes.numbgImg).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(0, lyrics.getCurrentLine());
        waitForTheTake();
        // the first line, sung into the microphone, is scored once its words are through
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> screen.findViewById(IdRes.three_score_layout).getVisibility() == View.VISIBLE);
        // four lines over the song's 173 s after the intro: the second begins at 53 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(38));
        assertEquals(1, lyrics.getCurrentLine());

        Intent result = singToTheEnd(screen);
        assertEquals(SingResultActivity.class.getName(), result.getComponent().getClassName());
        CoverItem cover = (CoverItem) result.getSerializableExtra("flag_sing_result");
        assertEquals("1001", cover.getCoverEntity().resourceno);
        assertEquals("1", cover.getCoverEntity().status);
        assertTrue(cover.getmTotalScore() > 0);
        // the take, recorded as AAC in ADTS frames
        byte[] take = Files.readAllBytes(new File(cover.getmCoverLocalPath()).toPath());
        assertTrue(take.length >= 40000);
        assertEquals(0xFFF1, (take[0] & 0xFF) << 8 | take[1] & 0xFF);

        // the result page: score, stars and remark
        ActivityController<SingResultActivity> resultPage = Robolectric.buildActivity(SingResultActivity.class, result).setup();
        screens.add(resultPage);
        Activity page = resultPage.get();
        TextView remark = (TextView) page.findViewById(IdRes.tv_sing_remark);
        assertEquals(View.VISIBLE, remark.getVisibility());
        assertTrue(remark.getText().length() > 0);
        assertEquals(View.VISIBLE, page.findViewById(IdRes.socre_star_flag).getVisibility());
        // saving needs an account: nobody is logged in, so the login screen is asked for
        page.findViewById(IdRes.btn_save).performClick();
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals(UserCenterLoginActivity.class.getName(), login.getComponent().getClassName());

        // logged in there by a texted code, the take is saved and uploaded, and the server lists it as the user's
        Activity loginScreen = Robolectric.buildActivity(UserCenterLoginActivity.class, login).setup().get();
        ((TextView) loginScreen.findViewById(IdRes.ed_enterphone)).setText("13800000007");
        loginScreen.findViewById(IdRes.btn_getcode).performClick();
        waitFor(() -> "已发送验证码，请查看手机".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) loginScreen.findViewById(IdRes.ed_entercode)).setText("123456");
        loginScreen.findViewById(IdRes.btn_login).performClick();
        waitFor(loginScreen::isFinishing);
        shadowOf(page).receiveResult(login, shadowOf(loginScreen).getResultCode(), null);
        screens.get(0).destroy(); // the finished singing screen goes, as the system has it
        screens.clear();
        page.findViewById(IdRes.btn_save).performClick();
        for (Intent started; (started = shadowOf(page).getNextStartedService()) != null; ) {
            Robolectric.buildService(UploadBackService.class, started).create().startCommand(0, 1);
        }
        final Activity mine = Robolectric.buildActivity(MyPagerActivity.class).setup().get();
        waitFor(() -> ((ListView) mine.findViewById(IdRes.my_cover_list)).getCount() == 1);
    }

    @Test
    public void aQueuedVideoSongOpensTheMvScreenAndPlays() throws Exception {
        SongEntity song = new SongEntity();
        song.resourceno = "1023";
        song.resourcetype = "2";
        AppDataManager.getInstance().orderSong(song);
        Activity queue = Robolectric.buildActivity(PlayListActivity.class).setup().get();
        assertTrue(ActivityJump.startCurrentChallenge());
        Intent intent = shadowOf(queue).getNextStartedActivity();
        assertEquals(OrdinaryMvChallengeActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<OrdinaryMvChallengeActivity> controller = Robolectric.buildActivity(OrdinaryMvChallengeActivity.class, intent).setup();
        screens.add(controller);
        final OrdinaryMvChallengeActivity screen = controller.get();

        // the video's surface comes up as on a device; the song is downloaded from the server and played on it
        SurfaceView surface = (SurfaceView) screen.findViewById(IdRes.mv_appreciate_videoView);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        waitFor(() -> screen.evaluator.getPlayer() != null && screen.evaluator.getPlayer().isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, surface.getVisibility());
    }

    @Test
    public void theSongPausesFromItsBarAndTheNextKeyGoesOnToTheNextSong() throws Exception {
        SongEntity first = new SongEntity();
        first.resourceno = "1002";
        first.resourcetype = "1";
        AppDataManager.getInstance().orderSong(first);
        noMicrophone();
        final OrdinaryAudioChallengeActivity screen = sing("1001").get();
        final LyricsController lyrics = ((ViewLyrics) screen.findViewById(IdRes.song_record_lyrics_view)).getController();
        waitFor(() -> screen.evaluator.getPlayer() != null && screen.evaluator.getPlayer().isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11)); // the intro
        assertEquals(0, lyrics.getCurrentLine());

        // OK brings up the bar; its pause button pauses the song, again resumes it
        screen.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals(View.VISIBLE, screen.findViewById(IdRes.play_operate_bar).getVisibility());
        screen.findViewById(IdRes.play_pause).performClick();
        assertTrue(screen.evaluator.getPlayer().isPaused());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        assertEquals(0, lyrics.getCurrentLine());
        TextView time = (TextView) screen.findViewById(IdRes.play_time);
        String pausedAt = time.getText().toString();
        screen.findViewById(IdRes.play_pause).performClick();
        assertTrue(screen.evaluator.getPlayer().isPlaying());
        // the bar's play time goes on from where it stood
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotEquals(pausedAt, time.getText().toString());

        // the next key ends this song, unsaved, and sings the next in the queue
        screen.onKeyDown(KeyEvent.KEYCODE_F1, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F1));
        assertTrue(screen.isFinishing());
        assertEquals("1001", AppDataManager.getInstance().getCurrentSong().resourceno);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrdinaryAudioChallengeActivity.class.getName(), intent.getComponent().getClassName());
    }

    static String queued(ListView rows, int row) {
        return ((SongEntity) rows.getAdapter().getItem(row)).resourceno;
    }

    @Test
    public void theQueueShufflesAndItsOverlayMovesASongUpAndDeletesOne() throws Exception {
        for (String no : new String[] {"1002", "1004"}) {
            SongEntity song = new SongEntity();
            song.resourceno = no;
            song.resourcetype = "1";
            AppDataManager.getInstance().orderSong(song);
        }
        // the queue screen shuffles: of two songs, the other comes first
        Activity queue = Robolectric.buildActivity(PlayListActivity.class).setup().get();
        queue.findViewById(IdRes.btn_randomlist).performClick();
        assertEquals("1004", queued((ListView) queue.findViewById(IdRes.palylist_listview), 0));

        // on the singing screen the bar opens the queue: the last song moves up, next to the one sung; then one is deleted
        OrdinaryAudioChallengeActivity screen = sing("1001").get();
        waitFor(() -> screen.evaluator != null && screen.evaluator.getPlayer().isPlaying());
        screen.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        screen.findViewById(IdRes.switch_play_list).performClick();
        ListView rows = (ListView) screen.findViewById(IdRes.lv_play_list);
        assertEquals(View.VISIBLE, screen.findViewById(IdRes.plv_playlist).getVisibility());
        rows.performItemClick(rows, 2, 2);
        assertEquals("[1004, 1001, 1002]", Arrays.asList(queued(rows, 0), queued(rows, 1), queued(rows, 2)).toString());
        rows.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        rows.performItemClick(rows, 2, 2);
        assertEquals(2, rows.getCount());
        assertEquals("1001", queued(rows, 1));
    }

    @Test
    public void thePhonesNextCommandGoesOnToTheNextSong() throws Exception {
        // a new process's channel: no screen of an earlier test still takes the commands
        CommandDispatcher.getInstance().stop();
        CommandDispatcher.getInstance().start();
        noMicrophone();
        SongEntity first = new SongEntity();
        first.resourceno = "1002";
        first.resourcetype = "1";
        AppDataManager.getInstance().orderSong(first);
        final OrdinaryAudioChallengeActivity screen = sing("1001").get();
        waitFor(() -> screen.evaluator.getPlayer() != null && screen.evaluator.getPlayer().isPlaying());

        CommandDispatcher.getInstance().receive("{\"cmd\":\"next\"}");
        assertTrue(screen.isFinishing());
        assertEquals("1001", AppDataManager.getInstance().getCurrentSong().resourceno);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrdinaryAudioChallengeActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void aSongFromThePhoneIsQueuedOnTheSongPickerAndWhileSinging() throws Exception {
        // a new process's channel: no screen of an earlier test still takes the commands
        CommandDispatcher.getInstance().stop();
        CommandDispatcher.getInstance().start();
        screens.add(Robolectric.buildActivity(ChooseSongActivity.class).setup());
        CommandDispatcher.getInstance().receive("{\"cmd\":\"addsong\",\"params\":\"{\\\"resourceno\\\":\\\"1002\\\",\\\"resourcetype\\\":\\\"1\\\"}\"}");
        final OrdinaryAudioChallengeActivity screen = sing("1001").get();
        waitFor(() -> screen.evaluator.getPlayer() != null && screen.evaluator.getPlayer().isPlaying());

        CommandDispatcher.getInstance().receive("{\"cmd\":\"addsong\",\"params\":\"{\\\"resourceno\\\":\\\"1004\\\",\\\"resourcetype\\\":\\\"1\\\"}\"}");
        List<String> queue = new ArrayList<>();
        for (SongEntity song : AppDataManager.getInstance().getSongList()) queue.add(song.resourceno);
        assertEquals("[1002, 1001, 1004]", queue.toString());
    }

    @Test
    public void aMemberSongAsksToBeOrderedAndStaysUnpaid() throws Exception {
        AccessUserInfo user = new AccessUserInfo();
        user.ucid = "A2001";
        PlayQueueManager.getInstance().setUserInfo(user);
        Activity screen = sing("1003").get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog order = ShadowDialog.getLatestDialog();
        assertEquals("A member song: order the karaoke package to sing it",
                ((TextView) order.findViewById(R.id.dlg_content)).getText().toString());

        order.findViewById(R.id.ok_btn).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("not paid"));
        // unpaid: the prompt stays and nothing is played
        assertTrue(order.isShowing());
        LyricsController lyrics = ((ViewLyrics) screen.findViewById(IdRes.song_record_lyrics_view)).getController();
        assertEquals(-1, lyrics.getCurrentLine());

        order.findViewById(R.id.cancel_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }
}
