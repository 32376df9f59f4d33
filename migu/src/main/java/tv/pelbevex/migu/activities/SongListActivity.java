/*
 * Builds the user's playlist page from three parallel requests for album info, collected playlists
 * and created playlists, started once a login-change message reports a logged-in user. A
 * LoginListener registered in onCreate posts that message. Each request callback records its
 * answer and posts a commit message. handleMessage replaces FragmentContent with a
 * SongListFragment only after all three requests have answered, whether they succeeded or not. A
 * login-change message reporting logout, or one arriving while LoginManager has no logged-in user,
 * finishes the activity.
 */
package tv.pelbevex.migu.activities;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.base.BaseActivity;
import tv.pelbevex.migu.fragment.SongListFragment;
import tv.pelbevex.migu.loginmanager.LoginManager;
import tv.pelbevex.migu.loginmanager.LoginManager.LoginListener;
import tv.pelbevex.migu.webservice.ApiClient;
import tv.pelbevex.migu.webservice.ApiClient.ApiCallback;
import tv.pelbevex.migu.webservice.util.LogUtil;
import tv.pelbevex.migu.webservice.entry.AudioAlbumEntry;
import tv.pelbevex.migu.webservice.entry.CollectedPlaylistsEntry;
import tv.pelbevex.migu.webservice.entry.PlayListEntry;

/**
 * 歌单列表页面
 */
public class SongListActivity extends BaseActivity {
    /**
     * These flags read inverted to their names: true means a request is still outstanding, and
     * false means its callback has run. Starting at true keeps commit messages from building the
     * page before any request round has begun.
     */
    private boolean albumsLoaded = true;
    private boolean collectedLoaded = true;
    private boolean playlistsLoaded = true;
    /**
     * Set by successful callbacks only; a failed request leaves whatever was there before, which
     * is null on the first round.
     */
    private AudioAlbumEntry albumInfo;
    private List<CollectedPlaylistsEntry.Playlist> collectedPlaylists;
    /**
     * Collects only playlists with createType "0". It is cleared at the start of each request
     * round so entries don't pile up across repeated logins.
     */
    private List<PlayListEntry.PlayList> createdPlaylists = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginListener loginListener = new LoginListener() {
            @Override
            public void onLoginChanged(boolean is_login) {
                Message msg = Message.obtain();
                // arg1 carries the login state to the organizationTypes case: 1 for logged in, 0
                // for logged out.
                msg.what = android.R.array.organizationTypes;
                msg.arg1 = is_login ? 1 : 0;
                BaseActivity.postMessage(msg);
            }
        };

        LoginManager.getInstance().addLoginListener(SongListActivity.this, loginListener);

    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // show界面
            case android.R.array.phoneTypes:
                // Commits only when all three flags are false. For example, after the album and
                // collected responses but before the playlists one, the outer test passes and the
                // inner test fails, so nothing is built until the third callback posts again.
                if (!albumsLoaded && !collectedLoaded) {// 两个请求都已返回
                    if (!playlistsLoaded) {
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        // Uses replace, so a later request round swaps out the fragment already
                        // shown; the empty string is passed as the fragment's last argument.
                        transaction.replace(R.id.FragmentContent, SongListFragment.newInstance(albumInfo, collectedPlaylists, createdPlaylists, ""));
                        transaction.commit();
                    }
                }
                break;
            // 登录状态变化后加载数据
            case android.R.array.organizationTypes:
                // Requires both the message's arg1 and LoginManager to report a login; otherwise
                // the activity finishes.
                if (msg.arg1 != 0 && LoginManager.getInstance().isLoggedIn()) {
                    // Resetting all flags to true first makes the commit check wait for this
                    // round's three answers.
                    albumsLoaded = true;
                    collectedLoaded = true;
                    playlistsLoaded = true;
                    createdPlaylists.clear();
                    showLoading(0);
                    // load 我的专辑
                    ApiClient.requestAlbumInfo(LoginManager.getInstance().getSessionId(), SongListActivity.this, new ApiCallback<AudioAlbumEntry>() {
                        @Override
                        public void onSuccess(AudioAlbumEntry entry) {
                            albumsLoaded = false;
                            albumInfo = entry;
                            requestCommit();
                        }

                        @Override
                        public void onFailure(String message) {
                            albumsLoaded = false;
                            requestCommit();
                        }
                    });
                    // load 收藏的歌单
                    ApiClient.requestCollectedPlaylists(LoginManager.getInstance().getSessionId(), SongListActivity.this, new ApiCallback<CollectedPlaylistsEntry>() {
                        @Override
                        public void onSuccess(CollectedPlaylistsEntry entry) {
                            collectedLoaded = false;
                            collectedPlaylists = entry.data;
                            requestCommit();
                        }

                        @Override
                        public void onFailure(String message) {
                            collectedLoaded = false;
                            requestCommit();
                        }
                    });
                    // load 创建的歌单
                    ApiClient.requestPlaylists(LoginManager.getInstance().getUserId(), SongListActivity.this, new ApiCallback<PlayListEntry>() {
                        @Override
                        public void onSuccess(PlayListEntry entry) {
                            playlistsLoaded = false;
                            if (entry.playList != null) {
                                for (PlayListEntry.PlayList playList : entry.playList) {
                                    // "0".equals also tolerates a null createType, which is simply
                                    // skipped.
                                    if ("0".equals(playList.createType)) {
                                        createdPlaylists.add(playList);
                                    }
                                }
                            }
                            requestCommit();
                        }

                        @Override
                        public void onFailure(String message) {
                            playlistsLoaded = false;
                            requestCommit();
                        }
                    });
                } else {//负责退出的
                    finish();
                }
                break;

            // 创建的歌单
            case android.R.array.imProtocols:
                final AudioAlbumEntry audioAlbumEntry = (AudioAlbumEntry) msg.obj;

                // Re-requests the user's playlists. On success with the activity still open, it
                // hides the loading indicator and replaces a null playList with an empty list. If
                // the activity is finishing, either outcome only logs.
                ApiClient.requestPlaylists(LoginManager.getInstance().getUserId(), SongListActivity.this, new ApiCallback<PlayListEntry>() {
                    @Override
                    public void onSuccess(PlayListEntry entry) {
                        if (isFinishing()) {
                            LogUtil.info("SongListActivity is finishing: cancel commitFragment.", "");
                        } else {
                            hideLoading();
                            if (entry.playList == null) {
                                entry.playList = new ArrayList<>();
                            }
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        if (isFinishing()) {
                            LogUtil.info("SongListActivity is finishing: cancel commitFragment.", "");
                        } else {
                            hideLoading();
                        }
                    }
                });

                break;


            default:
                return super.handleMessage(msg);
        }
        return true;
    }


    /**
     * Posts the commit message rather than touching fragments directly, so the all-answered check
     * always runs in handleMessage.
     */
    private void requestCommit() {
        Message msg = Message.obtain();
        msg.what = android.R.array.phoneTypes;
        BaseActivity.postMessage(msg);
    }
}
