package com.iflytek.challenge.oneevaluation;

/**
 * The evaluator's state: started, information, errors.
 */
public interface EvaluationListener {
    void onEvaluateStarted();

    void onEvaluateInfo(long code, String message);

    void onEvaluateError(String err);
}
