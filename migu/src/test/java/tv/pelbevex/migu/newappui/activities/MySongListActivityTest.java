/*
 * Exercises the user's playlists against the local content server, with real service binding so
 * the playback service starts. Each test begins from Screens.newProcess. roadTrip seeds a
 * signed-in user with one playlist through the web API, so the recreate tests need no UI steps.
 * The long test keeps one MusicActivity across its steps, and each step relies on the one before
 * it: the playing song is made a favourite, a playlist is built through the list screen's
 * sub-screens, the player's next song is added, and the list is then opened, played, renamed and
 * deleted in that order.
 */
package tv.pelbevex.migu.newappui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.pelbevex.migu.Screens.back;
import static tv.pelbevex.migu.Screens.click;
import static tv.pelbevex.migu.Screens.next;
import static tv.pelbevex.migu.Screens.texts;
import static tv.pelbevex.migu.Screens.waitFor;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.PlaybackManager;
import tv.pelbevex.migu.R;
import tv.pelbevex.migu.Screens;
import tv.pelbevex.migu.activities.SelectPlaylistActivity;
import tv.pelbevex.migu.loginmanager.LoginManager;
import tv.pelbevex.migu.playback.MusicActivity;
import tv.pelbevex.migu.util.Constants;
import tv.pelbevex.migu.webservice.ApiRequests;
import tv.pelbevex.migu.webservice.entry.BaseEntry;
import tv.pelbevex.migu.webservice.entry.CreatePlaylistEntry;
import tv.pelbevex.migu.webservice.entry.PlayListEntry;
import tv.pelbevex.server.ContentServer;

