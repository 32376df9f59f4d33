/*
 * Serves as the highlight image for a FocusHighlightLayout, keeps the position it is heading to,
 * and places itself inside the owner through FrameLayout size and margins.
 */
package com.iflytek.aichang.tv.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

class HighlightImageView extends ImageView{
    /**
     * Held weakly, so this view does not keep a finished animator alive; cancellation works only
     * while the animator is still reachable.
     */
    private WeakReference<ObjectAnimator> transformAnimator;
    private HighlightPosition destinationPos;


    public HighlightImageView(FocusHighlightLayout owner, Context context){
        super(context);
        this.owner=owner;
    }
    public void setTransformAnimator(ObjectAnimator animator) {
        transformAnimator = new WeakReference<ObjectAnimator>(animator);
    }

    public boolean cancelTransformAnimator() {
        if (transformAnimator != null) {
            ObjectAnimator animator = transformAnimator.get();
            if (animator != null) {
                animator.cancel();
                return true;
            }
        }
        return false;
    }

    /**
     * Both the getter and the setter build a new HighlightPosition from the given one rather than
     * returning or storing the caller's instance; null stays null.
     */
    public HighlightPosition getDestinationPos() {
        return destinationPos == null ? null : new HighlightPosition(owner,destinationPos);
    }

    public void setDestinationPos(HighlightPosition dstPos) {
        destinationPos = dstPos == null ? null : new HighlightPosition(owner,dstPos);
    }
    final FocusHighlightLayout owner;

    /**
     * Serves as the "pos" setter that ObjectAnimator calls. It replaces the owner's highlightView
     * layout params with the given size and left and top margins, which triggers a new layout.
     */
    public void setPos(HighlightPosition pos) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(pos.width, pos.height);
        lp.setMargins(pos.left, pos.top, 0, 0);
        owner.highlightView.setLayoutParams(lp);
    }
}
