package com.iflytek.ses;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the native library libSesLocalEngine (README "stubs/"): a Robolectric shadow of
 * {@code com.iflytek.ses.SesLocalEngine}'s native methods, registered in the app's robolectric.properties for the tests
 * and the start. {@code nativeInit} takes the song's lyrics, {@code nativeProcess} scores each sentence its samples
 * complete ({@link SentenceScorer}) and hands the result back through the engine's own {@code onGetScoreSuccess}.
 */
@Implements(className = "com.iflytek.ses.SesLocalEngine", isInAndroidSdk = false)
public class ShadowSesLocalEngine {

    private Object weakThiz;
    private SentenceScorer scorer;

    /** No library to load. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected int nativeInit(Object weakThiz, byte[] buf, int bufLen, String sesServerDir, int srcType) {
        SentenceScorer song = new SentenceScorer(new String(buf, 0, bufLen, StandardCharsets.UTF_8));
        if (!song.hasSentences()) {
            return -1;
        }
        this.weakThiz = weakThiz;
        scorer = song;
        return 0;
    }

    @Implementation
    protected int nativeProcess(short[] buf, int bufLen) throws Exception {
        if (scorer == null) {
            return -1;
        }
        Class<?> engine = Class.forName("com.iflytek.ses.SesLocalEngine");
        Class<?> response = Class.forName("com.iflytek.ses.ScoreResponse");
        Constructor<?> make = response.getConstructor(int.class, int.class, int.class, float.class, float.class,
                float.class, float.class, float.class, float.class);
        Method success = engine.getDeclaredMethod("onGetScoreSuccess", Object.class, response);
        success.setAccessible(true);
        for (SentenceScorer.Score s : scorer.process(buf, bufLen)) {
            success.invoke(null, weakThiz, make.newInstance(0, s.index, 0, s.total, s.pitch, s.lyric, s.rhythm, 0f, 0f));
        }
        return 0;
    }

    @Implementation
    protected void nativeRelease() {
        scorer = null;
    }
}
