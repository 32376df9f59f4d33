package com.iflytek.SES.client;

import android.content.Context;

import com.iflytek.ses.SentenceScorer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the native library libSES3DLocalEngine (README "stubs/"): a Robolectric shadow of
 * {@code com.iflytek.SES.client.SES3DLocalEngine}'s native methods, registered in the app's robolectric.properties for
 * the tests and the start. {@code init} takes the song's lyrics, {@code insertAudioData} scores each sentence its
 * samples complete ({@link SentenceScorer}) and hands the result back through the engine's own {@code OnGet3DSTScore}.
 */
@Implements(className = "com.iflytek.SES.client.SES3DLocalEngine", isInAndroidSdk = false)
public class ShadowSES3DLocalEngine {

    private static SentenceScorer scorer;

    /** No library to load. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static int init(Context context, byte[] configData, int configDataLen, String testParam, int testParamLen) {
        SentenceScorer song = new SentenceScorer(new String(configData, 0, configDataLen, StandardCharsets.UTF_8));
        scorer = song.hasSentences() ? song : null;
        return scorer == null ? -1 : 0;
    }

    @Implementation
    protected static int unInit() {
        scorer = null;
        return 0;
    }

    @Implementation
    protected static int main() {
        return 0;
    }

    @Implementation
    protected static int insertAudioData(short[] audioData, int audioDataLen) throws Exception {
        SentenceScorer song = scorer;
        if (song == null) {
            return -1;
        }
        Class<?> engine = Class.forName("com.iflytek.SES.client.SES3DLocalEngine");
        Class<?> response = Class.forName("com.iflytek.SES.client.ScoreResponse");
        Method score = engine.getDeclaredMethod("OnGet3DSTScore", response);
        score.setAccessible(true);
        for (SentenceScorer.Score s : song.process(audioData, audioDataLen)) {
            Object r = response.getConstructor().newInstance();
            response.getField("sentenceIndex").setInt(r, s.index);
            response.getField("sentenceScore").setFloat(r, s.total);
            response.getField("pitchScore").setFloat(r, s.pitch);
            response.getField("lyricScore").setFloat(r, s.lyric);
            response.getField("rhythmScore").setFloat(r, s.rhythm);
            score.invoke(null, r);
        }
        return 0;
    }
}
