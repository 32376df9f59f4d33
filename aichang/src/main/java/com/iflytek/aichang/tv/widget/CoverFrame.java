package com.iflytek.aichang.tv.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.widget.FrameLayout;

/**
 * The frame CoverFlowView wraps each cover in; it keeps the move that is running on it, so the
 * next move can cancel it first.
 */
public class CoverFrame extends FrameLayout {
    private ObjectAnimator transformAnimator;

    public CoverFrame(Context context) {
        super(context);
    }

    public void setTransformAnimator(ObjectAnimator animator) {
        transformAnimator = animator;
    }

    public void cancelTransformAnimator() {
        if (transformAnimator != null) {
            transformAnimator.cancel();
            transformAnimator = null;
        }
    }
}
