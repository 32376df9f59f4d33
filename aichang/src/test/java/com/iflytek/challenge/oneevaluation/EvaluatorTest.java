/*
 * Robolectric tests of Evaluator. A Screen fake records every listener and callback event in
 * order. setUp registers a 30000 ms song with ShadowMediaPlayer, writes a two-line LRC file into
 * the cache directory and wires the evaluator to the fake. One test sings the whole song with
 * pause toggles and compares the scores of two voices. The others feed engine results straight
 * into the callbacks and check the volume bounds.
 */
package com.iflytek.challenge.oneevaluation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.iflytek.challenge.player.Player;
import com.iflytek.challenge.ses.ScoreResult;
import com.iflytek.ses.ScoreResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import tv.pelbevex.starter.Microphone;

import com.iflytek.aichang.tv.app.SingingTest;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A song sung through the evaluator: played, its lyrics loaded, each sentence scored by the engine from the microphone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EvaluatorTest {

    /**
     * Fills both listener roles, so the order of lifecycle and score events can be checked in a
     * single list. scoreAllowed stays null until setScoreAllowed is called.
     */
    static class Screen implements EvaluationCallback, EvaluationListener {
        final List<String> events = new ArrayList<String>();
        final List<ScoreResult> scores = new ArrayList<ScoreResult>();
        Boolean scoreAllowed;
        String error;

        public void onEvaluateStarted() { events.add("started"); }
        public void onEvaluateInfo(long code, String message) { events.add("info"); }
        public void onEvaluateError(String err) { error = err; }
        public void setScoreAllowed(boolean allowed) { scoreAllowed = allowed; }
        public void onSongEnded() { events.add("lyrics"); }
        public void onRecordFinished() { events.add("finished"); }

        public void onSentenceScore(int seq, float score, ScoreResult scoreResult) {
            events.add("score " + seq + " " + score);
            scores.add(scoreResult);
        }
    }

    private Evaluator evaluator;
    private Screen screen;

    @Before
    public void setUp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String song = "/sdcard/song.mp3";
        // The MediaInfo arguments give a 30000 ms duration and no preparation delay, so prepare
        // completes as soon as the looper runs.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(30000, 0));
        File lyrics = new File(activity.getCacheDir(), "song.lrc");
        FileWriter w = new FileWriter(lyrics);
        // Two timed lines, which is why getLyricLines is expected to hold exactly two entries.
        w.write("[00:01.00]first\n[00:03.00]second\n");
        w.close();

        screen = new Screen();
        evaluator = new Evaluator(activity);
        evaluator.setEvaluationListener(screen);
        evaluator.setEvaluationCallback(screen);
        // Every setting is applied here, before sing calls prepare and start.
        evaluator.setScoringEnabled(true);
        evaluator.setMusicPath(song);
        evaluator.setLyricFile(lyrics);
        evaluator.setParams(new EvaluationParams());
    }

    /** Sings the song to its end, a voice in the microphone; the screen's events. */
    private void sing(short[] voice) throws Exception {
        // Hands the voice samples and a 44100 sample rate to the microphone before the evaluator
        // starts recording.
        Microphone.use(voice, 44100);
        evaluator.prepare();
        evaluator.start();
        // Runs the posted main-looper tasks so that the prepare and start callbacks are delivered
        // before the wait.
        shadowOf(Looper.getMainLooper()).idle();
        SingingTest.waitForTheTake();
    }

    @Test
    public void eachSentenceIsScoredFromTheMicrophone() throws Exception {
        // Taken before singing so that the same player instance can be checked after pause, resume
        // and release.
        Player player = evaluator.getPlayer();
        sing(SingingTest.voice(1000, 220));
        assertTrue(player.isPlaying());
        assertEquals(2, evaluator.getLyricLines().size());
        // Only "started" and "lyrics" are present before the clock advances, so no sentence has
        // been scored yet.
        assertEquals("[started, lyrics]", screen.events.toString());

        // togglePause returns true when it pauses and false when it resumes.
        assertTrue(evaluator.togglePause());
        assertTrue(player.isPaused());
        assertFalse(evaluator.togglePause());
        assertTrue(player.isPlaying());
        SingingTest.waitForTheTake();

        // the lines at 1 s and 3 s: each scored once the voice has sung past it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Blocks until both sentence scores have arrived from the scoring thread.
        SingingTest.waitFor(() -> screen.scores.size() == 2);
        evaluator.release();
        assertFalse(player.isPlaying());
        assertNull(screen.error);
        // Expected order: 0 started, 1 lyrics, 2 and 3 the sentence scores in sequence, then 4
        // finished after release.
        assertTrue(screen.events.get(2).startsWith("score 0 "));
        assertTrue(screen.events.get(3).startsWith("score 1 "));
        assertEquals("finished", screen.events.get(4));

        // another voice, wavering in pitch, scores otherwise
        List<ScoreResult> steady = new ArrayList<ScoreResult>(screen.scores);
        setUp();
        sing(SingingTest.voice(100, 220, 262, 330));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        SingingTest.waitFor(() -> screen.scores.size() == 2);
        assertTrue(screen.scores.get(0).getTotalScore() < steady.get(0).getTotalScore());
    }

    @Test
    public void engineScoresReachTheCallbackWithTheirParts() {
        // The test maps these arguments to sequence 2, total 87.5, pitch 80, lyric 90 and rhythm
        // 70. The event string prints the float total as 87.5.
        evaluator.onScoredSuccess(new ScoreResponse(0, 2, 0, 87.5f, 80f, 90f, 70f, 0f, 0f));

        assertEquals("[score 2 87.5]", screen.events.toString());
        ScoreResult result = screen.scores.get(0);
        assertEquals(87.5f, result.getTotalScore(), 0f);
        assertEquals(80f, result.getDetail().getPitchScore(), 0f);
        assertEquals(90f, result.getDetail().getLyricScore(), 0f);
        assertEquals(70f, result.getDetail().getRhythmScore(), 0f);

        // Error code 5 reaches the screen as the text "scoring error 5".
        evaluator.onScoredError(5);
        assertEquals("scoring error 5", screen.error);
    }

    @Test
    public void volumeChangesStopAtTheirBounds() {
        // The music volume starts at its upper bound, so increasing returns -1, and one decrease
        // gives 90.
        assertEquals(-1, evaluator.increaseMusicVolume());
        assertEquals(90, evaluator.decreaseMusicVolume());
        // Five decreases bring the mic volume to 0, and a sixth is refused with -1.
        for (int i = 0; i < 5; i++) {
            evaluator.decreaseMicVolume();
        }
        assertEquals(0, evaluator.getMicVolume());
        assertEquals(-1, evaluator.decreaseMicVolume());
    }
}
