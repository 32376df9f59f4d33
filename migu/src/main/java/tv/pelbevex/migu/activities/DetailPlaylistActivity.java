/*
 * Loads a playlist's songs from the server and shows them in a PlaylistSongsFragment, placed in
 * the content container under a fixed tag. The playlist comes either as a full object or as an id
 * alone. A flag picks between the system-playlist and user-playlist endpoints. On back, the
 * fragment is asked to finish with its result before the normal back handling runs.
 */
package tv.pelbevex.migu.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.base.BaseActivity;
import tv.pelbevex.migu.diy.PlaylistSongsFragment;
import tv.pelbevex.migu.loginmanager.LoginManager;
import tv.pelbevex.migu.webservice.ApiRequests;
import tv.pelbevex.migu.webservice.entry.AudioAlbumEntry;
import tv.pelbevex.migu.webservice.entry.PlayListEntry;

public class DetailPlaylistActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onPlaybackUpdate();
        showLoading(0);
        PlayListEntry.PlayList givenList = (PlayListEntry.PlayList) getIntent().getSerializableExtra("extra_play_list");
        String playlistID = getIntent().getStringExtra("extra_play_list_id");
        // Opened with the id alone, the playlist is the one of that id, named by the server's answer
        final PlayListEntry.PlayList playList = givenList != null ? givenList : new PlayListEntry.PlayList();
        if (givenList == null) playList.playListID = playlistID;
        // A missing flag counts as a system playlist.
        final boolean isSystem = getIntent().getBooleanExtra("extra_is_sys_playlist", true);
        // Both URLs use the id extra, even when a playlist object was passed. The user-list URL
        // also carries the identity id and the current time in milliseconds, so the URL changes
        // from one request to the next.
        String apiUrl = isSystem ? "http://music-api.example/api/v3/playlist/" + playlistID + "/audio" :
                "http://music-api.example/api/v3/playlist/" + playlistID + "/userlists?uuid=" + LoginManager.getInstance().getIdentityId() + "&" + System.currentTimeMillis();
        ApiRequests.loadAudioAlbumPage(apiUrl, isSystem, this, new ApiRequests.Callback<AudioAlbumEntry>() {
            @Override
            public void onSuccess(AudioAlbumEntry response) {
                // Skipped once the activity is finishing, so no transaction runs on a closing
                // screen. The server's title fills in the name only when the playlist has none.
                if (!isFinishing()) {
                    if (playList.name == null) playList.name = response.titleName;
                    FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
                    fm.replace(R.id.FragmentContent, PlaylistSongsFragment.newInstance(response, playList, isSystem), "tag_fragment_detail_playlist");
                    fm.commit();
                }
            }

            @Override
            public void onError(String errorMsg) {
                // On error the fragment still opens, with an empty entry and the same playlist and
                // flag.
                if (!isFinishing()) {
                    FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
                    fm.replace(R.id.FragmentContent, PlaylistSongsFragment.newInstance(new AudioAlbumEntry(), playList, isSystem), "tag_fragment_detail_playlist");
                    fm.commit();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Looked up by the tag used in both callbacks. It is null if back is pressed before the
        // request has answered, and then only the default back handling runs.
        PlaylistSongsFragment fragment = (PlaylistSongsFragment) getSupportFragmentManager().findFragmentByTag("tag_fragment_detail_playlist");
        if (fragment != null) fragment.finishWithResult();
        super.onBackPressed();
    }
}
