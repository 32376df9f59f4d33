/*
 * Draws a highlight image over whichever descendant has focus, enlarged by outPadding and placed
 * in this layout's own coordinates. While the layout is attached, a global focus listener is
 * registered. moveHighlight converts the focused view, or a window-coordinate Rect, into a
 * HighlightPosition. The first placement jumps straight to the target, and later ones animate the
 * highlight's "pos" property from the previous destination. The HighlightImageView keeps that
 * destination and the running animator, which this layout cancels before starting another or when
 * hiding.
 */
package com.iflytek.aichang.tv.widget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.iflytek.aichang.tv.R;

public class FocusHighlightLayout extends FrameLayout {
    HighlightImageView highlightView;

    /**
     * Duration of each highlight move in milliseconds; 300 when the attribute is absent.
     */
    private int animationDuration;

    /**
     * Pixels added on every side of the target, so a 200x100 view with outPadding 10 gives a
     * 220x120 highlight.
     */
    private int outPadding;

    private ViewTreeObserver.OnGlobalFocusChangeListener focusListener;

    boolean autoRefresh;

    public FocusHighlightLayout(Context context) {
        super(context);
        init(context, null, 0);
    }

    public FocusHighlightLayout(Context context,
                                AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public FocusHighlightLayout(Context context,
                                AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * With no highlightDrawable attribute, the highlight is a solid blue ColorDrawable. It starts
     * invisible at zero size, and the TypedArray is recycled once all values have been read.
     */
    private void init(Context context,
                      AttributeSet attrs,
                      int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FocusHighlightLayout);
        int drawableResId = typedArray.getResourceId(R.styleable.FocusHighlightLayout_highlightDrawable, 0);
        animationDuration = typedArray.getInt(R.styleable.FocusHighlightLayout_animationDuration, 300);
        outPadding = typedArray.getDimensionPixelOffset(R.styleable.FocusHighlightLayout_outPadding, 0);
        autoRefresh = typedArray.getBoolean(R.styleable.FocusHighlightLayout_autoRefresh, true);
        typedArray.recycle();

        highlightView = new HighlightImageView(this,getContext());
        if (drawableResId != 0) {
            highlightView.setImageResource(drawableResId);
        } else {
            highlightView.setImageDrawable(new ColorDrawable(Color.BLUE));
        }
        highlightView.setScaleType(ImageView.ScaleType.FIT_XY);
        highlightView.setPos(new HighlightPosition(this,0, 0, 0, 0));
        setVisibilityIfChanged(highlightView,INVISIBLE);
        addView(highlightView);
    }

    /**
     * The listener is created once and re-registered on every attach; onDetachedFromWindow removes
     * it, so a detached layout is not left on the tree observer.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (focusListener == null) {
            focusListener = new FocusChangeListener(this);
        }

        getViewTreeObserver().addOnGlobalFocusChangeListener(focusListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (focusListener != null) {
            getViewTreeObserver().removeOnGlobalFocusChangeListener(focusListener);
        }
    }

    /**
     * Only width and height are set here; left and top come from setPosFromLocation.
     */
    private void setSizeAndPadding(int targetWidth, int targetHeight, HighlightPosition targetPos) {
        targetPos.width = targetWidth + outPadding *2;
        targetPos.height = targetHeight + outPadding *2;
    }

    /**
     * Converts window coordinates into coordinates relative to this layout and then pulls them out
     * by outPadding. A view at window x 300 inside a layout at window x 100 with padding 10 gives
     * left 190.
     */
    private void setPosFromLocation(int[] location, HighlightPosition targetPos) {
        int[] selfLocation = new int[2];
        getLocationInWindow(selfLocation);
        targetPos.left = location[0]- selfLocation[0]- outPadding;
        targetPos.top = location[1]- selfLocation[1]- outPadding;
    }

    private void setPosFromView(View focusedView, HighlightPosition targetPos) {
        setSizeAndPadding(focusedView.getWidth(), focusedView.getHeight(), targetPos);
        int[] location = new int[2];
        focusedView.getLocationInWindow(location);
        setPosFromLocation(location, targetPos);
    }

    /**
     * The Rect is read as window coordinates, because it goes through the same conversion as a
     * view's window location.
     */
    private void setPosFromRect(Rect rect, HighlightPosition targetPos) {
        setSizeAndPadding(rect.width(), rect.height(), targetPos);
        int[] location = new int[]{rect.left, rect.top};
        setPosFromLocation(location, targetPos);
    }

    /**
     * Returns true only on an actual change, so callers run their side effects once per
     * transition.
     */
    private static boolean setVisibilityIfChanged(View view, int visibility) {
        boolean changed = false;
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
            changed = true;
        }
        return changed;
    }

