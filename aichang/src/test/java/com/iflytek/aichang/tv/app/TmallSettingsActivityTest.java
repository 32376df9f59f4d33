/*
 * Opens the settings screen with a title extra, presses the AV output key, and checks three
 * things. The choice is kept in AppConfig, and the screen finishes itself with RESULT_OK.
 */
package com.iflytek.aichang.tv.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.iflytek.aichang.tv.IdRes;
import com.iflytek.aichang.tv.common.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The sound output choice of the Tmall box. */
@RunWith(RobolectricTestRunner.class)
public class TmallSettingsActivityTest {

    @Test
    public void theChosenOutputIsKept() {
        Activity settings = Robolectric.buildActivity(TmallSettingsActivity.class,
                new Intent().putExtra("title", "Sound output")).setup().get();
        assertEquals("Sound output", ((TextView) settings.findViewById(IdRes.title)).getText().toString());
        settings.findViewById(IdRes.tmall_button_av).performClick();
        // The AV key stores output type 3 in the shared AppConfig singleton.
        assertEquals(3, AppConfig.getInstance().getOutputType());
        // Choosing an output closes the screen, so no separate confirm step is needed.
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
    }
}
