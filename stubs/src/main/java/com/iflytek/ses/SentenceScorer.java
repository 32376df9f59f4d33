package com.iflytek.ses;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the scoring engines' native libraries (libSesLocalEngine, libSES3DLocalEngine), shared by
 * {@link ShadowSesLocalEngine} and {@code com.iflytek.SES.client.ShadowSES3DLocalEngine}: scores each sentence of the
 * song's LRC lyrics (the data the engine is initialised with) from the samples sung in it (mono 16-bit, 44100 Hz), as
 * they come. In 20 ms frames it finds the voiced ones (loud enough, with a pitch, from the zero crossings, that a voice has): the
 * lyric score is how much of the line's text (0.4 s a character) was voiced, the rhythm score how near the voiced share
 * of the sentence is to that, the pitch score how steady the pitch stays from frame to frame (within 6 %, a semitone).
 * A sentence is scored once the samples pass its end (the next line's start; the last lasts as long as the one before).
 */
public class SentenceScorer {

    public static final int SAMPLE_RATE = 44100;
    private static final int FRAME = SAMPLE_RATE / 50;
    private static final long CHARACTER_MS = 400;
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

    private final List<long[]> sentences = new ArrayList<>(); // begin ms, end ms, characters
    private long samples;
    private int sentence;
    private final short[] frame = new short[FRAME];
    private int framed;
    private int frames;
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
                lines.add(new long[] {time, 0, text.length()});
            }
        }
        lines.sort((a, b) -> Long.compare(a[0], b[0]));
        for (int i = 0; i < lines.size(); i++) {
            long[] s = lines.get(i);
            s[1] = i + 1 < lines.size() ? lines.get(i + 1)[0]
                    : s[0] + (i > 0 ? s[0] - lines.get(i - 1)[0] : 5000);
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
                done.add(score(sentences.get(sentence++)));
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

    private Score score(long[] s) {
        int index = sentence - 1;
        double expected = Math.min(1, s[2] * CHARACTER_MS / (double) Math.max(1, s[1] - s[0]));
        double share = frames == 0 ? 0 : voiced / (double) frames;
        float lyric = (float) (expected == 0 ? 100 * (1 - share) : 100 * Math.min(1, share / expected));
        float rhythm = (float) (100 * (1 - Math.abs(share - expected)));
        float pitch = pairs == 0 ? 0 : 100f * steady / pairs;
        frames = voiced = steady = pairs = 0;
        framed = 0;
        lastPitch = 0;
        return new Score(index, pitch, lyric, rhythm);
    }
}
