package com.iflytek.aichang.tv.widget;

import android.view.View;

/**
 * Starts a SlideShowImageView's show once it has a size and nothing shown yet, so the first
 * image is decoded for the size it is shown at.
 */
class SlideShowLayoutListener implements View.OnLayoutChangeListener {
    private final SlideShowImageView view;

    SlideShowLayoutListener(SlideShowImageView view) {
        this.view = view;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (right > left && bottom > top && view.getDrawable() == null && !view.handler.hasMessages(0)) {
            view.handler.sendEmptyMessage(0);
        }
    }
}
