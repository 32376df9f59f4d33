/*
 * Logs in, routes to the ring tone screen the way a tile would, then drives it by keys, and checks
 * that an order the server refuses ends in the dialog activity with the server's message while the
 * open button keeps its label. press sends each key to whichever window is on top, a showing
 * dialog's or the activity's. idle alternates real sleeps with main-looper time so answers
 * arriving on other threads get handled between key presses.
 */
package tv.pelbevex.migu.newappui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.Screens;
import tv.pelbevex.migu.activities.DialogActivity;
import tv.pelbevex.migu.util.Constants;
import tv.pelbevex.server.ContentServer;

/** The ring tone service: an order the server refuses (unpaid) shows the refusal and leaves the service not open. */
@RunWith(RobolectricTestRunner.class)
public class MemberServiceActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ContentServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ContentServer.stop();
    }

    private static void idle() throws Exception {
        // Ten rounds of 50 ms real sleep and 100 ms of looper time: about half a second real and
        // one second virtual per idle.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** A key down and up to the top window (a shown dialog's, else the screen's); an arrow no view takes moves the focus. */
    private static void press(Activity activity, int code) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that was shown and has closed is passed over, so keys go back to the activity's
        // window.
        View window = (dialog != null && dialog.isShowing() ? dialog.getWindow() : activity.getWindow()).getDecorView();
        boolean handled = window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        // If no view handled the down key, focus moves to the view below, as a device would do;
        // other unhandled keys move nothing.
        View next = code == KeyEvent.KEYCODE_DPAD_DOWN ? window.findFocus().focusSearch(View.FOCUS_DOWN) : null;
        if (!handled && next != null) {
            next.requestFocus(View.FOCUS_DOWN);
        }
        // The up event goes to the same window as the down, even if a dialog opened or closed in
        // between.
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        idle();
    }

    @Test
    public void refusedRingToneOrderShowsTheRefusalAndStaysNotOpen() throws Exception {
        Screens.logIn("13800138000");
        // Routing the order key with an empty URL gives the intent a tile would start; null would
        // mean no route.
        Intent start = TileRoutingTest.route(Constants.COLOR_RING_ORDER_TONE_KEY, "");
        assertNotNull(start);
        Activity ring = Robolectric.buildActivity(MemberServiceActivity.class, start).setup().get();
        idle();
        Button tone = ring.findViewById(R.id.migu_vip);
        // The button's label before ordering, compared again after the refusal to show the service
        // was not opened.
        assertEquals("开通", tone.getText().toString());

        press(ring, KeyEvent.KEYCODE_DPAD_CENTER); // the ring tone's open button: the dialog
        press(ring, KeyEvent.KEYCODE_DPAD_CENTER); // get the SMS code
        for (char c : "123456".toCharArray()) {
            press(ring, KeyEvent.KEYCODE_0 + c - '0');
        }
        press(ring, KeyEvent.KEYCODE_DPAD_DOWN); // the confirm button
        // Clears earlier started activities so the next one read is the one the confirm press
        // caused.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        press(ring, KeyEvent.KEYCODE_DPAD_CENTER);

        Intent[] shown = new Intent[1];
        // Polled because the refusal arrives from the server after the press; the array keeps the
        // intent, which the read removes from the queue.
        Screens.waitFor(() -> (shown[0] = shadowOf(ring.getApplication()).getNextStartedActivity()) != null);
        assertNotNull(shown[0]);
        assertEquals(DialogActivity.class.getName(), shown[0].getComponent().getClassName());
        assertEquals("not paid: no payment was made", shown[0].getStringExtra("message_string"));
        assertEquals("开通", tone.getText().toString());
    }
}
