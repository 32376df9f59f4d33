/*
 * Checks the upgrade path end to end against the test server. startInstalledAs fakes the installed
 * version, clears the cached request parameters and the config flag, and starts the first screen
 * so the config is fetched again. At version 1.0 no screen is started. At 0.9 an UpgradeActivity
 * intent is started. Building that activity and pressing its download key leads to an install
 * intent that points at a downloaded, non-empty APK file.
 */
package com.iflytek.aichang.tv.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.iflytek.aichang.tv.IdRes;
import com.iflytek.aichang.tv.TestServer;
import com.iflytek.aichang.tv.common.UrlStore;
import com.iflytek.aichang.tv.http.entity.request.ReqBaseParamManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import tv.pelbevex.server.ContentServer;

/** The config offers an older version the upgrade, which the upgrade screen downloads and hands to the installer. */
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
    public void anOlderVersionIsOfferedTheUpgradeWhichIsDownloadedAndInstalled() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        startInstalledAs("1.0");
        // A non-empty mobile URL shows the config reply has been stored, so the upgrade decision
        // has been made by now.
        SingingTest.waitFor(() -> !UrlStore.getInstance().getMobileUrl().isEmpty());
        // No started activity means version 1.0 got no upgrade offer.
        assertNull(shadowOf(app).getNextStartedActivity());

        startInstalledAs("0.9");
        final Intent[] offered = new Intent[1];
        // The one-element array lets the lambda keep the intent it polled, because
        // getNextStartedActivity removes the intent from the queue.
        SingingTest.waitFor(() -> (offered[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(UpgradeActivity.class.getName(), offered[0].getComponent().getClassName());

        // Built from the offered intent, so the screen gets the extras the config check put in it.
        final Activity upgrade = Robolectric.buildActivity(UpgradeActivity.class, offered[0]).setup().get();
        assertEquals("New: MV covers, and a QR code to bind your phone",
                ((TextView) upgrade.findViewById(IdRes.upgrade_info_tv)).getText().toString());
        upgrade.findViewById(IdRes.down_install_btn).performClick();
        // The screen finishes only after the download completes, so waiting for isFinishing waits
        // for the file.
        SingingTest.waitFor(upgrade::isFinishing);
        Intent install = shadowOf(upgrade).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // A non-zero length shows that the bytes were written to the file the installer is given.
        assertTrue(new File(install.getData().getPath()).length() > 0);
    }

    /** The app, installed at this version, started anew: its first screen asks for the config. */
    private static void startInstalledAs(String version) {
        Application app = RuntimeEnvironment.getApplication();
        // Changes the version name the package manager reports for this app.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = version;
        // Clears the cached singleton so the request parameters are rebuilt with the new version.
        ReflectionHelpers.setStaticField(ReqBaseParamManager.class, "instance", null);
        // Lets the next first screen request the config again, as a fresh process would.
        ReflectionHelpers.setStaticField(BaseActivity.class, "configInitialized", false);
        Robolectric.buildActivity(PlayListActivity.class).setup();
    }
}
