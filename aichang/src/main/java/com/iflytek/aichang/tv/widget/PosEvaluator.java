package com.iflytek.aichang.tv.widget;

import android.animation.TypeEvaluator;

/**
 * Moves the highlight between two positions: each edge and size goes the same fraction of the way.
 */
class PosEvaluator implements TypeEvaluator<HighlightPosition> {
    final FocusHighlightLayout owner;

    PosEvaluator(FocusHighlightLayout owner) {
        this.owner = owner;
    }

    @Override
    public HighlightPosition evaluate(float fraction, HighlightPosition start, HighlightPosition end) {
        return new HighlightPosition(owner,
                (int) (start.left + (end.left - start.left) * fraction),
                (int) (start.top + (end.top - start.top) * fraction),
                (int) (start.width + (end.width - start.width) * fraction),
                (int) (start.height + (end.height - start.height) * fraction));
    }
}
