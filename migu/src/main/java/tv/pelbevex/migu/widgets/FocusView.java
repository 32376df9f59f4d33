/*
 * Draws a focus frame with a background drawable and animates it to surround a target view or
 * rectangle. Each move request pads the target by padding pixels on every side, cancels any
 * running animation and starts a ValueAnimator from the last animated rectangle, so an interrupted
 * move resumes from where the frame stopped. On every frame the view's x, y and layout size are
 * set from the interpolated rectangle. While setMove(true) is in effect, move requests are
 * ignored.
 */
package tv.pelbevex.migu.widgets;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import tv.pelbevex.migu.R;

public class FocusView extends View {

    /**
     * Pixel margin added around each target on every side; 10 unless the single-argument
     * constructor replaces it with the focus_padding dimension.
     */
    public int padding = 10;

    /**
     * Interpolates each of the four fields linearly and returns a new rectangle; at fraction 0.5
     * from x 0 to x 100 the result has x 50.
     */
    private class RectEvaluator implements TypeEvaluator {

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            AnimRect startRect = (AnimRect) startValue;
            AnimRect endRect = (AnimRect) endValue;
            float x = startRect.getX() + fraction * (endRect.getX() - startRect.getX());
            float y = startRect.getY() + fraction * (endRect.getY() - startRect.getY());
            float width = startRect.getWidth() + fraction * (endRect.getWidth() - startRect.getWidth());
            float height = startRect.getHeight() + fraction * (endRect.getHeight() - startRect.getHeight());
            return new AnimRect(x, y, width, height);
        }
    }

    public class AnimRect {
        float x;
        float y;
        float width;
        float height;

        public AnimRect(float x, float y, float width, float height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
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

    private boolean moving;

    /**
     * Last rectangle applied on screen; it is the start value of the next animation.
     */
    private AnimRect currentRect;

    private ValueAnimator rectAnimator;

    public FocusView(Context context) {
        this(context, null);
        // Runs after the chained constructors, so only this constructor reads the dimension; the
        // other two keep 10.
        padding = context.getResources().getDimensionPixelSize(R.dimen.focus_padding);
    }

    public FocusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        currentRect = new AnimRect(0, 0, 0, 0);
        initView();
    }

    private void initView() {
        setFocusable(false);
        setClickable(false);
        setBackgroundResource(R.drawable.bg_focus_box);
    }

    public void setFocusImage(int drawable) {
        setBackgroundResource(drawable);
        invalidate();
    }

    public void setMove(boolean isMove) {
        moving = isMove;
    }

    public void moveToView(View view) {
        moveToViewWithDuration(view, 200);
    }

    public void moveToViewWithDuration(View view, int time) {
        if (view == null)
            return;
        int[] location = new int[2];
        // Uses the target's position in the window plus its current width and height.
        view.getLocationInWindow(location);
        AnimRect rect = new AnimRect(location[0], location[1], view.getWidth(), view.getHeight());
        animateToRect(rect, time);
    }

    public void moveTo(float x, float y, int width, int height) {
        AnimRect rect = new AnimRect(x, y, width, height);
        animateToRect(rect, 200);
    }

    public void moveToWithDuration(float x, float y, int width, int height, int time) {
        AnimRect rect = new AnimRect(x, y, width, height);
        animateToRect(rect, time);
    }

    public void animateToRect(AnimRect targetRect, int time) {
        if (moving) {
            return;
        }
        // Mutates the caller's rectangle. Example: a target at (100, 50) sized 200 by 100 with
        // padding 10 becomes (90, 40) sized 220 by 120.
        targetRect.setX(targetRect.getX() - padding);
        targetRect.setY(targetRect.getY() - padding);
        targetRect.setWidth(targetRect.getWidth() + padding * 2);
        targetRect.setHeight(targetRect.getHeight() + padding * 2);

        if (rectAnimator != null) {
            // Cancel first so two animators never write currentRect at the same time.
            rectAnimator.cancel();
        }
        rectAnimator = ValueAnimator
                .ofObject(new RectEvaluator(), currentRect, targetRect);
        rectAnimator.setDuration(time);
        rectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Saved each frame so a later call starts from this intermediate rectangle.
                currentRect = (AnimRect) animation.getAnimatedValue();

                if (getX() != currentRect.getX()) {
                    setX(currentRect.getX());
                }
                if (getY() != currentRect.getY()) {
                    setY(currentRect.getY());
                }

                // Layout params are read every frame, so the view needs them, as it has once added
                // to a parent; setLayoutParams, which requests a new layout, runs only when the
                // rounded size changed.
                ViewGroup.LayoutParams params = getLayoutParams();
                if (params.width != (int) currentRect.getWidth()
                        || params.height != (int) currentRect.getHeight()) {
                    params.width = (int) currentRect.getWidth();
                    params.height = (int) currentRect.getHeight();
                    setLayoutParams(params);
                }
            }
        });

        rectAnimator.start();
    }
}
