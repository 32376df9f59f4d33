package tv.pelbevex.migu.newappui.views.recycler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A grid that moves a whole page when focus goes past its edge. */
@RunWith(RobolectricTestRunner.class)
// the widget alone, without MyApplication's start; the manifest and resources are the app's own
@Config(application = Application.class)
public class PagerGridLayoutManagerTest {

    @Test
    public void focusPastTheRightEdgeScrollsOnePageWidth() {
        Application app = RuntimeEnvironment.getApplication();
        RecyclerView grid = new RecyclerView(app);
        // Two rows (the span count) of three columns (the page width) of 100 x 50 items.
        PagerGridLayoutManager manager = new PagerGridLayoutManager(app, 2, 3);
        manager.setOrientation(GridLayoutManager.HORIZONTAL);
        final int[] aligned = new int[2];
        final View[] alignedChild = new View[1];
        manager.setPageListener(new FocusListener() {
            @Override
            public void onFocusMoved(RecyclerView parent, View focusView, int position, int scrollOffsetY) {
            }

            @Override
            public void onFocusAligned(View child, int dx, int dy) {
                alignedChild[0] = child;
                aligned[0] = dx;
                aligned[1] = dy;
            }
        });
        grid.setLayoutManager(manager);
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View item = new View(parent.getContext());
                item.setLayoutParams(new RecyclerView.LayoutParams(100, 50));
                return new RecyclerView.ViewHolder(item) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 24;
            }
        });
        // One page: three columns of two rows.
        grid.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 300, 100);

        // The first item asks for a rectangle that lies one item past the right edge.
        View child = grid.getChildAt(0);
        manager.requestChildRectangleOnScreen(grid, child, new Rect(300, 0, 400, 50), false);

        assertSame(child, alignedChild[0]);
        assertEquals(300, aligned[0]);
        assertEquals(0, aligned[1]);
        assertEquals(RecyclerView.SCROLL_STATE_SETTLING, grid.getScrollState());
    }
}
