/*
 * Builds a one-box panel layout by hand, with six tiles, and starts the home screen with it as the
 * intent extra; no content server is started in this class. The test checks that the loading view
 * is VISIBLE right after setup and GONE once the wait ends, and that the first tab can then take
 * focus.
 */
package tv.pelbevex.migu.newappui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.Screens;
import tv.pelbevex.migu.newappui.entity.MainPanelLayoutEntry;
import tv.pelbevex.migu.util.Constants;

/**
 * The home screen drops its loading wheel once the recommend panel's notice request has answered:
 * PanelFragment hands its arguments to loadData(Bundle), which RecommendFragment overrides.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeLoadingTest {

    @Test
    public void recommendPanelEndsTheLoading() throws Exception {
        MainPanelLayoutEntry layout = new MainPanelLayoutEntry();
        layout.boxs = new ArrayList<>();
        MainPanelLayoutEntry.BoxInfo box = new MainPanelLayoutEntry.BoxInfo();
        box.ID = "1";
        box.NAME = "推荐";
        box.PANEL_KEY = "P1";
        box.list = new ArrayList<>();
        // Six tiles, each with only an image URL set; their other fields keep their defaults.
        for (int i = 0; i < 6; i++) {
            MainPanelLayoutEntry.listInfo tile = new MainPanelLayoutEntry.listInfo();
            tile.IMG_URL = "http://images.example/tile" + i + ".png";
            box.list.add(tile);
        }
        layout.boxs.add(box);
        // The hand-built layout goes in under the same key the launcher uses, so the home screen
        // takes it as if it came from the server.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(Constants.MAIN_PANEL_LAYOUT_KEY, layout);
        MainActivity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Checked right after setup, before any wait, so loading must still be showing at that
        // point.
        assertEquals(View.VISIBLE, home.searchLoading.getVisibility());

        // The notice request answers on Volley's thread, then focusFirstTab waits 600 ms.
        Screens.waitFor(() -> home.searchLoading.getVisibility() != View.VISIBLE);
        assertEquals(View.GONE, home.searchLoading.getVisibility());
        LinearLayout tabs = (LinearLayout) home.findViewById(R.id.activity_main_tab_linear);
        // Child 0 is the first tab; it must be focusable once loading has ended.
        assertTrue(tabs.getChildAt(0).isFocusable());
    }
}
