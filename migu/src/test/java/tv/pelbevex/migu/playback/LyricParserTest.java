/*
 * Each test builds a LyricParser from LRC text and reads its lines by index and by time. The tests
 * cover tags out of order, text with no tags, and one text under two tags.
 */
package tv.pelbevex.migu.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The lyrics the player shows: timed lines in start order, each running until the next one starts. */
@RunWith(RobolectricTestRunner.class)
public class LyricParserTest {

    @Test
    public void timedLinesAreSortedAndFollowEachOther() {
        // The ti and ar header tags yield no lines, so three timed lines remain.
        LyricParser parser = new LyricParser("song", "singer",
                "[ti:Title][ar:Artist]\n[00:04.50]second\n[00:01.00]first\n[00:09]third");
        assertEquals(3, parser.getLineCount());
        assertEquals("first", parser.getLine(0).getText());
        // 4499 is the next line's start of 4500 minus one. A line ends a millisecond before the
        // following one begins.
        assertEquals(4499, parser.getLine(0).endTime);
        assertEquals("second", parser.getLineAtTime(5000).getText());
        // 60000 is past the last start of 9000, and the last line still answers.
        assertEquals("third", parser.getLineAtTime(60000).getText());
        // 500 comes before the first start of 1000, so no line matches.
        assertNull(parser.getLineAtTime(500));
    }

    @Test
    public void textWithoutTimeTagsGivesOnePlaceholderLine() {
        LyricParser parser = new LyricParser("song", "singer", "no tags here");
        assertEquals(1, parser.getLineCount());
        // With only the placeholder line, any time maps to index 0.
        assertEquals(0, parser.findLineIndex(123456));
        assertFalse(parser.getLine(0).getText().isEmpty());
    }

    @Test
    public void oneTextWithTwoTagsShowsAtBothTimes() {
        // Null song and singer names are accepted. Two tags on one text give two lines, starting
        // at 1000 and 5000.
        LyricParser parser = new LyricParser(null, null, "[00:01][00:05]x");
        assertEquals(2, parser.getLineCount());
        assertEquals(1000, parser.getLine(0).startTime);
        assertEquals("x", parser.getLineAtTime(5000).getText());
        assertTrue(parser.getLine(1).containsTime(5000));
    }
}
