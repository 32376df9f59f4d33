package com.iflytek.challenge.ses;

import com.iflytek.ses.ScoreResponse;

/**
 * One sentence's score from the scoring engine: its total and the pitch, rhythm and lyric parts.
 */
public class ScoreResult {

    /** The parts of a sentence's score. */
    public class Detail {
        public float getPitchScore() {
            return response.getPitchScore();
        }

        public float getRhythmScore() {
            return response.getRhythmScore();
        }

        public float getLyricScore() {
            return response.getLyricScore();
        }
    }

    private final ScoreResponse response;
    private final Detail detail = new Detail();

    public ScoreResult(ScoreResponse response) {
        this.response = response;
    }

    public float getTotalScore() {
        return response.getSentenceScore();
    }

    public Detail getDetail() {
        return detail;
    }
}
