/*
 * Drives the SMS-code login screen against the test server. One test covers a malformed number, a
 * code request, a wrong code and a right code. One checks typing order for the login button. One
 * shows a phone announced through CommandDispatcher in the account list. The last shows the QR
 * code when no phone is bound. tearDown releases DeviceManager and logs out, so connected devices
 * and the login do not carry over between tests that share these singletons.
 */
package com.iflytek.aichang.tv.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.aichang.tv.IdRes;
import com.iflytek.aichang.tv.R;
import com.iflytek.aichang.tv.TestServer;
import com.iflytek.aichang.tv.common.UrlStore;
import com.iflytek.aichang.tv.componet.CommandDispatcher;
import com.iflytek.aichang.tv.componet.DeviceManager;
import com.iflytek.aichang.tv.controller.PlayQueueManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import tv.pelbevex.server.ContentServer;

/** The SMS-code login screen against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterLoginActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    @After
    public void tearDown() {
        // Drops devices registered through CommandDispatcher in the phone-account test.
        DeviceManager.getInstance().release();
        // The successful login in the first test would otherwise leave later tests logged in.
        PlayQueueManager.getInstance().logout();
        ContentServer.stop();
    }

    @Test
    public void theTextedCodeLogsInAndAWrongOneIsRefused() throws Exception {
        Activity login = Robolectric.buildActivity(UserCenterLoginActivity.class).setup().get();
        TextView phone = (TextView) login.findViewById(IdRes.ed_enterphone);
        TextView code = (TextView) login.findViewById(IdRes.ed_entercode);

        // Ten digits, one short of a mobile number, so the screen refuses it with the
        // invalid-number toast.
        phone.setText("1380000000");
        login.findViewById(IdRes.btn_getcode).performClick();
        // The toast is posted to the main looper, so it exists only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入合法的手机号码", ShadowToast.getTextOfLatestToast());

        phone.setText("13800000009");
        login.findViewById(IdRes.btn_getcode).performClick();
        // The code button is disabled at once, before the server has answered.
        assertFalse(login.findViewById(IdRes.btn_getcode).isEnabled());
        // Waits for the code-sent toast, which comes from the server's reply.
        SingingTest.waitFor(() -> "已发送验证码，请查看手机".equals(ShadowToast.getTextOfLatestToast()));

        code.setText("654321");
        login.findViewById(IdRes.btn_login).performClick();
        // The server turns down 654321 and its message "wrong code" is shown as the toast, while
        // the screen stays open and nobody is logged in.
        SingingTest.waitFor(() -> "wrong code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(PlayQueueManager.getInstance().isLoggedIn());

        // 123456 is the code the test server accepts.
        code.setText("123456");
        login.findViewById(IdRes.btn_login).performClick();
        SingingTest.waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(PlayQueueManager.getInstance().isLoggedIn());
        // The logged-in user's phone number is the one entered on this screen.
        assertEquals("13800000009", PlayQueueManager.getInstance().getCurrentUser().phoneno);
    }

    @Test
    public void aCodeTypedBeforeThePhoneLetsTheLoginButtonOn() throws Exception {
        Activity login = Robolectric.buildActivity(UserCenterLoginActivity.class).setup().get();
        TextView phone = (TextView) login.findViewById(IdRes.ed_enterphone);
        TextView code = (TextView) login.findViewById(IdRes.ed_entercode);

        // typed key by key, as the on-screen keypad appends them
        for (char c : "123456".toCharArray()) code.append(String.valueOf(c));
        for (char c : "13800000009".toCharArray()) phone.append(String.valueOf(c));
        // The login button is enabled once both fields are filled, even when the code was typed
        // first.
        assertTrue(login.findViewById(IdRes.btn_login).isEnabled());
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void aPhoneThatConnectsWithItsUserShowsAmongTheAccounts() throws Exception {
        Activity login = Robolectric.buildActivity(UserCenterLoginActivity.class).setup().get();
        // The params field is itself a JSON string, hence the double escaping. It says phone1 came
        // online with account A2001 and nickname Lin.
        CommandDispatcher.getInstance().receive("{\"device\":\"phone1\",\"cmd\":\"online\","
                + "\"params\":\"{\\\"accountid\\\":\\\"A2001\\\",\\\"nickname\\\":\\\"Lin\\\"}\"}");
        // Running 100 ms of main-looper time lets the posted list update happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertEquals(View.VISIBLE, login.findViewById(IdRes.account_view).getVisibility());
        RecyclerView accounts = (RecyclerView) login.findViewById(IdRes.user_recyclerview);
        // The first row of the account list shows the nickname from the online command.
        assertEquals("Lin", ((TextView) accounts.getChildAt(0).findViewById(R.id.user_name)).getText().toString());
    }

    @Test
    public void withNoPhoneBoundTheQrCodeToScanShows() throws Exception {
        // the first screen of a new process takes the config, which names the phones' page
        ReflectionHelpers.setStaticField(BaseActivity.class, "configInitialized", false);
        Robolectric.buildActivity(PlayListActivity.class).setup();
        // Waiting for the mobile URL makes sure the config has been stored before the login screen
        // reads it.
        SingingTest.waitFor(() -> !UrlStore.getInstance().getMobileUrl().isEmpty());

        Activity login = Robolectric.buildActivity(UserCenterLoginActivity.class).setup().get();
        // With no phone bound, the no-account view is shown instead of the account list.
        assertEquals(View.VISIBLE, login.findViewById(IdRes.no_account_view).getVisibility());
        final ImageView qr = (ImageView) login.findViewById(IdRes.qr_code);
        // The QR image is drawn after the screen is built, so the test polls until a
        // BitmapDrawable is set.
        SingingTest.waitFor(() -> qr.getDrawable() instanceof BitmapDrawable);
    }
}
