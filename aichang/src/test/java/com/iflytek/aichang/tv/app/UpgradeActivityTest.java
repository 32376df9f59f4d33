package com.iflytek.aichang.tv.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.iflytek.aichang.tv.IdRes;
import com.iflytek.aichang.tv.TestServer;
import com.iflytek.aichang.tv.model.ConfigInfoEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import tv.pelbevex.server.ContentServer;

/** The config's updatetype opens the upgrade screen, which downloads the new package and hands it to the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    @After
    public void tearDown() {
        ContentServer.stop();
    }

    @Test
    public void anUpdateInTheConfigIsDownloadedAndInstalled() throws Exception {
        Activity queue = Robolectric.buildActivity(PlayListActivity.class).setup().get();
        ConfigInfoEntity config = new ConfigInfoEntity();
        config.needupdate = "0";
        ((BaseActivity) queue).handleUpgrade(config);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        config.needupdate = "1";
        config.updateinfo = "Version 2.2: faster search";
        config.downloadurl = "http://media.example/media/ktv.apk";
        ((BaseActivity) queue).handleUpgrade(config);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), intent.getComponent().getClassName());

        final Activity upgrade = Robolectric.buildActivity(UpgradeActivity.class, intent).setup().get();
        assertEquals("Version 2.2: faster search", ((TextView) upgrade.findViewById(IdRes.upgrade_info_tv)).getText().toString());
        upgrade.findViewById(IdRes.down_install_btn).performClick();
        SingingTest.waitFor(upgrade::isFinishing);
        Intent install = shadowOf(upgrade).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(install.getData().getPath()).length() > 0);
    }
}
