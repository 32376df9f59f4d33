package com.iflytek.challenge.control;

/**
 * Told whether the current song may be scored.
 */
public interface ScoreStateListener {
    void setScoreAllowed(boolean allowed);
}
