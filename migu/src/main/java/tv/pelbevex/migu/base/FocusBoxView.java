/*
 * Draws a focus frame that glides over whichever view is passed to moveToView. The target's window
 * position and size are grown by the padding dimension on every side. A ValueAnimator driven by
 * RectEvaluator then interpolates from currentRect to that frame, and each frame moves the view
 * with setX/setY and resizes it through its layout params. currentRect is replaced on every frame,
 * so a later move starts from wherever the frame is drawn at that moment. Before any move it is
 * zero-sized at the origin. While setMove(false) is in effect, moves do nothing.
 */
package tv.pelbevex.migu.base;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import tv.pelbevex.migu.R;

public class FocusBoxView extends View {
    /**
     * Replaced in init by the focus_padding dimension in pixels, so the 10 never reaches
     * animateTo.
     */
    private int padding = 10;
    private boolean moveEnabled = true;

    public FocusBoxView(Context context) {
        this(context, null);
    }

    public FocusBoxView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusBoxView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    private void init() {
        // The frame never takes focus or clicks itself, so D-pad focus stays on the views it
        // outlines.
        setFocusable(false);
        setClickable(false);
        setBackgroundResource(R.drawable.bg_focus_box);

        padding = getResources().getDimensionPixelSize(R.dimen.focus_padding);
    }

    public void setFocusImage(int resId) {
        setBackgroundResource(resId);
        invalidate();
    }

    public void moveToView(View v) {
        moveToView(v, 200);
    }

    /**
     * Does nothing for a null view. Position comes from getLocationInWindow and size from the
     * view's current width and height. Duration is in milliseconds.
     */
    public void moveToView(View v, int duration) {
        if (v != null) {
            int[] location = new int[2];
            v.getLocationInWindow(location);
            animateTo(new FocusRect(location[0], location[1], v.getWidth(), v.getHeight()), duration);
        }
    }

    public void setMove(boolean moveEnabled) {
        this.moveEnabled = moveEnabled;
    }

    private FocusRect currentRect = new FocusRect(0, 0, 0, 0);

    private void animateTo(FocusRect targetRect, int duration) {
        // With moves disabled the call returns without animating, and currentRect stays where it
        // was.
        if (moveEnabled) {
            // grow the target rect by the padding on every side
            final FocusRect tmpRect = targetRect;

            // Example: a target at (100, 50) sized 200 x 80 with padding 10 becomes (90, 40) sized
            // 220 x 100. tmpRect is the same object as targetRect, so the rect passed in is
            // changed in place.
            tmpRect.setLeft(targetRect.getLeft() - padding);
            tmpRect.setTop(targetRect.getTop() - padding);
            tmpRect.setWidth(targetRect.getWidth() + padding * 2);
            tmpRect.setHeight(targetRect.getHeight() + padding * 2);
            ValueAnimator va = ValueAnimator.ofObject(new RectEvaluator(), currentRect, tmpRect);
            va.setDuration(duration);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    currentRect = (FocusRect) valueAnimator.getAnimatedValue();

                    // Each frame sets only the values that changed. setLayoutParams requests a new
                    // layout, so it is skipped when the size is unchanged.
                    if (FocusBoxView.this.getX() != currentRect.getLeft()) {
                        FocusBoxView.this.setX(currentRect.getLeft());
                    }
                    if (FocusBoxView.this.getY() != currentRect.getTop()) {
                        FocusBoxView.this.setY(currentRect.getTop());
                    }

                    ViewGroup.LayoutParams lp = getLayoutParams();
                    // Width and height are truncated to int before comparing, so 219.7 becomes 219
                    // px.
                    if (lp.width != (int) currentRect.getWidth()
                            || lp.height != (int)currentRect.getHeight()) {
                        lp.width = (int) currentRect.getWidth();
                        lp.height = (int) currentRect.getHeight();
                        FocusBoxView.this.setLayoutParams(lp);
                    }


                }
            });
            va.start();
        }
    }

    /**
     * Interpolates each of the four values linearly. For fraction 0.25 from left 0 to 90, left is
     * 22.5. Each call returns a new rect, which the update listener stores as currentRect.
     */
    private class RectEvaluator implements TypeEvaluator {
        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            FocusRect startRect = (FocusRect) startValue;
            FocusRect endRect = (FocusRect) endValue;

            float left = startRect.getLeft() + (endRect.getLeft() - startRect.getLeft()) * fraction;
            float top = startRect.getTop() + (endRect.getTop() - startRect.getTop()) * fraction;
            float width = startRect.getWidth() + (endRect.getWidth() - startRect.getWidth()) * fraction;
            float height = startRect.getHeight() + (endRect.getHeight() - startRect.getHeight()) * fraction;

            FocusRect newRect = new FocusRect(left, top, width, height);
            return newRect;
        }
    }

    private class FocusRect {
        float left;
        float top;
        float width;
        float height;

        public FocusRect(float left, float top, float width, float height) {
            this.left = left;
            this.top = top;
            this.width = width;
            this.height = height;
        }

        public float getLeft() {
            return left;
        }

        public void setLeft(float left) {
            this.left = left;
        }

        public float getTop() {
            return top;
        }

        public void setTop(float top) {
            this.top = top;
        }

        public float getWidth() {
            return width;
        }

        public void setWidth(float width) {
            this.width = width;
        }

        public float getHeight() {
            return height;
        }

        public void setHeight(float height) {
            this.height = height;
        }
    }
}