    /**
     * Hiding also cancels the animation, zeroes the position and clears the destination, so the
     * next move jumps instead of animating from a stale spot. Showing brings the highlight to the
     * front so it is drawn above the other children.
     */
    void updateHighlightVisibility(boolean show) {
        if (!show) {
            if (setVisibilityIfChanged(highlightView,INVISIBLE)) {
                highlightView.cancelTransformAnimator();
                highlightView.setPos(new HighlightPosition(this,0, 0, 0, 0));
                highlightView.setDestinationPos(null);
            }
        } else {
            if (setVisibilityIfChanged(highlightView,VISIBLE)) {
                highlightView.bringToFront();
            }
        }
    }

    /**
     * findFocus may return this layout or any descendant. For an AdapterView the selected item's
     * view is used instead, and that can be null.
     */
    final View getFocusedChildView() {
        View focusedView = findFocus();
        if (focusedView != null && focusedView instanceof AdapterView) {
            // special case for AdapterView
            focusedView = ((AdapterView) focusedView).getSelectedView();
        }
        return focusedView;
    }

    /**
     * The view takes priority over the Rect, and the call does nothing when both are null.
     */
    private void moveHighlight(View focusedView, Rect targetRect) {
        if (focusedView == null && targetRect == null) {
            return;
        }
        HighlightPosition targetPos = new HighlightPosition(this);

        if (focusedView != null) {
            setPosFromView(focusedView, targetPos);
        } else {
            setPosFromRect(targetRect, targetPos);
        }
        // No destination means the highlight was just created or hidden, so it is placed without
        // animation. An equal destination leaves everything as it is.
        HighlightPosition destinationPos = highlightView.getDestinationPos();
        if (destinationPos == null) {
            // no animation when init position
            highlightView.setDestinationPos(targetPos);
            highlightView.setPos(targetPos);
        } else if (!destinationPos.equals(targetPos)) {
            highlightView.setDestinationPos(targetPos);

            // The animation starts from the previous destination, not from where an interrupted
            // animation stopped, and PosEvaluator interpolates between the two positions.
            PropertyValuesHolder posHolder = PropertyValuesHolder.ofObject("pos",new PosEvaluator(this),
                    destinationPos, targetPos);
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(highlightView, posHolder);
            animator.setDuration(animationDuration);
            highlightView.cancelTransformAnimator();
            highlightView.setTransformAnimator(animator);
            animator.start();
        }
    }
    /**
     * Does nothing unless this layout or one of its descendants has focus.
     */
    public void refreshHighlight() {
        if (hasFocus()) {
            moveHighlight(getFocusedChildView(), null);
        }
    }

    public void moveHighlightTo(Rect rect) {
        moveHighlight(null, rect);
    }

    /**
     * Moves the highlight straight onto the focused view, cancelling any running animation, which
     * suits layout changes under an unchanged focus.
     */
    public void refreshHighlightPosition() {
        if (hasFocus()) {
            View focusedView = getFocusedChildView();
            if (focusedView != null) {
                HighlightPosition targetPos = new HighlightPosition(this);
                setPosFromView(focusedView, targetPos);
                if (highlightView != null) {
                    highlightView.cancelTransformAnimator();
                    highlightView.setDestinationPos(targetPos);
                    highlightView.setPos(targetPos);
                }
            }
        }
    }
}
