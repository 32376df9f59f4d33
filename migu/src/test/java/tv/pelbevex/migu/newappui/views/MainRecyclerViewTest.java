/*
 * Builds a MainRecyclerView with no attributes, a LinearLayoutManager and an adapter of 50
 * fixed-size items, then measures and lays it out in a 300 by 300 box. Only then does it start a
 * smooth scroll and read the states the listener recorded.
 */
package tv.pelbevex.migu.newappui.views;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The home list tells its listener when a scroll starts, as RecyclerView changes its scroll state. */
@RunWith(RobolectricTestRunner.class)
// the widget alone, without MyApplication's start; the manifest and resources are the app's own
@Config(application = Application.class)
public class MainRecyclerViewTest {

    @Test
    public void scrollStateChangesReachTheListener() {
        Application app = RuntimeEnvironment.getApplication();
        MainRecyclerView list = new MainRecyclerView(app, null);
        // States are appended in the order the listener receives them. The list is final so the
        // anonymous listener can capture it.
        final List<Integer> states = new ArrayList<>();
        list.setonScrollStateChangeListener(new MainRecyclerView.ScrollStateListener() {
            @Override
            public void onScrollStateChanged(int state) {
                states.add(state);
            }
        });
        list.setLayoutManager(new LinearLayoutManager(app));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View item = new View(parent.getContext());
                // Each row is 100 px tall, so 50 rows make 5000 px of content behind a 300 px
                // viewport, which leaves room for a 500 px scroll.
                item.setLayoutParams(new RecyclerView.LayoutParams(300, 100));
                return new RecyclerView.ViewHolder(item) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 50;
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        // Without measure and layout the list has no size and no children, so the scroll below
        // would have nothing to move.
        list.layout(0, 0, 300, 300);

        // The main looper is not idled between this call and the checks, so the test expects only
        // the state reported as the scroll starts.
        list.smoothScrollBy(0, 500);

        assertEquals(1, states.size());
        assertEquals(RecyclerView.SCROLL_STATE_SETTLING, (int) states.get(0));
    }
}
