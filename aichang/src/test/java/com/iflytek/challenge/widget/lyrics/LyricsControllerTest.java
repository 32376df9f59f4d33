/*
 * Robolectric tests of lyric parsing and of LyricsController following a ChallengePlayer. The LRC
 * text is parsed into time-ordered lines and handed to the controller, and the player runs a
 * registered 10000 ms song. The test then advances the main-looper clock and checks the current
 * line while playing and while paused.
 */
package com.iflytek.challenge.widget.lyrics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.iflytek.challenge.lyrics.LyricLine;
import com.iflytek.challenge.lyrics.LyricsParser;
import com.iflytek.challenge.player.ChallengePlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.StringReader;
import java.time.Duration;
import java.util.List;

/** The lyrics follow the song player's position. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LyricsControllerTest {

    /**
     * The title tag yields no line, the stamps are out of order, and the last entry carries two
     * stamps. Parsing gives four lines: "one" at 500, "two" at 2000, "three" at 4000 and "two" at
     * 6000.
     */
    static final String LRC = "[ti:Song]\n[00:04.00]three\n[00:00.50]one\n[00:02.00][00:06.00]two\n";

    @Test
    public void currentLineFollowsThePlayersPosition() throws Exception {
        String path = "/sdcard/song.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(10000, 0));
        ChallengePlayer player = new ChallengePlayer();
        player.setDataSource(path);
        player.prepareAsync();
        shadowOf(Looper.getMainLooper()).idle();

        Context context = RuntimeEnvironment.getApplication();
        LyricsController controller = new LyricsController(new View(context));
        new LyricsView(context, controller, false);
        List<LyricLine> lines = new LyricsParser().parse(new StringReader(LRC));
        controller.setLyrics(lines);
        controller.attachPlayer(player);
        controller.reset();
        controller.start();
        player.start();

        shadowOf(Looper.getMainLooper()).idle();
        // At about 0 ms the first line, at 500 ms, has not begun, so the current line is -1.
        assertEquals(-1, controller.getCurrentLine());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // At 2500 ms the position lies between 2000 and 4000, which selects index 1.
        assertEquals("two", lines.get(controller.getCurrentLine()).getText());

        // Paused, the lyrics hold their line.
        player.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals("two", lines.get(controller.getCurrentLine()).getText());

        player.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        // Another 4000 ms of playback brings the position to about 6500 ms, past the second "two"
        // at index 3.
        assertEquals(3, controller.getCurrentLine());
        assertEquals(6000, lines.get(3).getWord(0).getBeginTime());
    }

    @Test
    public void parserOrdersLinesByTimeAndTimesEachByTheNext() {
        List<LyricLine> lines = new LyricsParser().parse(new StringReader(LRC));
        assertEquals(4, lines.size());
        assertEquals("one", lines.get(0).getText());
        assertEquals(500, lines.get(0).getWord(0).getBeginTime());
        // Each line ends where the next begins: "one" runs 500–2000 and "three" runs 4000–6000.
        assertEquals(2000, lines.get(0).getWord(0).getEndTime());
        assertEquals("three", lines.get(2).getText());
        assertEquals(6000, lines.get(2).getWord(0).getEndTime());
    }
}
