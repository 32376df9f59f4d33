/*
 * Logs a user in by setting user info on the PlayQueueManager singleton, opens the user's page
 * against the stub server and waits for the profile, covers and following list. It then confirms
 * the logout dialog. The stub server is started before the test, and tearDown both logs out and
 * stops the server, because the singleton's login would otherwise reach other tests.
 */
package com.iflytek.aichang.tv.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.aichang.tv.IdRes;
import com.iflytek.aichang.tv.R;
import com.iflytek.aichang.tv.TestServer;
import com.iflytek.aichang.tv.controller.PlayQueueManager;
import com.iflytek.aichang.tv.model.AccessUserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import tv.pelbevex.server.ContentServer;

/** The logged-in user's own page: profile, covers, following, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class MyPagerActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    @After
    public void tearDown() {
        // Logs out even when the test fails early, so the singleton holds no user for later tests.
        PlayQueueManager.getInstance().logout();
        ContentServer.stop();
    }

    @Test
    public void myPageShowsMyProfileCoversAndFollowingAndLogsOut() throws Exception {
        // Only ucid is set, so the name and covers shown must come from the stub server.
        AccessUserInfo me = new AccessUserInfo();
        me.ucid = "A2002";
        PlayQueueManager.getInstance().setUserInfo(me);
        final Activity page = Robolectric.buildActivity(MyPagerActivity.class).setup().get();
        // the profile comes from the server by the logged-in account alone
        SingingTest.waitFor(() -> "Mei".equals(((TextView) page.findViewById(IdRes.my_pager_name)).getText().toString()));
        // The stub server answers with two covers for this user.
        final ListView covers = (ListView) page.findViewById(IdRes.my_cover_list);
        SingingTest.waitFor(() -> covers.getCount() == 2);

        View following = page.findViewById(IdRes.my_attention_focus_layout);
        // The focus listener is called directly, which loads the following tab; friends_gridview
        // may not exist until then, hence the null check.
        following.getOnFocusChangeListener().onFocusChange(following, true);
        SingingTest.waitFor(() -> {
            GridView friends = (GridView) page.findViewById(IdRes.friends_gridview);
            return friends != null && friends.getCount() == 1;
        });

        page.findViewById(IdRes.my_pager_exit_login_focus).performClick();
        // The latest dialog is the logout confirmation opened by the exit button.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否确认退出登录？", ((TextView) confirm.findViewById(R.id.dlg_content)).getText().toString());
        confirm.findViewById(R.id.ok_btn).performClick();
        // Idling runs the work posted by the OK click; after that the user is logged out and the
        // page is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PlayQueueManager.getInstance().isLoggedIn());
        assertTrue(page.isFinishing());
    }
}