/**
 * My playlists: a playlist made with a name, a tag, a gallery cover and a favourite song, given a
 * second song from the player's "add to playlist", opened, renamed and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class MySongListActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ContentServer.start();
        // The property is set in the class setup, so it is already in place before any activity in
        // these tests binds a service.
        System.setProperty("robolectric.bindRealServices", "true"); // bindService creates the service
    }

    @AfterClass
    public static void stopServer() {
        ContentServer.stop();
    }

    @Before
    public void newProcess() {
        // Runs before each test, so each one starts from what Screens.newProcess sets up rather
        // than from where an earlier test ended.
        Screens.newProcess();
    }

    /** The player's favour button, then one of its popup's buttons. */
    private static void favorOption(MusicActivity player, int button) {
        player.findViewById(R.id.button_favorite).performClick();
        // The popup is taken as the application's latest popup window, so it must be the one the
        // click above just opened. The button is then looked up inside that popup's content view.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
    }

    /** Signs in, and makes a playlist "Road trip" tagged Happy that holds Blue River: the user's one playlist. */
    private static PlayListEntry.PlayList roadTrip(String phone) throws Exception {
        Screens.logIn(phone);
        // Each caller passes its own number (…02, …03), so the playlists one test creates never
        // belong to another test's user.
        waitFor(() -> phone.equals(LoginManager.getInstance().getPhoneNumber())); // not the user of an earlier test
        ApiRequests.PlaylistParams params = new ApiRequests.PlaylistParams();
        params.userId = LoginManager.getInstance().getUserId();
        params.name = "Road trip";
        params.coverPhoto = "";
        params.playPhoto = "";
        params.createType = "0";
        params.relateTag = "Happy";
        // answer hands the request a callback and returns the entry it receives, so the playlist
        // id is known before song 1001 is added to it.
        String id = Screens.<CreatePlaylistEntry>answer(callback -> ApiRequests.createPlaylist(params,
                RuntimeEnvironment.getApplication(), callback)).playListID;
        Screens.<BaseEntry>answer(callback -> ApiRequests.addSongsToPlaylist(id, "1001", RuntimeEnvironment.getApplication(), callback));
        // Index 0 is the new playlist only because this user owns no other playlist.
        return Screens.<PlayListEntry>answer(callback -> ApiRequests.getPlaylist(params.userId,
                RuntimeEnvironment.getApplication(), callback)).playList.get(0);
    }

    /** A configuration change on a screen that shows text: the fragment the system restores shows it again. */
    private static void recreateShows(ActivityController<? extends FragmentActivity> screen, String text) throws Exception {
        // the fragment's own text: the playing bar may show a song's name before the screen's answer is in
        waitFor(() -> !screen.get().getSupportFragmentManager().getFragments().isEmpty()
                && texts(screen.get().getSupportFragmentManager().getFragments().get(0).getView()).contains(text));
        // recreate rebuilds the activity. The fragment is looked up again afterwards because the
        // view found before belonged to the destroyed instance.
        screen.recreate();
        View restored = screen.get().getSupportFragmentManager().getFragments().get(0).getView();
        waitFor(() -> texts(restored).contains(text));
        assertTrue(texts(restored).toString(), texts(restored).contains(text));
    }

    @Test
    public void theTagsComeBackWhenTheirScreenIsRecreated() throws Exception {
        // LabelActivity is built with no sign-in. "Happy" is a tag from the server's data.
        recreateShows(Robolectric.buildActivity(LabelActivity.class).setup(), "Happy");
    }

    @Test
    public void thePlaylistsToChooseComeBackWhenTheirScreenIsRecreated() throws Exception {
        roadTrip("13800000002");
        // The user signs in and gets a playlist first, so the chooser has "Road trip" to show.
        recreateShows(Robolectric.buildActivity(SelectPlaylistActivity.class).setup(), "Road trip");
    }

    @Test
    public void aPlaylistsSongsComeBackWhenTheirScreenIsRecreated() throws Exception {
        // The playlist entry is handed over through putTransfer under the key the songs screen
        // reads, instead of through the intent.
        MyApplication.putTransfer("extra_play_list_id", roadTrip("13800000003"));
        recreateShows(Robolectric.buildActivity(OftenListenSongActivity.class).setup(), "Blue River");
    }

    @Test
    public void playlistIsMadeFilledOpenedEditedAndDeleted() throws Exception {
        // Every source reports a 60-second duration, so the shadowed MediaPlayer can prepare and
        // the player starts playing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Screens.logIn("13800000001");
        MusicActivity player = Robolectric.buildActivity(MusicActivity.class,
                TileRoutingTest.route("PlayAudio", "http://api.service.example/api/v3/playlist/306/audio")).setup().get();
        waitFor(() -> PlaybackManager.getInstance().isPlaying());
        // This name is checked later in the favourites band, in the new list's song text and in
        // the opened playlist.
        String first = PlaybackManager.getInstance().getCurrentAudio().SONG_NAME;
        favorOption(player, R.id.btn_favor_single_song);
        // The favourite must be recorded before MySongBandActivity lists favourites to pick from.
        waitFor(player::isInCollection);

        MySongListActivity lists = Robolectric.buildActivity(MySongListActivity.class,
                TileRoutingTest.route(Constants.MY_SONG_PLAYLIST_KEY, "")).setup().get();
        // optionsView is filled in asynchronously. The add button and the name field are used only
        // after it exists.
        waitFor(() -> lists.optionsView != null);
        lists.addButton.performClick();
        assertTrue(lists.optionsView.isShown());
        ((EditText) lists.findViewById(R.id.mylist_name_ed)).setText("Road trip");
        lists.findViewById(R.id.view_addtag).performClick();
        LabelActivity tags = next(LabelActivity.class);
        click(tags, "Happy"); // a tag of data.json
        // Returning to the list screen delivers the chosen tag, which then appears in the tag
        // field.
        back(tags, lists);
        assertEquals("Happy", ((TextView) lists.findViewById(R.id.mylist_tag_ed)).getText().toString());
        lists.findViewById(R.id.gallery_image).performClick();
        MiguGalleryActivity galleries = next(MiguGalleryActivity.class);
        click(galleries, "Sea");
        GalleryActivity gallery = next(GalleryActivity.class);
        gallery.findViewById(R.id.gallery_button_band).performClick();
        back(gallery, galleries);
        back(galleries, lists);
        lists.findViewById(R.id.view_addsong).performClick();
        MySongBandActivity band = next(MySongBandActivity.class);
        click(band.findViewById(R.id.bang_pager), first); // the favourite
        back(band, lists);
        // The chosen song shows with a trailing space, so the exact text is first plus a space.
        assertTrue(texts(lists).toString(), texts(lists).contains(first + " "));
        // new_over_bt saves the playlist. The list then shows it and the options form is hidden.
        lists.findViewById(R.id.new_over_bt).performClick();
        waitFor(() -> texts(lists.findViewById(R.id.recyclerview)).contains("Road trip"));
        assertFalse(lists.optionsView.isShown());
        // Without this, the add-to-playlist step below would read the dialog left from saving
        // instead of its own.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // its "songs added" dialog

        // the player's next song, added from its favour popup
        player.findViewById(R.id.button_next).performClick();
        // The player has moved on only once the current song's name differs from first.
        waitFor(() -> !first.equals(PlaybackManager.getInstance().getCurrentAudio().SONG_NAME));
        String second = PlaybackManager.getInstance().getCurrentAudio().SONG_NAME;
        favorOption(player, R.id.btn_add_to_playlist);
        SelectPlaylistActivity select = next(SelectPlaylistActivity.class);
        click(select, "Road trip");
        Intent[] added = new Intent[1];
        // Polls until an activity start is recorded. The one-element array holds it because a
        // lambda cannot assign a local variable.
        waitFor(() -> (added[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals("成功添加歌曲！", added[0].getStringExtra("message_string"));

        click(lists.findViewById(R.id.recyclerview), "Road trip");
        OftenListenSongActivity songs = next(OftenListenSongActivity.class);
        // Both songs must be listed: the favourite added at creation and the one added from the
        // player.
        waitFor(() -> texts(songs).contains(first) && texts(songs).contains(second));
        assertTrue(texts(songs).toString(), texts(songs).contains(first));
        assertTrue(texts(songs).contains(second));
        assertTrue(texts(songs).toString(), texts(songs).toString().contains("Happy"));
        click(songs.findViewById(R.id.bang_pager_select), second); // OK on a row below the first plays its song
        MusicActivity playing = next(MusicActivity.class);
        // Playing from a row leaves an album of just that one song, and the assertion after it
        // checks that this song is the second.
        waitFor(() -> PlaybackManager.getInstance().getCurrentAlbum().audios.size() == 1);
        assertEquals(second, PlaybackManager.getInstance().getCurrentAudio().SONG_NAME);
        back(playing, songs);
        // The edit button returns to the list screen with the playlist's name already in the name
        // field.
        songs.findViewById(R.id.edit_song_button).performClick();
        back(songs, lists);
        assertEquals("Road trip", ((EditText) lists.findViewById(R.id.mylist_name_ed)).getText().toString());
        ((EditText) lists.findViewById(R.id.mylist_name_ed)).setText("Long road");
        // Saving under the new name replaces the old entry, so "Road trip" must no longer be
        // listed.
        lists.findViewById(R.id.new_over_bt).performClick();
        waitFor(() -> texts(lists.findViewById(R.id.recyclerview)).contains("Long road"));
        assertFalse(texts(lists.findViewById(R.id.recyclerview)).contains("Road trip"));

        // The same button first turns on select mode; the second press, after an item is chosen,
        // deletes.
        lists.deleteButton.performClick(); // select mode: the items show their delete marks
        waitFor(() -> lists.findViewById(R.id.mysong_delete).isShown());
        click(lists.findViewById(R.id.recyclerview), "Long road");
        lists.deleteButton.performClick(); // deletes the selected
        waitFor(() -> !texts(lists.findViewById(R.id.recyclerview)).contains("Long road"));
        assertFalse(texts(lists.findViewById(R.id.recyclerview)).contains("Long road"));
        // A new list screen reloads from the server, which proves the deletion was stored, and the
        // list view stays visible even after the delete.
        MySongListActivity again = Robolectric.buildActivity(MySongListActivity.class,
                TileRoutingTest.route(Constants.MY_SONG_PLAYLIST_KEY, "")).setup().get();
        waitFor(() -> again.optionsView != null);
        assertEquals(View.VISIBLE, again.findViewById(R.id.recyclerview).getVisibility());
        assertFalse(texts(again).contains("Long road"));
    }
}
