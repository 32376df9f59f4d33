/*
 * A TextView whose only change is to report itself as focused at all times, so behaviour tied to
 * focus runs whether or not it holds focus; the init hook and the onDraw override add nothing.
 */
package tv.pelbevex.migu.newappui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class RollTextView extends TextView {

    public RollTextView(Context context, AttributeSet set) {
        super(context, set);
        init();
    }

    private void init() {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    // Always reports focus so that marquee scrolling keeps running
    @Override
    public boolean isFocused() {
        return true;
    }
}
