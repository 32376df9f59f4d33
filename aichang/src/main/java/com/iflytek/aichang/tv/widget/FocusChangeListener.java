package com.iflytek.aichang.tv.widget;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Shows the highlight while the focus is inside the owner layout and hides it when the focus
 * leaves; with autoRefresh it also follows the focused view.
 */
class FocusChangeListener implements ViewTreeObserver.OnGlobalFocusChangeListener {
    final FocusHighlightLayout owner;

    FocusChangeListener(FocusHighlightLayout owner) {
        this.owner = owner;
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        boolean inside = owner.hasFocus();
        owner.updateHighlightVisibility(inside);
        if (inside && owner.autoRefresh) {
            owner.refreshHighlight();
        }
    }
}
