package com.iflytek.ses;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the scoring engines' native libraries (libSesLocalEngine, libSES3DLocalEngine), shared by
 * {@link ShadowSesLocalEngine} and {@code com.iflytek.SES.client.ShadowSES3DLocalEngine}: scores each sentence of the
 * song's LRC lyrics (the data the engine is initialised with) from the samples sung in it (mono 16-bit, 44100 Hz), as
 * they come. A sentence is sung from its line's time for as long as its text takes (0.4 s a character, at least 2 s, and
 * not past the next line), and is scored once the samples pass its end. In 20 ms frames it finds the voiced ones (loud
 * enough, with a pitch, from the zero crossings, that a voice has): the lyric score is the voiced share of the sentence,
 * the rhythm score how early in it the voice came in, the pitch score how steady the pitch stays from frame to frame
 * (within 6 %, a semitone).
 */
public class SentenceScorer {

    public static final int SAMPLE_RATE = 44100;
    private static final int FRAME = SAMPLE_RATE / 50;
    private static final long CHARACTER_MS = 400;
    private static final long SHORTEST_MS = 2000;
    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?\\]");

    /** A sentence's scores: index, total, pitch, lyric, rhythm. */
    public static final class Score {
        public final int index;
        public final float total;
        public final float pitch;
        public final float lyric;
        public final float rhythm;

        Score(int index, float pitch, float lyric, float rhythm) {
            this.index = index;
            this.pitch = pitch;
            this.lyric = lyric;
            this.rhythm = rhythm;
            this.total = Math.round((pitch + lyric + rhythm) / 3 * 10) / 10f;
        }
    }

    private final List<long[]> sentences = new ArrayList<>(); // begin ms, end ms
    private long samples;
    private int sentence;
    private final short[] frame = new short[FRAME];
    private int framed;
    private int frames;
    private int onset = -1;
    private int voiced;
    private int steady;
    private int pairs;
    private double lastPitch;

    /** The engine's song data: LRC text. */
    public SentenceScorer(String lyrics) {
        List<long[]> lines = new ArrayList<>();
        for (String line : lyrics.split("\n")) {
            Matcher m = TIME_TAG.matcher(line);
            int end = 0;
            List<Long> times = new ArrayList<>();
            while (m.find() && m.start() == end) {
                String fraction = m.group(3) == null ? "0" : m.group(3);
                times.add((Long.parseLong(m.group(1)) * 60 + Long.parseLong(m.group(2))) * 1000
                        + Math.round(Long.parseLong(fraction) * Math.pow(10, 3 - fraction.length())));
                end = m.end();
            }
            String text = line.substring(end).replaceAll("\\s", "");
            for (long time : times) {
                lines.add(new long[] {time, time + Math.max(SHORTEST_MS, text.length() * CHARACTER_MS)});
            }
        }
        lines.sort((a, b) -> Long.compare(a[0], b[0]));
        for (int i = 0; i < lines.size(); i++) {
            long[] s = lines.get(i);
            if (i + 1 < lines.size()) {
                s[1] = Math.min(s[1], lines.get(i + 1)[0]);
            }
            sentences.add(s);
        }
    }

    public boolean hasSentences() {
        return !sentences.isEmpty();
    }

    /** Takes len samples of buf; the sentences they complete. */
    public List<Score> process(short[] buf, int len) {
        List<Score> done = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            long ms = samples++ * 1000 / SAMPLE_RATE;
            while (sentence < sentences.size() && ms >= sentences.get(sentence)[1]) {
                sentence++;
                done.add(score());
            }
            if (sentence < sentences.size() && ms >= sentences.get(sentence)[0]) {
                frame[framed++] = buf[i];
                if (framed == FRAME) {
                    addFrame();
                    framed = 0;
                }
            }
        }
        return done;
    }

    private void addFrame() {
        double energy = 0;
        int crossings = 0;
        int first = -1;
        int last = -1;
        for (int i = 0; i < FRAME; i++) {
            energy += (double) frame[i] * frame[i];
            if (i > 0 && (frame[i - 1] < 0) != (frame[i] < 0)) {
                crossings++;
                first = first < 0 ? i : first;
                last = i;
            }
        }
        double rms = Math.sqrt(energy / FRAME);
        // half a period between crossings: the pitch over the span from the first crossing to the last
        double pitch = crossings < 2 ? 0 : (crossings - 1) * (double) SAMPLE_RATE / (2 * (last - first));
        frames++;
        if (rms > 300 && pitch >= 80 && pitch <= 1000) {
            onset = onset < 0 ? frames - 1 : onset;
            voiced++;
            if (lastPitch > 0) {
                pairs++;
                steady += Math.abs(pitch - lastPitch) <= lastPitch * 0.06 ? 1 : 0;
            }
            lastPitch = pitch;
        } else {
            lastPitch = 0;
        }
    }

    private Score score() {
        int index = sentence - 1;
        float lyric = frames == 0 ? 0 : 100f * voiced / frames;
        float rhythm = onset < 0 ? 0 : 100f * (frames - onset) / frames;
        float pitch = pairs == 0 ? 0 : 100f * steady / pairs;
        frames = voiced = steady = pairs = 0;
        framed = 0;
        onset = -1;
        lastPitch = 0;
        return new Score(index, pitch, lyric, rhythm);
    }
}
