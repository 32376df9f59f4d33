package com.iflytek.challenge.oneevaluation;

import com.iflytek.challenge.control.ScoreStateListener;
import com.iflytek.challenge.ses.ScoreResult;

/**
 * The evaluator's results: the song's lyrics are loaded and playing, each sentence's score, the
 * recording has ended.
 */
public interface EvaluationCallback extends ScoreStateListener {
    void onSongEnded();

    void onSentenceScore(int seq, float score, ScoreResult scoreResult);

    void onRecordFinished();
}
