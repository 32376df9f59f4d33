/*
 * Shows the songs of one playlist handed over through MyApplication's transfer slot, under a fixed
 * title. onCreate takes the playlist and, if it is present, calls loadData, which requests that
 * playlist's user songs and adds an OftenListenSongFragment built from the result and the
 * playlist. A missing playlist, a null result or a request error each show the server-data-failure
 * dialog instead.
 */
package tv.pelbevex.migu.newappui.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.R;
import tv.pelbevex.migu.loginmanager.LoginManager;
import tv.pelbevex.migu.newappui.base.TitleBarActivity;
import tv.pelbevex.migu.newappui.fragments.OftenListenSongFragment;
import tv.pelbevex.migu.util.AppUtils2;
import tv.pelbevex.migu.webservice.ApiRequests;
import tv.pelbevex.migu.webservice.entry.AudioAlbumEntry;
import tv.pelbevex.migu.webservice.entry.PlayListEntry;

public class OftenListenSongActivity extends TitleBarActivity {
    private PlayListEntry.PlayList playList;
    private FragmentTransaction transaction;
    OftenListenSongFragment songListFragment;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playList = (PlayListEntry.PlayList) MyApplication.takeTransfer(
                "extra_play_list_id");
        // Without a playlist there is no ID to build the request from, so only the dialog is shown
        // and no request is made.
        if (playList != null) {
            setTitleName("常听的歌");
            setLoading(true);
            loadData();
        } else {
            AppUtils2.showDialogById(this, R.string.get_server_data_fail,
                    true);
        }

    }

    @Override
    public void loadData() {

        // The URL carries the playlist ID, the identity ID as uuid and the current time in
        // milliseconds as a bare parameter, so requests made at different moments have different
        // URLs.
        ApiRequests.loadAudioAlbumPage("http://music.example/api/v3/playlist/" + playList.playListID
                + "/userlists" + "?uuid=" + LoginManager.getInstance
                ().getIdentityId() + "&" + System.currentTimeMillis(), false,
                this, new ApiRequests.Callback<AudioAlbumEntry>() {
                    @Override
                    public void onSuccess(AudioAlbumEntry audioAlbumEntry) {
                        setLoading(false);
                        // Loading is cleared in every case, but the fragment or dialog is only
                        // shown while the activity is not finishing.
                        if (!isFinishing()) {
                            if (audioAlbumEntry != null) {
                                transaction = getSupportFragmentManager().beginTransaction();
                                songListFragment = OftenListenSongFragment.newInstance(audioAlbumEntry,playList);
                                showFragment();
                            } else {
                                AppUtils2.showDialogById(OftenListenSongActivity
                                                .this,
                                        R.string.get_server_data_fail, true);
                            }
                        }

                    }

                    @Override
                    public void onError(String error) {
                        setLoading(false);
                        if (!OftenListenSongActivity.this.isFinishing()) {
                            AppUtils2.showDialogById(OftenListenSongActivity.this,
                                    R.string.get_server_data_fail, true);
                        }

                    }
                });
        super.loadData();
    }

    public void showFragment() {
        // Uses the transaction begun in onSuccess, so it only runs from there.
        transaction.add(R.id.frement_main, songListFragment);
        transaction.commitAllowingStateLoss();
    }
}
