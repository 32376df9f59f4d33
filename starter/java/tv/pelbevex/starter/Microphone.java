package tv.pelbevex.starter;

import android.media.AudioRecord;
import android.os.SystemClock;

import org.robolectric.shadows.ShadowAudioRecord;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.WeakHashMap;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * The device's microphone (README "The start"): an {@link AudioRecord} reads a sound's samples through Robolectric's
 * audio-record source, as a microphone gives them, in step with the clock (the looper's time), then silence. The
 * start takes the sound file of the setting {@code -Dstart.microphone=FILE}; a test gives samples.
 */
public final class Microphone implements ShadowAudioRecord.AudioRecordSource {

    /** A sound file (WAV, AIFF or AU) as the microphone. */
    public static void use(File sound) {
        use(() -> AudioSystem.getAudioInputStream(sound));
    }

    /** 16-bit samples at the rate given as the microphone. */
    public static void use(short[] samples, int rate) {
        ByteBuffer bytes = ByteBuffer.allocate(samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        bytes.asShortBuffer().put(samples);
        use(() -> new AudioInputStream(new ByteArrayInputStream(bytes.array()),
                new AudioFormat(rate, 16, 1, true, false), samples.length));
    }

    interface Sound {
        AudioInputStream open() throws Exception;
    }

    private static void use(Sound sound) {
        Map<AudioRecord, Microphone> open = new WeakHashMap<>();
        ShadowAudioRecord.setSourceProvider(record -> {
            synchronized (open) {
                return open.computeIfAbsent(record, r -> new Microphone(sound, r.getSampleRate()));
            }
        });
    }

    private final short[] samples;
    private final int rate;
    private final long start = SystemClock.uptimeMillis();
    private long given;
    private Thread reader;

    private Microphone(Sound sound, int rate) {
        this.rate = rate;
        short[] read;
        try (AudioInputStream in = AudioSystem.getAudioInputStream(new AudioFormat(rate, 16, 1, true, false),
                sound.open())) {
            ByteBuffer bytes = ByteBuffer.wrap(in.readAllBytes()).order(ByteOrder.LITTLE_ENDIAN);
            read = new short[bytes.remaining() / 2];
            bytes.asShortBuffer().get(read);
        } catch (Exception e) {
            throw new IllegalStateException("microphone: " + e, e);
        }
        samples = read;
    }

    @Override
    public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
        long heard = (SystemClock.uptimeMillis() - start) * rate / 1000;
        if (reader != Thread.currentThread()) { // a new recording: what was heard while none read is gone
            reader = Thread.currentThread();
            given = heard;
        }
        long due = heard - given;
        if (due <= 0) {
            try {
                Thread.sleep(10); // the next samples come with the clock
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return 0;
        }
        int n = (int) Math.min(size, due);
        for (int i = 0; i < n; i++) {
            data[offset + i] = given + i < samples.length ? samples[(int) given + i] : 0;
        }
        given += n;
        return n;
    }
}
