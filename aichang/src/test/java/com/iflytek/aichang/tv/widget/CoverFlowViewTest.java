/*
 * Robolectric tests for CoverFlowView built over an ArrayAdapter of list names inside a started
 * Activity. Each test reads the text in the centre slot and checks that selectNext and
 * selectPrevious wrap around the ends. They also check that the view keeps six children however
 * many lists there are.
 */
package com.iflytek.aichang.tv.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The song-list cover flow keeps the selected list in its centre slot and steps through the lists
 * in a loop, as the song-list screen's pager drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class CoverFlowViewTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Selects index 0 before returning, so every test starts with "a" in the centre.
     */
    private CoverFlowView coverFlow(String... names) {
        CoverFlowView view = new CoverFlowView(activity);
        view.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, Arrays.asList(names)));
        view.setSelection(0);
        return view;
    }

    private static String centre(CoverFlowView view) {
        // Expects the current view to be a ViewGroup frame whose first child is the TextView that
        // simple_list_item_1 inflates.
        View frame = view.getCurrentView();
        return ((TextView) ((ViewGroup) frame).getChildAt(0)).getText().toString();
    }

    @Test
    public void selectionPutsTheFirstListInTheCentreAndStepsWrapAround() {
        CoverFlowView view = coverFlow("a", "b", "c", "d", "e", "f", "g", "h");
        assertEquals("a", centre(view));
        view.selectNext();
        assertEquals("b", centre(view));
        // From "b" at index 1, two steps back go to "a" at index 0 and then wrap to "h" at index
        // 7.
        view.selectPrevious();
        view.selectPrevious();
        assertEquals("h", centre(view));
        assertEquals(7, view.getCurrentItemId());
    }

    @Test
    public void fewerListsThanSlotsStillLoop() {
        CoverFlowView view = coverFlow("a", "b");
        // With two lists, three steps from index 0 visit 1, 0 and 1, so "b" ends in the centre.
        for (int i = 0; i < 3; i++) {
            view.selectNext();
        }
        assertEquals("b", centre(view));
        // every slot holds a frame of its own, so a list shown twice is two views
        assertEquals(6, view.getChildCount());
    }

    @Test
    public void aListLeavingTheWindowIsRemoved() {
        CoverFlowView view = coverFlow("a", "b", "c", "d", "e", "f", "g", "h");
        // Eight lists still give six children, both after a step and after jumping back to the
        // first list.
        assertEquals(6, view.getChildCount());
        view.selectNext();
        assertEquals(6, view.getChildCount());
        view.setSelection(0);
        assertEquals(6, view.getChildCount());
    }
}
