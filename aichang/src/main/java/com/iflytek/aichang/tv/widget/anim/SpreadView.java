/*
 * Draws a set of circles that repeatedly grow from the view's centre and fade out, staggered in
 * time to give a ripple effect. startAnimation builds the circles from the current view size the
 * first time it runs, then builds one AnimatorSet holding an infinitely repeating ObjectAnimator
 * per circle. Each animator drives a ShapeHolder's scale, position and alpha through its property
 * setters. Only the first animator carries the update listener, and each of its frames calls
 * invalidate so that onDraw repaints every circle from the holders' current values. setBalls must
 * come before the first startAnimation, because the circles and animators are built once and then
 * reused.
 */
package com.iflytek.aichang.tv.widget.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class SpreadView extends View implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Diameter in pixels of each circle before scaling, used both for the shape size and for the
     * centring offset.
     */
    private float ballSize = 98f;//球的大小
    private int count = 3;//波纹的个数
    /**
     * Filled once by initBalls; onDraw paints the circles in list order.
     */
    public final ArrayList<ShapeHolder> balls = new ArrayList<ShapeHolder>();
    private final static int DURATION = 2000;
    /**
     * Points at the first circle's animator, whose frames trigger the redraws.
     */
    private ObjectAnimator objectAnimator = null;
    private Animator bounceAnim = null;

    public SpreadView(Context context) {
        super(context);
    }

    public SpreadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpreadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Runs its body only once; later calls reuse bounceAnim, so changes to the circles or their
     * size after the first build have no effect.
     */
    private void createAnimation() {
        if (bounceAnim == null) {
            int ballSize = balls.size();
            Animator[] animators = new Animator[ballSize];
            for (int i = 0; i < balls.size(); i++) {
                ShapeHolder s = balls.get(i);
                //放大
                PropertyValuesHolder pvhS = PropertyValuesHolder.ofFloat("scale", 1f, 2f);
                //X改变动画
                PropertyValuesHolder pvhRockX = PropertyValuesHolder.ofFloat("x", s.getX(), s.getX() - this.ballSize / 2);
                //Y改变动画
                PropertyValuesHolder pvhRockY = PropertyValuesHolder.ofFloat("y", s.getY(), s.getY() - this.ballSize / 2);
                //透明动画
                PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
                ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(s, pvhS, pvhRockX, pvhRockY, pvhAlpha).setDuration(DURATION);
                // Staggers the circles evenly over one cycle using integer division: with 3
                // circles the delays are 0, 666 and 1332 ms.
                objectAnimator.setStartDelay(DURATION / ballSize * i);
                objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                objectAnimator.setRepeatMode(ObjectAnimator.RESTART);
                animators[i] = objectAnimator;
            }
            // All animators share one duration and repeat forever, so listening to one of them is
            // enough to redraw every circle on each frame.
            objectAnimator = (ObjectAnimator) animators[0];
            objectAnimator.addUpdateListener(this);
            bounceAnim = new AnimatorSet();
            ((AnimatorSet) bounceAnim).playTogether(animators);
        }
    }

    public void setBalls(int ballSize, int count) {
        this.ballSize = ballSize;
        this.count = count;
    }

    /**
     * Places every circle at the same spot using the current width and height, so the circles
     * start centred only once the view has been laid out.
     */
    private void initBalls() {
        float startX = getWidth() / 2 - ballSize / 2;
        float startY = getHeight() / 2 - ballSize / 2;
        for (int i = 0; i < count; i++) {
            addBall(startX, startY);
        }
    }

    public void startAnimation() {
        if (balls.isEmpty()) {
            initBalls();
        }
        createAnimation();
        // Removing the listener first keeps it registered exactly once, whether this is a first
        // start or a restart after stopAnimation cleared it.
        objectAnimator.removeUpdateListener(this);
        objectAnimator.addUpdateListener(this);
        bounceAnim.start();
    }

    public void stopAnimation() {
        // Dropping the listener stops further invalidations, so the view keeps its last painted
        // frame.
        if (objectAnimator != null) {
            objectAnimator.removeAllUpdateListeners();
        }
        if (bounceAnim != null) {
            bounceAnim.cancel();
        }
    }


    private ShapeHolder addBall(float x, float y) {
        OvalShape circle = new OvalShape();
        circle.resize(ballSize, ballSize);
        ShapeDrawable drawable = new ShapeDrawable(circle);
        ShapeHolder shapeHolder = new ShapeHolder(drawable);
        shapeHolder.setX(x);
        shapeHolder.setY(y);

        // The gradient is centred in the circle's own coordinates with a radius of half the size,
        // so it fills the oval before any translate or scale is applied.
        RadialGradient gradient = new RadialGradient(ballSize / 2,
                ballSize / 2, ballSize / 2, 0x0000d1ff, 0x4c00d1ff,
                Shader.TileMode.CLAMP);
        Paint paint = drawable.getPaint();
        paint.setShader(gradient);
        balls.add(shapeHolder);
        return shapeHolder;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (ShapeHolder ball : balls) {
            // save and restore undo each circle's translate and scale so that they do not add up
            // across the loop.
            canvas.save();
            canvas.translate(ball.getX(), ball.getY());
            canvas.scale(ball.getScale(), ball.getScale());
            final ShapeDrawable shape = ball.getShape();
            shape.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        invalidate();
    }
}
