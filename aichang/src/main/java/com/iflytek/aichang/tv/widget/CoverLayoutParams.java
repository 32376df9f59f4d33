package com.iflytek.aichang.tv.widget;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * Layout params of a CoverFlowView child: offsets from the padding corner. Moving a child marks
 * the area it leaves and enters (getInvalidateRect, in the parent's coordinates) so CoverFlowView
 * can widen its clip while the child is off its place.
 */
public class CoverLayoutParams extends ViewGroup.LayoutParams {
    int horizontalOffset;
    int verticalOffset;
    private final CoverFlowView parent;
    private final View view;
    private final Rect invalidateRect = new Rect();

    public CoverLayoutParams(CoverFlowView parent, View view) {
        super(0, 0);
        this.parent = parent;
        this.view = view;
    }

    public void setHorizontalOffset(int offset) {
        setOffsets(offset, verticalOffset);
    }

    public void setVerticalOffset(int offset) {
        setOffsets(horizontalOffset, offset);
    }

    private void setOffsets(int newHorizontal, int newVertical) {
        int dx = newHorizontal - horizontalOffset;
        int dy = newVertical - verticalOffset;
        horizontalOffset = newHorizontal;
        verticalOffset = newVertical;
        if (view != null && (dx != 0 || dy != 0)) {
            Rect moved = new Rect(Math.min(view.getLeft(), view.getLeft() + dx),
                    Math.min(view.getTop(), view.getTop() + dy),
                    Math.max(view.getRight(), view.getRight() + dx),
                    Math.max(view.getBottom(), view.getBottom() + dy));
            invalidateRect.union(moved);
            view.requestLayout();
            parent.invalidate(invalidateRect);
        }
    }

    public Rect getInvalidateRect() {
        return invalidateRect;
    }

    public void resetInvalidateRect() {
        invalidateRect.setEmpty();
    }
}
