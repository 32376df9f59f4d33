/*
 * Exercises SMS login on LoginActivity against the local content server. open logs out, builds the
 * activity in key mode and steps its lifecycle by hand; login fills the phone number, asks for a
 * code, waits for the toast, enters the code and presses login. The controller is kept in a static
 * field so a test can drive the same activity through pause, stop and restart. Outcomes are read
 * from LoginManager's login state, from the toasts ShadowToast recorded and from whether the
 * activity is finishing.
 */
package tv.pelbevex.migu.loginmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.Screens;
import tv.pelbevex.server.ContentServer;

/** SMS login: the phone asks for a code, and only the texted code logs in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ContentServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ContentServer.stop();
    }

    /**
     * Short alias so the tests poll through Screens.waitFor.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        Screens.waitFor(done);
    }

    /**
     * Set by each open call; a test that drives the lifecycle must use it right after its own
     * open.
     */
    private static ActivityController<LoginActivity> controller;

    private static LoginActivity open() {
        // Logged out before every open so one test's login does not carry into the next.
        LoginManager.getInstance().updateLoginInfo(false, null, null, null, null, null);
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // a TV: keys, no touch
        // Only create runs here, so the current focus can be set on the shadow before start and
        // resume run.
        controller = Robolectric.buildActivity(LoginActivity.class).create();
        LoginActivity login = controller.get();
        // the view that takes the first focus, as getCurrentFocus answers on a device (Robolectric's is unset)
        shadowOf(login).setCurrentFocus(login.findViewById(R.id.fragment_my_phoneNumber_edit));
        // postCreate gets null, no saved state, as on a first launch.
        controller.start().postCreate(null).resume().visible();
        return login;
    }

    /** Asks for a code for a China Mobile number, then logs in with the code given. */
    private static LoginActivity login(String code) throws Exception {
        LoginActivity login = open();
        ((EditText) login.findViewById(R.id.fragment_my_phoneNumber_edit)).setText("13800138000");
        login.findViewById(R.id.fragment_my_verification_btn).performClick();
        // Polls until the latest toast matches the expected text; String.valueOf turns the
        // CharSequence, or a missing toast, into a String so the comparison can be made.
        waitFor(() -> "成功下发短信".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("成功下发短信", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.fragment_my_password_edit)).setText(code);
        login.findViewById(R.id.fragment_my_login_btn).performClick();
        // Stops waiting on either outcome: logged in, or any toast after the first one, which is
        // the code request's toast.
        waitFor(() -> LoginManager.getInstance().isLoggedIn() || ShadowToast.shownToastCount() > 1);
        // A real 300 ms sleep lets the background answer arrive, then 600 ms of main-looper time
        // runs the callbacks it posted before the state is checked.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return login;
    }

    @Test
    public void textedCodeLogsIn() throws Exception {
        LoginActivity login = login("123456");
        assertTrue(LoginManager.getInstance().isLoggedIn());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
    }

    @Test
    public void otherOperatorsNumberGetsNoCode() throws Exception {
        LoginActivity login = open();
        ((EditText) login.findViewById(R.id.fragment_my_phoneNumber_edit)).setText("13000138000");
        login.findViewById(R.id.fragment_my_verification_btn).performClick();
        Thread.sleep(500); // time for an answer, were a code asked for
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("请输入移动手机号！", ShadowToast.getTextOfLatestToast());
        // Exactly one toast means no code-request toast followed the one for the number.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void codeCanBeAskedForAgainAfterLeavingDuringTheCountdown() throws Exception {
        LoginActivity login = open();
        ((EditText) login.findViewById(R.id.fragment_my_phoneNumber_edit)).setText("13800138000");
        login.findViewById(R.id.fragment_my_verification_btn).performClick();
        // Two seconds of looper time let the countdown start, during which the code button is not
        // clickable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(login.findViewById(R.id.fragment_my_verification_btn).isClickable()); // counting down
        // pause, stop, restart, start and resume is the lifecycle of leaving the screen and coming
        // back, after which the button must be clickable again.
        controller.pause().stop().restart().start().resume();
        assertTrue(login.findViewById(R.id.fragment_my_verification_btn).isClickable());
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        // Same flow as textedCodeLogsIn with a code the server does not accept; login returns once
        // a second toast shows, since no login happens.
        LoginActivity login = login("654321");
        assertFalse(LoginManager.getInstance().isLoggedIn());
        assertFalse(login.isFinishing());
    }
}
