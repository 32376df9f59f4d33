/*
 * Lets the user add an audio item, passed as "extra_audio", to one of their playlists. It shows a
 * dimmed backdrop, fetches the playlists for the current user id, drops those with createType "1"
 * or "2", and adds a SelectPlaylistFragment holding the rest and the audio. A failed request shows
 * the server-data error dialog and closes the activity, unless it is already finishing.
 */
package tv.pelbevex.migu.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.base.BaseActivity;
import tv.pelbevex.migu.diy.SelectPlaylistFragment;
import tv.pelbevex.migu.loginmanager.LoginManager;
import tv.pelbevex.migu.util.AppUtils2;
import tv.pelbevex.migu.webservice.ApiRequests;
import tv.pelbevex.migu.webservice.util.LogUtil;
import tv.pelbevex.migu.webservice.entry.AudioAlbumEntry;
import tv.pelbevex.migu.webservice.entry.PlayListEntry;

public class SelectPlaylistActivity extends BaseActivity {

    private static final String TAG = SelectPlaylistActivity.class
            .getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logoImage.setVisibility(View.GONE);
        rootLayout.setBackgroundResource(R.color.transparent);
        View bgView = new View(this);
        bgView.setBackgroundResource(R.color.bg_select_playlist);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.topMargin = 70;
        params.bottomMargin = 100;
        // Index 0 puts the backdrop behind the other children, inset 70 px from the top and 100 px
        // from the bottom.
        rootLayout.addView(bgView, 0, params);

        showLoading(0);

        // Read once and captured by the callback; it is null if the intent carries no
        // "extra_audio".
        final AudioAlbumEntry.Audio audio = (AudioAlbumEntry.Audio) getIntent().getSerializableExtra(
                "extra_audio");
        ApiRequests.getPlaylist(LoginManager.getInstance()
                        .getUserId(),
                SelectPlaylistActivity.this,
                new ApiRequests.Callback<PlayListEntry>() {
                    @Override
                    public void onSuccess(PlayListEntry result) {
                        if (isFinishing()) {
                            LogUtil.log(
                                    "SelectPlaylistActivity is finishing: cancel commitFragment.",
                                    "");
                            return;
                        }
                        // A null playList is replaced by an empty list, so showPlaylists always
                        // gets a list and the fragment still appears.
                        if (result.playList != null) {
                            showPlaylists(result.playList, audio);
                        } else {
                            showPlaylists(
                                    new ArrayList<PlayListEntry.PlayList>(),
                                    audio);
                        }

                    }

                    @Override
                    public void onError(String message) {
                        if (isFinishing()) {
                            LogUtil.log(
                                    "SelectPlaylistActivity is finishing: cancel commitFragment.",
                                    "");
                        } else {
                            AppUtils2.showDialogById(SelectPlaylistActivity.this,
                                    R.string.get_server_data_fail,
                                    true);
                            finish();

                        }
                    }
                });

    }

    /**
     * Filters the list in place through its iterator, which avoids a
     * ConcurrentModificationException. Null entries are kept. For example, createTypes "0", "1",
     * "2", "3" leave "0" and "3". The list passed in is itself modified, not a copy.
     */
    private void showPlaylists(List<PlayListEntry.PlayList> playlists,
                               AudioAlbumEntry.Audio audio) {
        // 去掉 createType 为 "1"、"2" 的歌单
        Iterator<PlayListEntry.PlayList> iterator = playlists.iterator();
        while (iterator.hasNext()) {
            PlayListEntry.PlayList m = iterator.next();
            if (m != null && (TextUtils.equals(m.createType, "1")
                    || TextUtils.equals(m.createType, "2"))) {
                iterator.remove();
            }
        }
        // The loading indicator is hidden just before the fragment is committed.
        hideLoading();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.FragmentContent,
                SelectPlaylistFragment.newInstance(playlists, audio));
        ft.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the playing indicator is hidden each time the screen returns.
        hidePlayingLogo();
    }
}
