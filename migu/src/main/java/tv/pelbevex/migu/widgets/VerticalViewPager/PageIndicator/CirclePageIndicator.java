package tv.pelbevex.migu.widgets.VerticalViewPager.PageIndicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.widgets.VerticalViewPager.VerticalViewPager;

/**
 * A column of circles, one per page of a VerticalViewPager, the current page's filled. It takes
 * the pager's page events and hands them on to its own listener.
 */
public class CirclePageIndicator extends View implements PageIndicatorListener {

    private VerticalViewPager viewPager;
    private VerticalViewPager.PageChangeListener listener;
    private int currentPage;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes over the pager's page change listener; set the caller's own with
     * setOnPageChangeListener here.
     */
    public void setViewPager(VerticalViewPager pager) {
        viewPager = pager;
        pager.setOnPageChangeListener(this);
        currentPage = pager.getCurrentItem();
        invalidate();
    }

    public void setOnPageChangeListener(VerticalViewPager.PageChangeListener listener) {
        this.listener = listener;
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
        currentPage = item;
        invalidate();
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    /**
     * Back to the first page, for new contents.
     */
    public void reset() {
        setCurrentItem(0);
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Each circle takes three radii of height, so that many fit in the view.
        float radius = Math.min(width / 4f, height / (3f * count));
        float cx = getPaddingLeft() + width / 2f;
        for (int i = 0; i < count; i++) {
            float cy = getPaddingTop() + radius * 1.5f + i * radius * 3;
            if (i == currentPage) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(getResources().getColor(R.color.text_color_highlight));
            } else {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(getResources().getColor(R.color.text_color_normal));
            }
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }
}
