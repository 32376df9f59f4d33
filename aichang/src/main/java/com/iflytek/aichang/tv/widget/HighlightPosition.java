/*
 * Holds the bounds of the focus highlight, which PosEvaluator builds step by step. Equality and
 * the hash use only the four numbers, never the owner, so two positions with the same box count as
 * equal.
 */
package com.iflytek.aichang.tv.widget;

/**
 * Place and size of the focus highlight, in the owner layout's coordinates.
 */
class HighlightPosition {
    final FocusHighlightLayout owner;
    int left;
    int top;
    int width;
    int height;

    HighlightPosition(FocusHighlightLayout owner) {
        this.owner = owner;
    }

    HighlightPosition(FocusHighlightLayout owner, int left, int top, int width, int height) {
        this.owner = owner;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    HighlightPosition(FocusHighlightLayout owner, HighlightPosition other) {
        this(owner, other.left, other.top, other.width, other.height);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof HighlightPosition)) {
            return false;
        }
        HighlightPosition other = (HighlightPosition) obj;
        return left == other.left && top == other.top && width == other.width && height == other.height;
    }

    @Override
    public int hashCode() {
        // This is the usual multiply-by-31 hash; for example, 1,2,3,4 gives ((1*31+2)*31+3)*31+4 =
        // 31810.
        return ((left * 31 + top) * 31 + width) * 31 + height;
    }
}
