package com.iflytek.challenge.lyrics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads LRC lyrics: lines tagged [mm:ss.xx] (several tags repeat a line), in time order; tags like
 * [ti:...] are skipped. A line with text is one word lasting until the next line begins (the last
 * one has no length); a line without text has no words.
 */
public class LyricsParser {

    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?\\]");

    public ArrayList<LyricLine> parse(Reader reader) {
        TreeMap<Long, String> timed = new TreeMap<Long, String>();
        BufferedReader in = new BufferedReader(reader);
        try {
            String line;
            while ((line = in.readLine()) != null) {
                Matcher m = TIME_TAG.matcher(line);
                int end = 0;
                ArrayList<Long> times = new ArrayList<Long>();
                while (m.find() && m.start() == end) {
                    times.add(toMillis(m));
                    end = m.end();
                }
                String text = line.substring(end).trim();
                for (Long time : times) {
                    timed.put(time, text);
                }
            }
        } catch (IOException e) {
            // What was read so far is kept.
        }

        ArrayList<LyricLine> lines = new ArrayList<LyricLine>(timed.size());
        Long[] begins = timed.keySet().toArray(new Long[0]);
        int i = 0;
        for (Map.Entry<Long, String> entry : timed.entrySet()) {
            LyricLine lyricLine = new LyricLine(entry.getValue());
            if (entry.getValue().length() > 0) {
                long begin = entry.getKey();
                long endTime = i + 1 < begins.length ? begins[i + 1] : begin;
                lyricLine.addWord(new LyricLine.Word(begin, endTime));
            }
            lines.add(lyricLine);
            i++;
        }
        return lines;
    }

    private static long toMillis(Matcher m) {
        long ms = (Long.parseLong(m.group(1)) * 60 + Long.parseLong(m.group(2))) * 1000;
        String fraction = m.group(3);
        if (fraction != null) {
            // Hundredths ("05") or thousandths ("050").
            ms += Math.round(Long.parseLong(fraction) * Math.pow(10, 3 - fraction.length()));
        }
        return ms;
    }
}
