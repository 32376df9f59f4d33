/*
 * Parses LRC-style lyric text into LyricLine entries sorted by start time, each lasting until one
 * millisecond before the next line starts. The constructor does all the work: it splits the text
 * so that each bracket tag begins a line and passes each line to parseLyricLine. That method reads
 * title and artist tags and turns timed tags into lines through parseTimeTag; the constructor then
 * sorts the lines and fills in end times. Position lookups scan for the first line whose range
 * holds the position. Empty input, or input with no timed text, yields one placeholder line
 * covering all times.
 */
package tv.pelbevex.migu.playback;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.pelbevex.migu.util.Logger2;

public class LyricParser {
    private String singerName;
    private String songName;
    private ArrayList<LyricLine> lines;
    /**
     * Supplies the tag and level Logger2 uses for the title and artist debug messages.
     */
    private static final Logger2.TagProvider LYRIC_SOURCE = new Logger2.TagProvider() {
        @Override
        public String getTag() {
            return "Lyric";
        }

        @Override
        public int getLevel() {
            return -1;
        }
    };

    /**
     * A line's range is inclusive at both ends. endTime starts at Integer.MAX_VALUE until the
     * constructor lowers it from the next line's start. timeTag holds the bracket text that
     * produced the line, without brackets.
     */
    public static class LyricLine {
        public long startTime;
        public long endTime;
        public String text;
        public String timeTag;

        public LyricLine(String text, long startTime, long endTime) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.text = text;
        }

        public boolean containsTime(long position) {
            return position >= startTime && position <= endTime;
        }

