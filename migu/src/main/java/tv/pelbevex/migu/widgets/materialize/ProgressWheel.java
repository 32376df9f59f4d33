/*
 * Draws a 90-degree arc whose angle advances by elapsed uptime rather than by frame count, so its
 * speed holds when frames are dropped. spin and its two aliases reset the timing and turn spinning
 * on. stopSpinning and stopSpin turn it off, after which onDraw draws no arc and schedules no
 * frame. The ring fits the smaller side of the padded area, and its stroke is a tenth of that
 * side.
 */
package tv.pelbevex.migu.widgets.materialize;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import tv.pelbevex.migu.R;

/**
 * An arc turning round a ring while the wheel spins. It spins from the start, so a loading
 * screen only has to stop it.
 */
public class ProgressWheel extends View {

    /**
     * 0.36 degrees per millisecond is one full turn per second.
     */
    private static final float DEGREES_PER_MS = 0.36f;
    private static final float ARC_DEGREES = 90f;

    /**
     * True from construction while lastTime is still 0, so the first frame draws at angle 0 with
     * no step.
     */
    private boolean spinning = true;
    private long lastTime;
    private float angle;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getResources().getColor(R.color.text_color_highlight));
    }

    public void spin() {
        // Restarting the clock means the next step counts only time from now, so the time spent
        // stopped does not jump the arc forward.
        lastTime = SystemClock.uptimeMillis();
        spinning = true;
        invalidate();
    }

    public void startSpin() {
        spin();
    }

    public void startSpinning() {
        spin();
    }

    public void stopSpinning() {
        spinning = false;
        invalidate();
    }

    public void stopSpin() {
        stopSpinning();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!spinning) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        // lastTime is 0 only before the first spinning frame; skipping the step then avoids adding
        // the whole uptime as one step.
        if (lastTime != 0) {
            angle = (angle + (now - lastTime) * DEGREES_PER_MS) % 360;
        }
        lastTime = now;
        // For example, 100 by 100 with padding 10 gives size 80, stroke 8, and a box from 14 to 86
        // on both axes, so the stroke's outer edge meets the padding.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float stroke = size / 10;
        paint.setStrokeWidth(stroke);
        float left = getPaddingLeft() + stroke / 2;
        float top = getPaddingTop() + stroke / 2;
        bounds.set(left, top, left + size - stroke, top + size - stroke);
        // drawArc measures angles from the 3 o'clock position, so subtracting 90 puts angle 0 at
        // the top.
        canvas.drawArc(bounds, angle - 90, ARC_DEGREES, false, paint);
        postInvalidateOnAnimation();
    }
}
