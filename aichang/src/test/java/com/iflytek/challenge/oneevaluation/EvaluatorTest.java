package com.iflytek.challenge.oneevaluation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

/** A song sung through the evaluator: played, its lyrics loaded, scored by the engine, or unscored without it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EvaluatorTest {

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
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(30000, 0));
        File lyrics = new File(activity.getCacheDir(), "song.lrc");
        FileWriter w = new FileWriter(lyrics);
        w.write("[00:01.00]first\n[00:03.00]second\n");
        w.close();

        screen = new Screen();
        evaluator = new Evaluator(activity);
        evaluator.setEvaluationListener(screen);
        evaluator.setEvaluationCallback(screen);
        evaluator.setScoringEnabled(true);
        evaluator.setMusicPath(song);
        evaluator.setLyricFile(lyrics);
        evaluator.setParams(new EvaluationParams());
    }

    @Test
    public void withoutTheScoringEngineTheSongPlaysUnscored() throws Exception {
        Player player = evaluator.getPlayer();
        evaluator.prepare();
        evaluator.start();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(player.isPlaying());
        assertEquals(2, evaluator.getLyricLines().size());
        assertEquals(Boolean.FALSE, screen.scoreAllowed);
        assertNotNull(screen.error);
        assertEquals("[started, lyrics]", screen.events.toString());

        assertTrue(evaluator.togglePause());
        assertTrue(player.isPaused());
        assertFalse(evaluator.togglePause());
        assertTrue(player.isPlaying());

        evaluator.release();
        assertFalse(player.isPlaying());
        assertEquals("[started, lyrics, finished]", screen.events.toString());
    }

    @Test
    public void engineScoresReachTheCallbackWithTheirParts() {
        evaluator.onScoredSuccess(new ScoreResponse(0, 2, 0, 87.5f, 80f, 90f, 70f, 0f, 0f));

        assertEquals("[score 2 87.5]", screen.events.toString());
        ScoreResult result = screen.scores.get(0);
        assertEquals(87.5f, result.getTotalScore(), 0f);
        assertEquals(80f, result.getDetail().getPitchScore(), 0f);
        assertEquals(90f, result.getDetail().getLyricScore(), 0f);
        assertEquals(70f, result.getDetail().getRhythmScore(), 0f);

        evaluator.onScoredError(5);
        assertEquals("scoring error 5", screen.error);
    }

    @Test
    public void volumeChangesStopAtTheirBounds() {
        assertEquals(-1, evaluator.increaseMusicVolume());
        assertEquals(90, evaluator.decreaseMusicVolume());
        for (int i = 0; i < 5; i++) {
            evaluator.decreaseMicVolume();
        }
        assertEquals(0, evaluator.getMicVolume());
        assertEquals(-1, evaluator.decreaseMicVolume());
    }
}
