package tv.pelbevex.migu.newappui.views.recycler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.Screens;
import tv.pelbevex.server.ContentServer;

/** The chart (a one-column PagerGridLayoutManager of 8 rows a page) moved through by the remote's keys. */
@RunWith(RobolectricTestRunner.class)
// the start's TV screen
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class PagerGridLayoutManagerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ContentServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ContentServer.stop();
    }

    /** Runs the activity the intent names and returns the next one it starts, as the launcher's deep link goes. */
    public static Activity follow(Intent intent, Class<? extends Activity> until) throws Exception {
        while (true) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> activity = Robolectric.buildActivity(type, intent).setup();
            if (type == until) {
                return activity.get();
            }
            Intent[] next = new Intent[1];
            Application app = RuntimeEnvironment.getApplication();
            Screens.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
            assertNotNull("nothing started after " + type.getSimpleName(), next[0]);
            activity.pause().stop(); // below the one it starts, as the start runs them
            intent = next[0];
        }
    }

    /** A key to the window; an arrow no view takes moves the focus, as ViewRootImpl does. */
    public static void press(Activity activity, int code, int direction) throws InterruptedException {
        View window = activity.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        shadowOf(activity).setCurrentFocus(window.findFocus());
        if (!window.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0)) && direction != 0) {
            View focused = window.findFocus();
            View next = focused.focusSearch(direction);
            if (next != null) {
                next.requestFocus(direction);
            }
        }
        window.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
        frames(activity, 10);
    }

    /** 100 ms steps of the looper's time, a frame drawn after each as a display would: scrolls settle. */
    public static void frames(Activity activity, int steps) throws InterruptedException {
        View window = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(window.getWidth(), 1), Math.max(window.getHeight(), 1),
                Bitmap.Config.ALPHA_8));
        for (int i = 0; i < steps; i++) {
            Thread.sleep(10); // the server answers on Volley's thread
            shadowOf(activity).setCurrentFocus(window.findFocus()); // getCurrentFocus answers as on a device
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            window.draw(canvas);
        }
    }

    @Test
    public void downPastTheFirstPageTurnsThePage() throws Exception {
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), tv.pelbevex.migu.activities.MainActivity.class)
                .putExtra("action", "OpenAudioList")
                .putExtra("action_url", "http://api.service.example/api/v3/playlist/306/audio");
        Activity chart = follow(launch, tv.pelbevex.migu.newappui.activities.MiguRankActivity.class);
        Screens.waitFor(() -> chart.findViewById(R.id.song_list) != null
                && chart.findViewById(R.id.song_list).hasFocus());
        RecyclerView list = (RecyclerView) chart.findViewById(R.id.song_list);
        assertNotNull(list.findFocus());

        for (int i = 0; i < 8; i++) { // rows 1 to 8 fill the page; the ninth is on the next
            press(chart, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        }
        View row = list.findContainingItemView(chart.getWindow().getDecorView().findFocus());
        assertEquals(8, list.getChildAdapterPosition(row));
        Rect onScreen = new Rect();
        assertTrue(row.getGlobalVisibleRect(onScreen));
        assertEquals("2", ((TextView) chart.findViewById(R.id.num)).getText().toString());

        press(chart, KeyEvent.KEYCODE_DPAD_LEFT, View.FOCUS_LEFT); // to the chart's cover, beside the list
        assertEquals(R.id.play_image, chart.getWindow().getDecorView().findFocus().getId());

        list.requestLayout(); // measured again, as on coming back from the player: the rows stay
        press(chart, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        assertTrue(list.getChildAt(0).getWidth() > 0);
        assertTrue(list.findFocus().getGlobalVisibleRect(onScreen));
    }
}
