/*
 * Draws a round menu of four 90-degree wedges (left, top, right, bottom) around a central disc,
 * each labelled with a text, and lets the D-pad move a selection among them. Selection index 0 to
 * 3 names the wedges in that order and 4 the centre; onDraw paints the selected part blue and the
 * rest dark grey. Pressing the D-pad centre key reports the selected part's text to the listener.
 */
package tv.pelbevex.migu.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

public class PieMenu extends View {

    /**
     * Receives the text of the selected part when the centre key is pressed; labels never set are
     * empty strings.
     */
    public interface OnSelectListener {
        void onSelected(String text);
    }

    private OnSelectListener listener;

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces all five labels and redraws; the selection index is kept.
     */
    public void setTexts(String left, String top, String right, String bottom, String centre) {
        leftText = left;
        topText = top;
        rightText = right;
        bottomText = bottom;
        centerText = centre;
        invalidate();
    }

    private String leftText = "";
    private String topText = "";
    private String rightText = "";
    private String bottomText = "";
    private String centerText = "";

    private RectF pieRect;
    private Point center;
    private float radius;
    private Paint fillPaint;
    private Paint strokePaint;
    private Paint centerPaint;
    private Paint textPaint;
    /**
     * Starts at 4, so the centre is selected first.
     */
    private int selectedIndex = 4;

    public PieMenu(Context context) {
        this(context, null);
    }

    public PieMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    private void initPaints() {
        setFocusable(true);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(0x08ffffff);
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(0x10ffffff);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2);

        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        centerPaint.setStrokeWidth(2);
        centerPaint.setColor(0xff0000ff);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(26);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFlags(textPaint.getFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        int min = Math.min(w, h);
        // The pie fits the smaller side at 90 percent of its half. For a 400 by 300 view: min 300,
        // radius 135, center (150, 150), so in a wide view the pie sits at the left rather than
        // centred.
        radius = (float) ((min / 2f) * 0.9);

        center = new Point(min / 2, min / 2);
        pieRect = new RectF(center.x - radius, center.y - radius, center.x + radius, center.y + radius);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Angles run clockwise from the positive x axis, so -225 (the same as 135) starts the left
        // wedge covering 135 to 225 degrees; each 90-degree step then gives top, right and bottom,
        // matching indices 0 to 3.
        int startAngle = -225;

        // draw four pie
        for (int i = 0; i < 4; ++i) {
            if (i == selectedIndex)
                fillPaint.setColor(0xff0000ff);
            else
                fillPaint.setColor(0xff444444);
            // Fill and outline are drawn separately with the same arc so each wedge gets a thin
            // border.
            canvas.drawArc(pieRect, startAngle, 90, true, fillPaint);
            canvas.drawArc(pieRect, startAngle, 90, true, strokePaint);
            startAngle += 90;
        }

        // draw center
        if (selectedIndex == 4)
            centerPaint.setColor(0xff0000ff);
        else
            centerPaint.setColor(0xff444444);
        canvas.drawCircle(center.x, center.y, radius / 3f, centerPaint);
        canvas.drawCircle(center.x, center.y, radius / 3f, strokePaint);

        // Labels sit two thirds of the radius from the centre, between the centre disc at one
        // third and the rim.
        float off = (radius * 2f) / 3f;
        // lefttext
        canvas.drawText(leftText, center.x - off, center.y, textPaint);
        // top text
        canvas.drawText(topText, center.x, center.y - off, textPaint);
        // right text
        canvas.drawText(rightText, center.x + off, center.y, textPaint);
        // bottom text
        canvas.drawText(bottomText, center.x, center.y + off, textPaint);

        // The baseline sits 10 pixels below the centre so the label lies over the middle of the
        // disc rather than above it.
        canvas.drawText(centerText, center.x, center.y + 10, textPaint);

    }

    /**
     * A direction selects its wedge, except when the opposite wedge is selected, which goes back
     * to the centre. Example: with right (2) selected, left gives 4; from the centre or from top,
     * left gives 0.
     */
    private void moveSelection(int direction) {
        // 1:left, 2:up, 3:right, 4:bottom
        switch (direction) {
        case 1:
            selectedIndex = (selectedIndex == 2) ? 4 : 0;
            break;
        case 2:
            selectedIndex = (selectedIndex == 3) ? 4 : 1;
            break;
        case 3:
            selectedIndex = (selectedIndex == 0) ? 4 : 2;
            break;
        case 4:
            selectedIndex = (selectedIndex == 1) ? 4 : 3;
            break;

        default:
            break;
        }
        invalidate();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are handled; D-pad keys are consumed, while other keys and every
        // key-up return false.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                moveSelection(1);
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
                moveSelection(2);
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                moveSelection(3);
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                moveSelection(4);
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                if (listener != null)
                    listener.onSelected(getSelectedText());
                return true;
            default:
                return false;
            }
        }
        return false;
    }

    public String getSelectedText() {
        String text = "";
        switch (selectedIndex) {
        case 0:
            text = leftText;
            break;
        case 1:
            text = topText;
            break;
        case 2:
            text = rightText;
            break;
        case 3:
            text = bottomText;
            break;
        case 4:
            text = centerText;
            break;
        default:
            break;
        }
        return text;
    }
}
