/*
 * Opens a user's page against the local test server, which is started before each test and stopped
 * after it. The test waits for that user's info to report two photos, clicks the photos entry, and
 * builds the album screen from the intent that click started. It passes once the album's pager
 * holds two pages and the loading spinner is gone. SingingTest.waitFor drives the polling and
 * drains the main looper between checks so server answers reach the views.
 */
package com.iflytek.aichang.tv.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import android.support.v4.view.ViewPager;

import com.iflytek.aichang.tv.IdRes;

import com.iflytek.aichang.tv.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tv.pelbevex.server.ContentServer;

/** A user's photos, opened from their page, show once they arrive, the loading spinner gone. */
@RunWith(RobolectricTestRunner.class)
public class PhotoAlbumActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    @After
    public void tearDown() {
        ContentServer.stop();
    }

    @Test
    public void thePhotosShowWithoutTheSpinner() throws Exception {
        Intent page = new Intent().putExtra("ucid", "A2002").putExtra("avatar", "").putExtra("nickname", "");
        final Activity other = Robolectric.buildActivity(OtherPagerActivity.class, page).setup().get();
        // The click waits until userInfo has loaded and reports a photocount of "2", the same
        // count the album's pager must reach below.
        SingingTest.waitFor(() -> ((OtherPagerActivity) other).userInfo != null && "2".equals(((OtherPagerActivity) other).userInfo.photocount));
        other.findViewById(IdRes.other_photos_layout).performClick();
        // getNextStartedActivity only records the intent the click asked for, so the album
        // activity is built from it by hand.
        Intent album = shadowOf(other).getNextStartedActivity();

        final Activity photos = Robolectric.buildActivity(PhotoAlbumActivity.class, album).setup().get();
        final ViewPager pager = (ViewPager) photos.findViewById(IdRes.vp_photo);
        SingingTest.waitFor(() -> pager.getAdapter().getCount() == 2);
        assertEquals(View.GONE, photos.findViewById(IdRes.progressBar_loading).getVisibility());
    }
}