        public String getText() {
            return text;
        }
    }

    private boolean hasTimeTags = false;

    public LyricParser(String songName, String singerName, String text) {

        this.songName = songName;
        this.singerName = singerName;

        lines = new ArrayList<LyricLine>();
        if (TextUtils.isEmpty(text)) {
            // The placeholder spans 0 to Integer.MAX_VALUE, so any position in that range finds
            // it.
            lines.add(new LyricLine(getPlaceholderText(), 0, Integer.MAX_VALUE));
        } else {
            // 每个标签单独成行
            text = text.replace("[", "\r\n[").replace("]\r\n", "]");
            // An IOException is only logged, and lines parsed before it are kept.
            BufferedReader br = new BufferedReader(new StringReader(text));
            try {
                String line;
                while ((line = br.readLine()) != null) {
                    parseLyricLine(line.trim());
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // If every line was dropped, for example text with only title or artist tags, the
            // result falls back to the same placeholder.
            if (lines.size() == 0) {
                lines.add(new LyricLine(getPlaceholderText(), 0, Integer.MAX_VALUE));
            } else {
                hasTimeTags = true;

                // Sorting by startTime puts lines in play order, wherever their tags appeared in
                // the text.
                Collections.sort(lines, new Comparator() {

                    int compareStartTime(LyricLine ll1, LyricLine ll2) {
                        return (int) (ll1.startTime - ll2.startTime);
                    }

                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareStartTime((LyricLine) o1, (LyricLine) o2);
                    }
                });

                int cnt = lines.size();
                for (int i = 0; i < cnt; i++) {
                    LyricLine nextLine = null;
                    if (i + 1 < cnt) {
                        nextLine = lines.get(i + 1);
                    }

                    LyricLine line = lines.get(i);

                    if (nextLine != null) {
                        line.endTime = nextLine.startTime - 1;
                        if (line.endTime < 0) {
                            line.endTime = 0;
                        }
                    }
                }
            }
        }
    }

    private String getPlaceholderText() {
        return "暂无歌词";
    }

    /**
     * Linear scan that returns the first line whose inclusive range holds the position. It returns
     * -1 when none does, such as for a position before the first timed line.
     */
    public int findLineIndex(long position) {
        int cnt = lines.size();
        for (int i = 0; i < cnt; i++) {
            LyricLine line = lines.get(i);
            if (line.containsTime(position)) {
                return i;
            }
        }

        return -1;
    }

    public int getLineCount() {
        return lines.size();
    }

    /**
     * Returns null where findLineIndex gives -1, because getLine rejects out-of-range indexes.
     */
    public LyricLine getLineAtTime(long time) {
        int index = findLineIndex(time);
        return getLine(index);
    }

    public LyricLine getLine(int index) {
        if (index >= 0 && index < lines.size()) {
            return lines.get(index);
        }
        return null;
    }

    private void parseLyricLine(String line) {
        if (null != line && !line.equals("")) {

            // Collects the text between each "[" and the nearest following "]".
            Pattern p = Pattern.compile("(?<=\\[).*?(?=\\])");
            Matcher m = p.matcher(line);
            ArrayList<String> timeTags = new ArrayList<String>();
            int tagLen = 0;

            while (m.find()) {
                String tt = m.group();
                timeTags.add(tt);
                tagLen += tt.length() + 2; // 加上前括号和后括号
            }

            try {
                for (String tag : timeTags) {
                    // Title and artist tags match case-insensitively and overwrite the names
                    // passed to the constructor; the text after the three-character prefix is kept
                    // as is.
                    if (tag.toLowerCase().startsWith("ti:")) {
                        String oldSongName = songName;
                        songName = tag.substring(3);
                        Logger2.logDebug(LYRIC_SOURCE, "Update songname: from, to: " + oldSongName + ", " + songName);
                    } else if (tag.toLowerCase().startsWith("ar:")) {
                        String oldSingerName = singerName;
                        singerName = tag.substring(3);
                        Logger2.logDebug(LYRIC_SOURCE, "Update singname: from, to: " + oldSingerName + ", " + singerName);
                    }
                }
                // The lyric text is whatever follows the summed tag lengths, which assumes the
                // tags sit together at the start of the line; the length check keeps substring in
                // range. Example: "[01:02.50]hello" has tagLen 10 and text "hello".
                String text = line.substring(tagLen > line.length() ? line.length() : tagLen);

                text = text.trim();

                if (!text.equals("")) {
                    for (String tag : timeTags) {

                        long startTime = parseTimeTag(tag);

                        // Tags that parseTimeTag rejects, including ti: and ar: tags, add no line.
                        // Each accepted tag adds its own line with the same text and its own start
                        // time.
                        if (startTime != -1) {
                            LyricLine ll = new LyricLine(text, startTime, Integer.MAX_VALUE);
                            ll.timeTag = tag;
                            lines.add(ll);
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception while handling one line is logged, and only that line is lost.
                e.printStackTrace();
            }
        }
    }

    /**
     * Accepts "mm:ss" or "mm:ss.xx" and returns milliseconds, or -1 for any other part count or
     * non-numeric part. Minutes and seconds are clamped to 0..59, a three-digit fraction is read as
     * milliseconds, and other fractions as hundredths clamped to 0..99. Example: "01:02.50" gives
     * 62*1000 + 500 = 62500, and "01:02.500" also gives 62500.
     */
    private long parseTimeTag(String timeTag) {
        String[] tt = timeTag.split("\\:|\\.");
        long startTime = -1;
        if (tt.length < 2) {
            return startTime;
        }
        if (tt.length == 2) {
            try {
                int minute = Integer.parseInt(tt[0]);
                int second = Integer.parseInt(tt[1]);

                minute = minute < 0 ? 0 : minute;
                second = second < 0 ? 0 : second;

                // Because of the clamping, "75:80" reads as 59 minutes 59 seconds, giving 3599000.
                startTime = (minute > 59 ? 59 : minute) * 60 + (second > 59 ? 59 : second);
                startTime *= 1000;
            } catch (Exception e) {
            }
        } else if (tt.length == 3) {
            try {
                int minute = Integer.parseInt(tt[0]);
                int second = Integer.parseInt(tt[1]);
                int hundredthSecond = Integer.parseInt(tt[2]);

                minute = minute < 0 ? 0 : minute;
                second = second < 0 ? 0 : second;
                hundredthSecond = hundredthSecond < 0 ? 0 : hundredthSecond;

                startTime = (minute > 59 ? 59 : minute) * 60 + (second > 59 ? 59 : second);
                startTime *= 1000;
                // Example: "00:01.5" reads the single digit as 5 hundredths, giving 1050, while
                // "00:01.005" gives 1005.
                startTime += tt[2].length() == 3 ? hundredthSecond : (hundredthSecond > 99 ? 99 : hundredthSecond) * 10;
            } catch (Exception e) {
            }
        }

        return startTime;
    }

    @Override
    public String toString() {
        // Rebuilds LRC-like text from the parsed lines. Placeholder lines have no timeTag, so they
        // print as "[null]".
        StringBuilder sb = new StringBuilder();
        for (LyricLine lyricLine : lines) {
            sb.append("[" + lyricLine.timeTag + "]" + lyricLine.getText() + "\n");
        }
        return sb.toString();
    }
}
