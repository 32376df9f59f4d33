package com.iflytek.pcm;

/**
 * Resamples 16-bit little-endian mono PCM to 16 kHz for speech input. The native converter is not
 * to be had; this converts in Java by linear interpolation. init/uninit pair around a session and
 * hold nothing here.
 */
public class NativeSampleRateConvert {

    public static void init() {
    }

    public static void uninit() {
    }

    public static byte[] convert22KTo16K(byte[] input, int len) {
        return convert(input, len, 22050);
    }

    public static byte[] convert44KTo16K(byte[] input, int len) {
        return convert(input, len, 44100);
    }

    private static byte[] convert(byte[] input, int len, int fromRate) {
        int inSamples = len / 2;
        int outSamples = (int) ((long) inSamples * 16000 / fromRate);
        byte[] out = new byte[outSamples * 2];
        for (int i = 0; i < outSamples; i++) {
            double pos = (double) i * fromRate / 16000;
            int k = (int) pos;
            double frac = pos - k;
            int a = sample(input, k);
            int b = k + 1 < inSamples ? sample(input, k + 1) : a;
            int v = (int) Math.round(a + (b - a) * frac);
            out[i * 2] = (byte) (v & 0xFF);
            out[i * 2 + 1] = (byte) ((v >> 8) & 0xFF);
        }
        return out;
    }

    private static int sample(byte[] data, int index) {
        return (short) ((data[index * 2] & 0xFF) | (data[index * 2 + 1] << 8));
    }
}
