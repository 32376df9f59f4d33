/*
 * Puts a three-row ListView and a FocusHighlightLayout, both from activity_singer_detail, under a
 * ListFocusController. The test moves focus and compares the highlight's top margin with the row's
 * position in the window. setUp focuses the list and runs one second of looper time. highlightTop
 * runs another second first, so posted layout and animation work is done before anything is
 * measured.
 */
package com.iflytek.aichang.tv.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.iflytek.aichang.tv.R;
import com.iflytek.aichang.tv.widget.FocusHighlightLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * On the singer's song list (activity_singer_detail), the highlight follows the selected row; a row
 * past the loaded ones waits for the next page until all are loaded, then the last row keeps it.
 */
@RunWith(RobolectricTestRunner.class)
public class ListFocusControllerTest {

    public static class Host extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The real layout supplies both the listview and the focus_highlight_singer layout
            // used below.
            setContentView(R.layout.activity_singer_detail);
        }
    }

    private Host host;
    private ListView list;
    private FocusHighlightLayout layout;
    private ListFocusController controller;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Host.class).setup().get();
        list = (ListView) host.findViewById(R.id.listview);
        list.setAdapter(new ArrayAdapter<String>(host, android.R.layout.simple_list_item_1,
                new String[]{"one", "two", "three"}));
        layout = (FocusHighlightLayout) host.findViewById(R.id.focus_highlight_singer);
        controller = new ListFocusController(host, list, 8);
        controller.setHighlightLayout(layout);
        list.requestFocus();
        // Runs one second of main-looper time, so layout and the highlight's first placement
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Top of the highlight within the layout. */
    private int highlightTop() {
        // Lets the highlight finish moving before it is measured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View highlight = null;
        for (int i = 0; i < layout.getChildCount(); i++) {
            // The last ImageView child of the layout is taken as the highlight.
            if (layout.getChildAt(i) instanceof ImageView) {
                highlight = layout.getChildAt(i);
            }
        }
        return ((FrameLayout.LayoutParams) highlight.getLayoutParams()).topMargin;
    }

    private int rowTop(int position) {
        int[] row = new int[2];
        list.getChildAt(position).getLocationInWindow(row);
        int[] self = new int[2];
        layout.getLocationInWindow(self);
        // The row's vertical offset from the layout, which is what the highlight's top margin is
        // compared with.
        return row[1] - self[1];
    }

    @Test
    public void highlightMovesToTheRow() {
        controller.focusOn(2);
        assertEquals(rowTop(2), highlightTop());
        controller.focusOn(1);
        assertEquals(rowTop(1), highlightTop());
    }

    @Test
    public void pastTheLastRowWaitsUntilAllAreLoaded() {
        controller.focusOn(1);
        controller.focusOn(3);
        // Position 3 lies past the loaded rows, and with more to load the highlight stays on row
        // 1.
        assertEquals(rowTop(1), highlightTop());
        controller.setAllLoaded(true);
        controller.focusOn(3);
        // Once all rows are loaded, position 3 puts the highlight on the last row, 2.
        assertEquals(rowTop(2), highlightTop());
        controller.focusOn(-1);
        // A negative position leaves the highlight on row 2.
        assertEquals(rowTop(2), highlightTop());
    }
}
