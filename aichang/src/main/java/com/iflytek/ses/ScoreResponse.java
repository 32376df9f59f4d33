/*
 * Holds the scores for one sentence of a singing evaluation, built by native code through the
 * annotated constructor. Each value is set once there and only read back through the getters, so
 * an instance does not change after native code creates it.
 */
package com.iflytek.ses;

import com.iflytek.ses.annotations.CalledByNative;

public class ScoreResponse {
    /**
     * Native return code for this result, passed through unchanged.
     */
    private int retCode;
    private int sentenceIndex;
    private int sesType;
    private float sentenceScore;
    private float pitchScore;
    private float lyricScore;
    private float rhythmScore;
    private float elecWavScore;
    private float sexScore;

    /**
     * Native code finds this constructor by its JNI signature of three ints then six floats.
     * Adding, removing or reordering parameters would break that lookup, so the native side must
     * change with it.
     */
    @CalledByNative
    public ScoreResponse(int retCode, int sentenceIndex, int sesType, float sentenceScore, float pitchScore,
                         float lyricScore, float rhythmScore, float elecWavScore, float sexScore) {
        this.retCode = retCode;
        this.sentenceIndex = sentenceIndex;
        this.sesType = sesType;
        this.sentenceScore = sentenceScore;
        this.pitchScore = pitchScore;
        this.lyricScore = lyricScore;
        this.rhythmScore = rhythmScore;
        this.elecWavScore = elecWavScore;
        this.sexScore = sexScore;
    }

    public int getRetCode() {
        return retCode;
    }

    public int getSentenceIndex() {
        return sentenceIndex;
    }

    public int getSesType() {
        return sesType;
    }

    public float getSentenceScore() {
        return sentenceScore;
    }

    public float getPitchScore() {
        return pitchScore;
    }

    public float getLyricScore() {
        return lyricScore;
    }

    public float getRhythmScore() {
        return rhythmScore;
    }

    public float getElecWavScore() {
        return elecWavScore;
    }

    public float getSexScore() {
        return sexScore;
    }
}
