/*
 * Encodes 16-bit mono PCM to AAC through a MediaCodec encoder and writes every encoded frame to
 * the file behind a 7-byte ADTS header. The constructor picks the header's rate index, configures
 * and starts the encoder, then opens the file. write copies samples into input buffers, stamps
 * them from the running sample count and drains output without waiting. close queues end of stream
 * and drains, waiting, until the encoder reports it, then releases the codec and closes the file;
 * write and close are synchronized and share the codec, stream and count.
 */
package com.iflytek.challenge.recorder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Writes recorded mono 16-bit PCM to a file as AAC LC in ADTS frames, through the platform's encoder (MediaCodec
 * "audio/mp4a-latm").
 */
public class AacWriter {

    private static final String MIME = MediaFormat.MIMETYPE_AUDIO_AAC;
    /**
     * Its position in this table is the sampling-frequency index the ADTS header carries.
     */
    private static final int[] RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};
    private static final long TIMEOUT_US = 10000;

    private final MediaCodec codec;
    private final OutputStream out;
    private final int sampleRate;
    private final int rateIndex;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    /**
     * Samples queued so far, used for timestamps: at 44100 Hz, 44100 samples give 1,000,000 µs.
     */
    private long samples;
    /**
     * Set by close; it also stops a write loop still running.
     */
    private boolean closed;

    public AacWriter(File file, int sampleRate) throws IOException {
        this.sampleRate = sampleRate;
        int index = 0;
        // Stops at the match or at the last entry, so a rate not in the table takes index 12;
        // 44100 gives index 4.
        while (index < RATES.length - 1 && RATES[index] != sampleRate) {
            index++;
        }
        rateIndex = index;
        MediaFormat format = MediaFormat.createAudioFormat(MIME, sampleRate, 1);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
        codec = MediaCodec.createEncoderByType(MIME);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
        // The codec is already running here, so a failure opening the file stops and releases it
        // before rethrowing.
        try {
            file.getParentFile().mkdirs();
            out = new BufferedOutputStream(new FileOutputStream(file));
        } catch (IOException | RuntimeException e) {
            codec.stop();
            codec.release();
            throw e;
        }
    }

    /** Encodes len samples of buf. */
    public synchronized void write(short[] buf, int len) throws IOException {
        for (int off = 0; off < len && !closed; ) {
            // When no input buffer frees up within 10 ms, nothing is queued and the loop only
            // drains output, which frees buffers for the next try.
            int index = codec.dequeueInputBuffer(TIMEOUT_US);
            if (index >= 0) {
                ByteBuffer in = codec.getInputBuffer(index);
                in.clear();
                // remaining() is in bytes and each sample takes two, so a 4096-byte buffer takes
                // at most 2048 samples; the rest of buf waits for the next buffer.
                int n = Math.min(len - off, in.remaining() / 2);
                in.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(buf, off, n);
                codec.queueInputBuffer(index, 0, n * 2, samples * 1000000 / sampleRate, 0);
                samples += n;
                off += n;
            }
            // Without this, output buffers fill up and the encoder stops handing out input
            // buffers.
            drain(false);
        }
    }

    /** Ends the stream, writes what the encoder still holds and closes the file. */
    public synchronized void close() throws IOException {
        if (closed) {
            return;
        }
        // Set before the codec calls, so a second close, or one after an exception, returns at
        // once.
        closed = true;
        try {
            int index = codec.dequeueInputBuffer(TIMEOUT_US);
            // If no input buffer frees up in time, no end-of-stream is queued and buffered frames
            // are not written.
            if (index >= 0) {
                codec.queueInputBuffer(index, 0, 0, samples * 1000000 / sampleRate, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                drain(true);
            }
        } finally {
            codec.stop();
            codec.release();
            out.close();
        }
    }

    /** Writes each encoded frame with its ADTS header; at the end, until the encoder hands back the end of stream. */
    private void drain(boolean end) throws IOException {
        // waits counts only empty polls while ending, so the end drain gives up after 100 polls of
        // up to 10 ms each.
        for (int waits = 0; waits < 100; ) {
            int index = codec.dequeueOutputBuffer(info, end ? TIMEOUT_US : 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!end) {
                    // While writing, the first empty poll ends the drain, so write never blocks
                    // here.
                    return;
                }
                waits++;
                continue;
            }
            if (index < 0) {
                continue; // the output format or buffers changed
            }
            // Config buffers are skipped because the ADTS header carries the stream's format
            // itself.
            if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                ByteBuffer frame = codec.getOutputBuffer(index);
                byte[] data = new byte[info.size];
                frame.position(info.offset);
                frame.get(data);
                // The length in the header counts the header too, so a 200-byte frame gives 207.
                out.write(adtsHeader(data.length + 7));
                out.write(data);
            }
            codec.releaseOutputBuffer(index, false);
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                return;
            }
        }
    }

    /** MPEG-4 AAC LC, this rate, one channel, no CRC. */
    private byte[] adtsHeader(int length) {
        // The length fills 13 bits over three bytes: for 207, the fourth byte gets 207 >> 11 = 0
        // in its low bits, the fifth 207 >> 3 = 25, and the sixth (207 & 7) << 5 = 224 ORed with
        // 0x1F.
        return new byte[] {(byte) 0xFF, (byte) 0xF1, (byte) ((1 << 6) | (rateIndex << 2)),
                (byte) ((1 << 6) | (length >> 11)), (byte) (length >> 3), (byte) (((length & 7) << 5) | 0x1F), (byte) 0xFC};
    }
}
