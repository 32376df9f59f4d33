package tv.pelbevex.migu.newappui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.pelbevex.migu.Screens.press;
import static tv.pelbevex.migu.Screens.shownTexts;
import static tv.pelbevex.migu.Screens.waitFor;

import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.VideoView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;

import java.util.List;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.Screens;
import tv.pelbevex.migu.newappui.activities.MainActivity;
import tv.pelbevex.server.ContentServer;

/** The MV panel (P4) reached by keys from the app's start: its first list's MV plays inline, and goes full screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi") // the start's TV screen
public class MainPanelMvFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ContentServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ContentServer.stop();
    }

    @Test
    public void mvTabPlaysTheFirstListsMvInlineAndItsFullscreenButtonFillsThePanel() throws Exception {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        Robolectric.buildActivity(tv.pelbevex.migu.activities.MainActivity.class).setup();
        MainActivity home = Screens.next(MainActivity.class);
        waitFor(() -> home.findViewById(R.id.search_loading).getVisibility() == View.GONE);
        Screens.frames(home, 10); // the recommend panel takes the focus
        press(home, KeyEvent.KEYCODE_DPAD_UP); // the Recommend tab, then along the tabs to the MV tab
        for (int i = 0; i < 3; i++) {
            press(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        assertEquals("MV", home.getCurrentBoxName()); // data.json's P4 box

        VideoView video = (VideoView) home.findViewById(R.id.mv_videoview);
        ShadowVideoView decoder = shadowOf(video);
        waitFor(() -> decoder.getVideoURIString() != null);
        assertTrue(decoder.getVideoURIString(), decoder.getVideoURIString().contains("/media/mvs/501-")); // 601's first MV
        decoder.setDuration(60000); // the device's decoder prepares the source
        decoder.getOnPreparedListener().onPrepared(new MediaPlayer());
        View play = home.findViewById(R.id.fragment_play_relativelayout_main);
        List<String> texts = shownTexts(play);
        assertTrue(texts.toString(), texts.contains("Blue River (MV)") && texts.contains("Ada Lark"));
        assertTrue(video.isShown() && video.getHeight() > 0);
        assertEquals(View.GONE, home.findViewById(R.id.v_videoview_picture).getVisibility());

        for (int i = 0; i < 4; i++) { // down the left column of tiles, then right along the buttons to 全屏
            press(home, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        for (int i = 0; i < 4; i++) {
            press(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        assertEquals(R.id.fragment_mv_btn_fullscreen, home.getWindow().getDecorView().findFocus().getId());
        int inline = video.getWidth();
        press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        View pager = home.findViewById(R.id.activity_main_fragment_pager);
        assertEquals(pager.getWidth(), video.getWidth()); // the whole width, the boxes hidden
        assertTrue(video.getWidth() > inline && video.isShown());
        assertEquals(View.GONE, home.findViewById(R.id.fragment_music_right_image1).getVisibility());
    }
}
