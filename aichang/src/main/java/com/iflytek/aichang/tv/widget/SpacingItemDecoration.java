package com.iflytek.aichang.tv.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts the given spacing before every item of the horizontal list but the first.
 */
class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    final SpacRecyclerView owner;
    private final int spacing;

    SpacingItemDecoration(SpacRecyclerView owner, int spacing) {
        this.owner = owner;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(parent.getChildAdapterPosition(view) > 0 ? spacing : 0, 0, 0, 0);
    }
}
