/*
 * Drives the events screen with D-pad keys, as on a TV, against the local content server, and
 * checks which activity its first event opens and with which page URL. The server runs for the
 * whole class.
 */
package tv.pelbevex.migu.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tv.pelbevex.migu.Screens;
import tv.pelbevex.migu.widgets.BoxView;
import tv.pelbevex.migu.widgets.TabButton;
import tv.pelbevex.server.ContentServer;

/** Events: right from the event tab reaches its first event, and ok opens it in the browser. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class MarketingActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ContentServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ContentServer.stop();
    }

    @Test
    public void anEventOpensTheBrowserWithItsPage() throws Exception {
        // Touch mode is turned off so views take focus from key presses, as with a remote.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        Activity events = Robolectric.buildActivity(MarketingActivity.class).setup().get();
        // Keys are sent only once a TabButton holds focus; pressing earlier would act on a screen
        // still loading.
        Screens.waitFor(() -> events.getWindow().getDecorView().findFocus() instanceof TabButton);

        Screens.press(events, KeyEvent.KEYCODE_DPAD_RIGHT);
        // The focused view's exact class is compared, so a subclass of BoxView would not pass.
        assertEquals(BoxView.class, events.getWindow().getDecorView().findFocus().getClass());
        Screens.press(events, KeyEvent.KEYCODE_DPAD_CENTER);
        // The browser intent is read from the started queue straight after the press, with no
        // wait, so opening must happen within the press.
        Intent browser = shadowOf(events).getNextStartedActivity();
        assertNotNull(browser);
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        // the first event, "Winter Songs" (data.json, market 1101)
        assertEquals("http://api.service.example/market/1101/1.html", browser.getStringExtra("event_web_url"));
    }
}
