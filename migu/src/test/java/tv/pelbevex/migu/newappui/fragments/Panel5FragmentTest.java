/*
 * Drives the Mine panel on the TV-sized home screen, starting signed out against the local content
 * server. Focusing the Mine tab shows the panel. A gated tile then shows the inline SMS sign-in,
 * which is filled and sent, and the User center tile shows the account and its log-out. onScreen
 * checks that each control is shown and lies wholly within the panel's bounds. The steps must run
 * in this order, since each relies on the sign-in state the previous one left.
 */
package tv.pelbevex.migu.newappui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.pelbevex.migu.Screens.texts;
import static tv.pelbevex.migu.Screens.waitFor;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.Screens;
import tv.pelbevex.migu.loginmanager.LoginManager;
import tv.pelbevex.migu.newappui.activities.MainActivity;
import tv.pelbevex.server.ContentServer;

/** The Mine panel: a log-in-gated tile opens the inline SMS log-in; the user centre shows the account and logs out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi") // the start's TV screen
public class Panel5FragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ContentServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ContentServer.stop();
    }

    /** The view is shown and lies whole inside the panel (its page of the home's pager). */
    private static boolean onScreen(View view, ViewGroup panel) {
        Rect r = new Rect();
        // The drawing rect is in the view's own coordinates. Offsetting it into the panel's
        // coordinates lets the view be compared with the panel's width and height.
        view.getDrawingRect(r);
        panel.offsetDescendantRectToMyCoords(view, r);
        // Example: a view with left 900 and width 100 in a panel 960 wide has right 1000, which is
        // more than 960, so the check fails.
        return view.isShown() && view.getWidth() > 0 && r.left >= 0 && r.top >= 0
                && r.right <= panel.getWidth() && r.bottom <= panel.getHeight();
    }

    @Test
    public void smsLogInShowsNameAndPhoneInTheUserCentreAndLogsOut() throws Exception {
        // Starts signed out, so the gated tile shows the sign-in form instead of its screen.
        LoginManager.getInstance().updateLoginInfo(false, null, null, null, null, null);
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        Robolectric.buildActivity(tv.pelbevex.migu.activities.MainActivity.class).setup();
        MainActivity home = Screens.next(MainActivity.class);
        waitFor(() -> texts(home).contains("Mine"));
        LinearLayout tabs = (LinearLayout) home.findViewById(R.id.activity_main_tab_linear);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // The tab's text is trimmed before comparing, so padding around "Mine" still matches.
            if ("Mine".equals(((TextView) tabs.getChildAt(i)).getText().toString().trim())) {
                tabs.getChildAt(i).requestFocus(); // the focus on the tab shows its panel
            }
        }
        waitFor(() -> home.findViewById(R.id.fragment_my_updata_image1) != null);
        // The panel is taken as the parent of the Mine layout, so onScreen measures against that
        // page.
        ViewGroup panel = (ViewGroup) home.findViewById(R.id.fragment_my_updata_my_layout).getParent();

        // the view that takes the focus, as getCurrentFocus answers on a device (Robolectric's is unset)
        shadowOf(home).setCurrentFocus(home.findViewById(R.id.fragment_my_phoneNumber_edit));
        home.findViewById(R.id.fragment_my_updata_image1).performClick(); // My playlists: log in first
        waitFor(() -> onScreen(home.findViewById(R.id.fragment_my_login_btn), panel));
        assertTrue(onScreen(home.findViewById(R.id.fragment_my_phoneNumber_edit), panel));
        assertTrue(onScreen(home.findViewById(R.id.fragment_my_login_btn), panel));
        ((EditText) home.findViewById(R.id.fragment_my_phoneNumber_edit)).setText("13800000002");
        home.findViewById(R.id.fragment_my_verification_btn).performClick();
        // The verification request has gone through once its toast appears, and only then is the
        // code entered.
        waitFor(() -> "成功下发短信".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        ((EditText) home.findViewById(R.id.fragment_my_password_edit)).setText("123456");
        home.findViewById(R.id.fragment_my_login_btn).performClick();
        // Signed in, and the panel now shows its User center tile.
        waitFor(() -> LoginManager.getInstance().isLoggedIn() && home.findViewById(R.id.fragment_my_updata_image6).isShown());

        home.findViewById(R.id.fragment_my_updata_image6).performClick(); // the User center tile
        waitFor(() -> texts(home).contains("Mei") && onScreen(home.findViewById(R.id.tv_account_name), panel));
        assertTrue(texts(home).contains("Mei")); // the account of 13800000002 (data.json)
        assertTrue(texts(home).contains("13800000002"));
        View diy = home.findViewById(R.id.btn_diy);
        View logout = home.findViewById(R.id.btn_logout);
        assertTrue(onScreen(home.findViewById(R.id.tv_account_name), panel));
        assertTrue(onScreen(logout, panel));
        int[] diyAt = new int[2];
        int[] logoutAt = new int[2];
        diy.getLocationInWindow(diyAt);
        logout.getLocationInWindow(logoutAt);
        // X positions in the window compare left to right.
        assertTrue(logoutAt[0] > diyAt[0]); // log-out to the right of 个人DIY, as the key listener has it

        // The log-out takes effect at once, with no wait: the user is signed out and the account
        // view is hidden.
        logout.performClick();
        assertFalse(LoginManager.getInstance().isLoggedIn());
        assertFalse(logout.isShown());
        assertEquals(View.VISIBLE, home.findViewById(R.id.fragment_my_updata_my_layout).getVisibility());
    }
}
