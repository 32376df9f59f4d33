/*
 * Draws concentric filled circles that grow from the centre and fade out, looping forever while an
 * animator drives a shared progress value from 0 to 99. onMeasure fixes the centre and the largest
 * radius, and the animator sets progress through setCurrentProgress. onDraw spaces the rings
 * evenly across that progress, and startAnimation and stopAnimation control the loop.
 */
package tv.pelbevex.migu.ui.search;

import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 *  动画效果
 */
public class RippleView extends View {

    /**
     * 默认宽高
     */
    private int defaultWidth = 100;
    private int defaultHeight = 100;

    /**
     * 每个进度单位的时长（毫秒）
     */
    private int cycleLength = 25;

    /**
     * 圆形波纹
     */
    private Paint paint ;

    /**
     * 实际宽高
     */
    private int width;
    private int height;

    /**
     * 圆心
     */
    private int centerX;
    private int centerY;

    /**
     * 最大半径
     */
    private int maxRadius;

    /**
     * Ripple phase, 0 to 99; each ring offsets it.
     */
    private int progress;
    private ObjectAnimator animator;

    /**
     * 波纹颜色
     */
    private int rippleColor = DEFAULT_COLOR;
    private static final int DEFAULT_COLOR = Color.rgb(77, 105, 255);

    /**
     * 波纹数量
     */
    private int ringCount = 3;

    /**
     * Ignores the start and end values. With a duration of Integer.MAX_VALUE ms, MAX_VALUE *
     * fraction is the elapsed ms, which is divided by cycleLength and taken mod 100. E.g. 2600 ms
     * gives 104, so phase 4; a full cycle takes 2500 ms.
     */
    private TypeEvaluator evaluator = new TypeEvaluator() {
        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            return Integer.MAX_VALUE * fraction / cycleLength % 100;
        }
    };

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(rippleColor);

        animator = ObjectAnimator.ofInt(this, "currentProgress", 0, 100);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        // The huge duration with infinite repeats makes the evaluator, not the animator's own
        // range, set the loop speed.
        animator.setDuration(Integer.MAX_VALUE);
        animator.setEvaluator(evaluator);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(defaultWidth, widthSize);
        } else if (widthMode == MeasureSpec.UNSPECIFIED) {
            width = defaultWidth;
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(defaultHeight, heightSize);
        } else if (heightMode == MeasureSpec.UNSPECIFIED) {
            height = defaultHeight;
        }

        setMeasuredDimension(width, height);
        centerX = width / 2;
        centerY = height / 2;
        // The larger side sets the radius, so in a 200x100 view the rings reach past the top and
        // bottom edges.
        maxRadius = Math.max(width, height) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < ringCount; i++) {
            // Rings are 100 / ringCount = 33 apart. E.g. progress 80 and maxRadius 50: phases 80,
            // 13 and 46 give radii 40, 6 and 23 and alphas 51, 222 and 138, so bigger rings are
            // fainter.
            int p =  (progress + i * 100/ringCount) % 100;
            paint.setAlpha(255 - p * 255 / 100);
            canvas.drawCircle(centerX, centerY, p * maxRadius / 100, paint);
        }
    }

    public int getCurrentProgress() {
        return progress;
    }

    public void setCurrentProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * The colour's own alpha is overwritten per ring in onDraw.
     */
    public void setRippleColor(int color){
        this.rippleColor = color;
        paint.setColor(color);
        invalidate();
    }

    /**
     * Guarded so a running loop is not restarted.
     */
    public void startAnimation() {
        if (animator != null && !animator.isRunning()) {
            animator.start();
        }
    }

    public void stopAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.end();
        }
    }
}
