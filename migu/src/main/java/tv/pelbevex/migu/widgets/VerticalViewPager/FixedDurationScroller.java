/*
 * A Scroller whose every scroll lasts the configured duration, 1000 ms by default, whatever
 * duration the caller asks for.
 */
package tv.pelbevex.migu.widgets.VerticalViewPager;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class FixedDurationScroller extends Scroller {

    private int duration = 1000;

    public FixedDurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The caller's duration argument is ignored in favour of the field.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
