package com.iflytek.challenge.oneevaluation;

/**
 * Settings of one evaluation, handed to {@link Evaluator#setParams(EvaluationParams)}. No setting is
 * read by the callers or the evaluator yet.
 */
public class EvaluationParams {
}
