/*
 * Hosts KeypadFragment in an activity that records every onSearchKeyword and onKeypadClick call.
 * The tests press keys by their labels and compare the recorded search texts. This shows how
 * Delete, Clear and text set by speech change what is searched.
 */
package com.iflytek.aichang.tv.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iflytek.aichang.tv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The song picker's keypad: Delete and Clear send what is left (nothing when empty), and a text
 * searched by speech is shown while the next letter starts a new input.
 */
@RunWith(RobolectricTestRunner.class)
public class KeypadFragmentTest {

    /** Holds the keypad the way the song picker does: in fragment_container, as its listener. */
    public static class Host extends FragmentActivity implements KeypadFragment$OnKeypadListener {
        /**
         * Every text passed to onSearchKeyword, in order.
         */
        final List<String> searches = new ArrayList<String>();
        /**
         * Each click is recorded as "type:keyword".
         */
        final List<String> clicks = new ArrayList<String>();
        KeypadFragment keypad;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            // The container must carry fragment_container because that is the id the transaction
            // replaces.
            container.setId(R.id.fragment_container);
            setContentView(container);
            keypad = KeypadFragment.newInstance();
            // commit is asynchronous, so the fragment's view exists only after the main looper
            // runs, as setUp does.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, keypad).commit();
        }

        @Override
        public void onKeypadClick(KeypadFragment$KeypadType type, String keyword) {
            clicks.add(type + ":" + keyword);
        }

        @Override
        public void onSearchKeyword(String keyword) {
            searches.add(keyword);
        }
    }

    private Host host;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Host.class).setup().get();
        // Runs the pending fragment transaction so that grid_keypad is inflated before any key is
        // pressed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void press(String label) {
        ViewGroup grid = (ViewGroup) host.findViewById(R.id.grid_keypad);
        for (int i = 0; i < grid.getChildCount(); i++) {
            Button key = (Button) grid.getChildAt(i);
            // getText returns a CharSequence, so contentEquals compares the characters without a
            // toString.
            if (label.contentEquals(key.getText())) {
                key.performClick();
                return;
            }
        }
        // Fails the test when no key has the label.
        throw new AssertionError("no key " + label);
    }

    @Test
    public void deleteAndClearSendWhatIsLeftAndNothingWhenEmpty() {
        press("Z");
        press("J");
        host.findViewById(R.id.btn_delete).performClick();
        host.findViewById(R.id.btn_clear).performClick();
        // Nothing left to delete or clear: no new search.
        host.findViewById(R.id.btn_delete).performClick();
        host.findViewById(R.id.btn_clear).performClick();
        // Trace: Z gives "Z", J gives "ZJ", Delete gives "Z", and Clear gives "". The second
        // Delete and Clear have nothing to remove, so the list keeps four entries.
        assertEquals(java.util.Arrays.asList("Z", "ZJ", "Z", ""), host.searches);
    }

    @Test
    public void speechTextIsShownAndTheNextLetterStartsANewInput() {
        press("A");
        // setInputText shows the text but does not call onSearchKeyword.
        host.keypad.setInputText("love song");
        assertEquals("love song", ((TextView) host.findViewById(R.id.tv_edit_content)).getText().toString());
        press("B");
        // B replaces the speech text rather than being appended to it, so the second search is
        // "B".
        assertEquals(java.util.Arrays.asList("A", "B"), host.searches);
    }
}
