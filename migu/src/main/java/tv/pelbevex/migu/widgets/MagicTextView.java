package tv.pelbevex.migu.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView with a glow round its text. It holds one outer shadow at a time, so adding one
 * replaces the last.
 */
public class MagicTextView extends TextView {

    public MagicTextView(Context context) {
        super(context);
    }

    public MagicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOuterShadow(int radius, int dx, int dy, int color) {
        addOuterShadow(radius, dx, dy, color);
    }

    public void addOuterShadow(float radius, float dx, float dy, int color) {
        setShadowLayer(radius, dx, dy, color);
    }

    public void clearOuterShadow() {
        setShadowLayer(0, 0, 0, 0);
    }
}
