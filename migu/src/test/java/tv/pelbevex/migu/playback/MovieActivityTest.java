package tv.pelbevex.migu.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.VideoView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.Screens;
import tv.pelbevex.migu.newappui.activities.TileRoutingTest;
import tv.pelbevex.server.ContentServer;

/** An MV list tile opens the MV player, which plays a free MV from the address of its file. */
@RunWith(RobolectricTestRunner.class)
public class MovieActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ContentServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ContentServer.stop();
    }

    @Test
    public void freeMvPlaysFromItsFilesAddress() throws Exception {
        Intent next = TileRoutingTest.route("PlayVideo", "http://api.service.example/api/v3/mv-playlist/601.json");
        assertNotNull(next);
        Activity movie = Robolectric.buildActivity(MovieActivity.class, next).setup().get();
        ShadowVideoView video = shadowOf((VideoView) movie.findViewById(R.id.surface_view));
        Screens.waitFor(() -> video.getVideoURIString() != null);
        // 501, free: its first rate's file, as getVideosPlayUrl named it (the player adds the user to the query)
        assertEquals("http://media.example/media/mvs/501-1.mp4", video.getVideoURIString().split("\\?")[0]);
    }
}
