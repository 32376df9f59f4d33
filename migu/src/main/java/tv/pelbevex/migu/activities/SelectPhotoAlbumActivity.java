/*
 * Lets the user pick a photo album. The intent action chooses the album type, and for the
 * background-music case it also reads a song id. The screen gets a dimmed backdrop, then two
 * requests start together: system galleries, and user galleries for the current identity id. Each
 * callback, success or error, clears its own pending flag and calls onPlayListShown. The
 * SelectAlbumFragment is committed once both flags are clear, so a failed request still lets the
 * screen appear, with that list left null.
 */
package tv.pelbevex.migu.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.base.BaseActivity;
import tv.pelbevex.migu.diy.SelectAlbumFragment;
import tv.pelbevex.migu.loginmanager.LoginManager;
import tv.pelbevex.migu.webservice.ApiRequests;
import tv.pelbevex.migu.webservice.util.LogUtil;
import tv.pelbevex.migu.webservice.entry.GalleryEntry;

public class SelectPhotoAlbumActivity extends BaseActivity {
    /**
     * Each list stays null if its request fails, and also when the response carries no data.
     */
    private List<GalleryEntry.Gallery> userAlbums, systemAlbums;

    /**
     * The default 1 is kept when the action matches neither known string.
     */
    private int albumType = 1; // 0: 用户专辑｜1: 背景音乐专辑

    /**
     * Set only for the background-music action, and it becomes null if that intent has no
     * "extra_song_id".
     */
    private String songId = "";

    /**
     * Both flags start true, and each is cleared only by its own request's callback. The fragment
     * is therefore added after the second response, whichever order the two arrive in.
     */
    private boolean userAlbumsPending = true;
    private boolean systemAlbumsPending = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String action = getIntent().getAction();
        if (TextUtils.equals("action_select_audio_bg", action)) {
            albumType = 1;
            songId = getIntent().getStringExtra("extra_song_id");
        } else if (TextUtils
                .equals("action_select_playlist_photo_album",
                        action)) {
            albumType = 0;
        }
        logoImage.setVisibility(View.GONE);
        rootLayout.setBackgroundResource(R.color.transparent);
        View bgView = new View(this);
        bgView.setBackgroundResource(R.color.bg_select_playlist);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.topMargin = 70;
        params.bottomMargin = 100;
        // Inserting at index 0 keeps the backdrop behind the other children, inset 70 px from the
        // top and 100 px from the bottom.
        rootLayout.addView(bgView, 0, params);

        showLoading(0);
                ApiRequests
                        .getSystemGalleries(SelectPhotoAlbumActivity.this,
                                new ApiRequests.Callback<GalleryEntry>() {
                                    @Override
                                    public void onSuccess(
                                            GalleryEntry result) {
                                        systemAlbumsPending = false;
                                        systemAlbums = result.data;
                                        onPlayListShown();
                                    }

                                    @Override
                                    public void onError(String message) {
                                        systemAlbumsPending = false;
                                        onPlayListShown();
                                    }
                                });
                ApiRequests
                        .loadGalleries(
                                LoginManager.getInstance().getIdentityId(),
                                SelectPhotoAlbumActivity.this,
                                new ApiRequests.Callback<GalleryEntry>() {
                                    @Override
                                    public void onSuccess(
                                            GalleryEntry result) {
                                        userAlbumsPending = false;
                                        userAlbums = result.data;
                                        onPlayListShown();
                                    }

                                    @Override
                                    public void onError(String message) {
                                        userAlbumsPending = false;
                                        onPlayListShown();
                                    }
                                });

    }

    // 两个请求都结束后才显示专辑列表
    private void onPlayListShown() {
        // The finishing check comes first, so a response that arrives after the activity closes is
        // only logged.
        if (isFinishing()) {
            LogUtil.log(
                    "SelectPhotoAlbumActivity is finishing: cancel commitFragment.",
                    "");
            return;
        }
        if (userAlbumsPending || systemAlbumsPending)
            return;
        hideLoading();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(
                R.id.FragmentContent,
                SelectAlbumFragment.newInstance(systemAlbums, userAlbums,
                        albumType, songId));
        ft.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the playing indicator is hidden again each time the screen
        // returns to the foreground.
        hidePlayingLogo();
    }
}
