/*
 * Robolectric tests of how MyVerticalViewPager handles D-pad keys. setUp builds a resumed activity
 * and gives the pager an adapter of three pages, each holding two buttons stacked vertically. It
 * then makes the pager the activity's content and runs the main looper. Each test focuses the
 * pager, sends key-down events through the activity, and checks the focused button's tag and the
 * current item. The tests rely on that setup order: adapter first, then content view, then idle.
 */
package tv.pelbevex.migu.widgets.VerticalViewPager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The search results pager: UP and DOWN move within a page and turn the page at its edge. */
@RunWith(RobolectricTestRunner.class)
// the widget alone, without MyApplication's start; the manifest and resources are the app's own
@Config(application = Application.class)
public class MyVerticalViewPagerTest {

    private Activity activity;
    private MyVerticalViewPager pager;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so it can hold content and
        // dispatch key events.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        pager = new MyVerticalViewPager(activity);
        // Three pages of two buttons each, one above the other.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                LinearLayout page = new LinearLayout(container.getContext());
                page.setOrientation(LinearLayout.VERTICAL);
                for (int i = 0; i < 2; i++) {
                    Button button = new Button(container.getContext());
                    // Tags read "page-button", e.g. "1-0" for the top button of the second page;
                    // the assertions identify the focused view by this tag.
                    button.setTag(position + "-" + i);
                    page.addView(button);
                }
                // The page is added to the container here and also returned as the key object, so
                // the identity check in isViewFromObject matches each view to itself.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        activity.setContentView(pager);
        // Runs the main looper's pending tasks so the pager is laid out before any test asks for
        // focus.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean press(int keyCode) {
        // Only ACTION_DOWN is sent, never ACTION_UP; the result is true when some view or handler
        // consumed the key.
        return activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void downMovesWithinThePageThenTurnsIt() {
        assertTrue(pager.requestFocus());
        // Focusing the pager hands focus to the first button of page 0.
        assertEquals("0-0", pager.findFocus().getTag());

        assertTrue(press(KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals("0-1", pager.findFocus().getTag());
        assertEquals(0, pager.getCurrentItem());

        // The second DOWN comes from the bottom button of page 0, so it turns the page; the
        // current item changes at once, while the scroll runs as an animation.
        assertTrue(press(KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals(1, pager.getCurrentItem());
        // One second of looper time lets the scroll finish; page 1 sits one pager height lower, so
        // scrollY equals getHeight().
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(pager.getHeight(), pager.getScrollY());
    }

    @Test
    public void turningThePageTakesTheFocusAlong() {
        pager.requestFocus();
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("1-0", pager.findFocus().getTag());
    }

    @Test
    public void upOnTheFirstPageIsLeftToOthers() {
        pager.requestFocus();
        // False means the pager did not consume UP on the first page, so the key stays free for
        // other handlers.
        assertFalse(press(KeyEvent.KEYCODE_DPAD_UP));
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void aListenerThatTakesTheKeyKeepsThePage() {
        // This listener returns true for every key, so it swallows both DOWN presses: focus stays
        // on "0-0" and the page stays 0.
        pager.setOnExecuteKeyEventListener(new MyVerticalViewPager.OnExecuteKeyEventListener() {
            @Override
            public boolean onKeyEvent(KeyEvent event) {
                return true;
            }
        });
        pager.requestFocus();
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("0-0", pager.findFocus().getTag());
        assertEquals(0, pager.getCurrentItem());
    }
}
