/*
 * A RecyclerView set to a horizontal linear layout at construction. It has a replaceable spacing
 * decoration and a setSelection that scrolls to a position.
 */
package com.iflytek.aichang.tv.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class SpacRecyclerView extends RecyclerView {
    public SpacRecyclerView( Context context, AttributeSet attrs, int defStyle ) {
        super(context, attrs, defStyle);
        init(context);
    }

    public SpacRecyclerView( Context context, AttributeSet attrs ) {
        super(context, attrs);
        init(context);
    }

    public SpacRecyclerView( Context context ) {
        super(context);
        init(context);
    }

    private void init( Context context ) {
        setOrientation(false);
    }


    private RecyclerView.ItemDecoration spacingDecoration;

    // The layout is always horizontal; the flag is not used
    public void setOrientation( boolean bVertical ) {

        // Each call installs a new layout manager, replacing any set before.
        LinearLayoutManager llm = new LinearLayoutManager(this.getContext());
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.setLayoutManager(llm);
    }

    public void setSpacing( int spacing ) {
        // The previous decoration is removed and dropped before the new one is made, so only one
        // is held.
        if (spacingDecoration != null) {
            removeItemDecoration(spacingDecoration);
            spacingDecoration = null;
        }
        spacingDecoration = new SpacingItemDecoration(this, spacing);
        addItemDecoration(spacingDecoration);
    }

    public void setSelection(int pos){
        // Only scrolls the position into view; it neither selects nor focuses it.
        scrollToPosition(pos);
    }

}
