/*
 * Draws a 270-degree arc over the button's right end while loading is set. Each drawn frame moves
 * the arc a fixed step and schedules the next frame, until loading is cleared. showError and
 * showSuccess both end loading and then replace the text. The arc's colour and stroke width are
 * set only by their two setters; otherwise the paint keeps its defaults.
 */
package tv.pelbevex.migu.widgets.materialize;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

/**
 * A button that shows a turning arc at its right end while loading, and the outcome as its text
 * afterwards. It takes no clicks while loading.
 */
public class ProgressButton extends Button {

    /**
     * The speed depends on the frame rate: a full turn takes 30 frames, which is half a second at
     * 60 frames a second.
     */
    private static final float DEGREES_PER_FRAME = 12f;

    private boolean loading;
    private float angle;
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public ProgressButton(Context context) {
        this(context, null);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressPaint.setStyle(Paint.Style.STROKE);
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
    }

    /**
     * The stroke width of the arc, in dp.
     */
    public void setProgressBarSize(int size) {
        // Converts dp to pixels by display density; at density 2, a size of 3 gives a 6 px stroke.
        progressPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, getResources().getDisplayMetrics()));
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        // Clicks follow the loading state, so clearing loading makes the button clickable again.
        setClickable(!loading);
        invalidate();
    }

    public void showError(String message) {
        setLoading(false);
        setText(message);
    }

    public void showSuccess(String message) {
        setLoading(false);
        setText(message);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (loading) {
            // The arc's square is half the button's height, centred vertically, with its right
            // edge set in from the right padding by half its size. For example, height 80, width
            // 300 and padding 20 give size 40, right 260, and a box from 220 to 260 by 20 to 60.
            float size = getHeight() / 2f;
            float right = getWidth() - getPaddingRight() - size / 2;
            bounds.set(right - size, (getHeight() - size) / 2, right, (getHeight() + size) / 2);
            canvas.drawArc(bounds, angle, 270, false, progressPaint);
            angle = (angle + DEGREES_PER_FRAME) % 360;
            // A next frame is scheduled only while loading, so setLoading(false) ends the loop at
            // the next draw.
            postInvalidateOnAnimation();
        }
    }
}
