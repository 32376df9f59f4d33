/*
 * A RecyclerView that can draw one extra view over its children after each normal draw. It reports
 * every scroll state change to a single listener before the base class handles it.
 */
package tv.pelbevex.migu.newappui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class MainRecyclerView extends RecyclerView {
    private View floatingView = null;
    private ScrollStateListener scrollStateListener = null;

    public MainRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setView(View reflectedView) {
        // Replaces any view set before; passing null stops the extra drawing.
        floatingView = reflectedView;
    }

    public void setonScrollStateChangeListener(ScrollStateListener listener) {
        scrollStateListener = listener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (floatingView != null) {
            // Drawn after super.dispatchDraw so it appears over the list items, and redrawn at its
            // own current position on every redraw of the list.
            drawChild(canvas, floatingView, floatingView.getDrawingTime());
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        // There is no null check: the listener must be set before the first state change. The
        // listener runs before super.onScrollStateChanged.
        scrollStateListener.onScrollStateChanged(state);
        super.onScrollStateChanged(state);
    }

    public static interface ScrollStateListener {
        void onScrollStateChanged(int state);
    }
}
