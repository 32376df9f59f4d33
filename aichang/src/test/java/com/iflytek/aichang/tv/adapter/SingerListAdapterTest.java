/*
 * Puts the singer adapter on the real recycler view of the song picker layout inside a small host
 * activity. Both listeners append text to one shared events list, so a single equality check
 * verifies the order in which focus, blur and click arrive. The data tests read items through the
 * adapter; the view test lays out the recycler first and then works on its child views.
 */
package com.iflytek.aichang.tv.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.iflytek.aichang.tv.R;
import com.iflytek.aichang.tv.model.SingerEntity;
import com.iflytek.aichang.tv.widget.SpacRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The song picker's singer row (activity_choose_song): the first page puts the singers sung before
 * first and replaces what was shown, later pages are appended, and items report focus and clicks by
 * their position.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class SingerListAdapterTest {

    /**
     * Inflates activity_choose_song so the adapter is bound to the layout's own recycler_view,
     * with its real item views.
     */
    public static class Host extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_choose_song);
        }
    }

    private Host host;
    private SpacRecyclerView recycler;
    private SingerListAdapter adapter;
    /**
     * Events arrive as "focus n", "blur n" or "click n", kept in arrival order.
     */
    private final List<String> events = new ArrayList<String>();

    /**
     * Number and name are the same string, so shown() can be compared with plain names.
     */
    private static List<SingerEntity> singers(String... names) {
        List<SingerEntity> out = new ArrayList<SingerEntity>();
        for (String name : names) {
            SingerEntity singer = new SingerEntity();
            singer.singerno = name;
            singer.singername = name;
            out.add(singer);
        }
        return out;
    }

    /**
     * Reads the names through the adapter's items, not its views, so no layout pass is needed.
     */
    private List<String> shown() {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            names.add(adapter.getItem(i).singername);
        }
        return names;
    }

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Host.class).setup().get();
        recycler = (SpacRecyclerView) host.findViewById(R.id.recycler_view);
        adapter = new SingerListAdapter(host);
        recycler.setAdapter(adapter);
        recycler.setSpacing(20);
        // A view that loses focus is recorded as "blur" with its position; one that gains it is
        // recorded as "focus".
        adapter.setOnItemFocusListener(new SongItemFocusListener() {
            @Override
            public void onSongFocusChanged(View view, int position, boolean focused) {
                events.add((focused ? "focus " : "blur ") + position);
            }
        });
        adapter.setOnSingerClickListener(new SingerItemClickListener() {
            @Override
            public void onSingerClick(View view, int position) {
                events.add("click " + position);
            }
        });
    }

    @Test
    public void pagesReplaceThenAppend() {
        // Page 1 with history Sung puts Sung first, then the page's singers: Sung, B1, B2.
        adapter.setData(singers("B1", "B2"), 1, singers("Sung"));
        assertEquals(Arrays.asList("Sung", "B1", "B2"), shown());
        adapter.setData(singers("B3"), 3, null);
        assertEquals(Arrays.asList("Sung", "B1", "B2", "B3"), shown());
        // A new keyword starts at 1 again.
        adapter.setData(singers("C1"), 1, null);
        // Page 1 without history replaces everything with C1, and reading one past the end returns
        // null rather than throwing.
        assertEquals(Arrays.asList("C1"), shown());
        assertNull(adapter.getItem(1));
    }

    @Test
    public void itemsShowTheSingerAndReportFocusAndClicks() {
        adapter.setData(singers("B1", "B2"), 1, null);
        // After notifying, idling the main looper lets the recycler lay out the item views so
        // findViewByPosition can find them.
        adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View second = recycler.getLayoutManager().findViewByPosition(1);
        assertEquals("B2", ((TextView) second.findViewById(R.id.tv_singer_name)).getText().toString());
        // Focusing item 0 and then item 1 records focus 0, blur 0 and focus 1; the click then
        // reports position 1.
        recycler.getLayoutManager().findViewByPosition(0).requestFocus();
        second.requestFocus();
        second.performClick();
        assertEquals(Arrays.asList("focus 0", "blur 0", "focus 1", "click 1"), events);
    }
}
