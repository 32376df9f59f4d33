/*
 * Adds LoginKeypadFragment to a plain container in an activity that records each key as
 * "type:key;". The tests drive the keypad through the fragment's own calls. resetHint shows the
 * popup, setOkText renames the OK key, and hide closes it. The test reads the popup from the
 * application shadow and clicks its keys to check the reported types. The second test checks that
 * after a dismiss the first resetHint does not reopen the popup but the next one does.
 */
package com.iflytek.aichang.tv.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.Shadows;

/**
 * The log-in keypad pops up over its place and hands each key, with its type, to the log-in
 * activity.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginKeypadFragmentTest {

    public static class KeyActivity extends FragmentActivity implements LoginKeypadFragment.OnKeypadClickListener {
        final StringBuilder keys = new StringBuilder();

        @Override
        public void onKeypadClick(LoginKeypadFragment.KeypadType type, String key) {
            // Keys other than numbers report an empty string, as the expected "Del:;" shows.
            keys.append(type).append(':').append(key).append(';');
        }
    }

    private static Button key(ViewGroup grid, String label) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            Button button = (Button) grid.getChildAt(i);
            if (label.contentEquals(button.getText())) {
                return button;
            }
        }
        throw new AssertionError("no key " + label);
    }

    private static LoginKeypadFragment keypadIn(KeyActivity activity) {
        FrameLayout container = new FrameLayout(activity);
        // A generated id gives the fragment transaction a container id to target.
        container.setId(View.generateViewId());
        activity.setContentView(container);
        LoginKeypadFragment keypad = LoginKeypadFragment.newInstance();
        // commitNow adds the fragment right away, and the looper is then idled for work it posts.
        activity.getSupportFragmentManager().beginTransaction().add(container.getId(), keypad).commitNow();
        ShadowLooper.idleMainLooper();
        return keypad;
    }

    @Test
    public void keysReachTheActivityWithTheirType() {
        KeyActivity activity = Robolectric.buildActivity(KeyActivity.class).setup().get();
        LoginKeypadFragment keypad = keypadIn(activity);

        // resetHint is what brings the keypad popup up.
        keypad.resetHint();
        keypad.setOkText("Next");
        // The popup is not part of the activity's views, so it is found as the application's
        // latest popup window.
        PopupWindow popup = Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ViewGroup grid = (ViewGroup) popup.getContentView();
        key(grid, "7").performClick();
        key(grid, "0").performClick();
        key(grid, "Del").performClick();
        key(grid, "Clear").performClick();
        key(grid, "Voice").performClick();
        key(grid, "Next").performClick();
        // Number keys carry their digit; Del, Clear, Voice and the renamed OK key report types
        // Del, Clear, SpeechInput and Ok.
        assertEquals("Number:7;Number:0;Del:;Clear:;SpeechInput:;Ok:;", activity.keys.toString());

        keypad.hide();
        assertFalse(popup.isShowing());
        keypad.resetHint();
        assertTrue(popup.isShowing());
        // Showing the keypad again restores the OK key's label, which setOkText had changed to
        // Next.
        assertEquals("OK", key(grid, "OK").getText().toString());
    }

    @Test
    public void afterBackTheKeypadStaysClosedOnce() {
        KeyActivity activity = Robolectric.buildActivity(KeyActivity.class).setup().get();
        LoginKeypadFragment keypad = keypadIn(activity);

        keypad.resetHint();
        PopupWindow popup = Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow();
        popup.dismiss(); // what Back does to a focusable popup
        keypad.resetHint(); // the activity's window focus comes back
        assertFalse(popup.isShowing());
        keypad.resetHint(); // OK on a field
        assertTrue(popup.isShowing());
    }
}
