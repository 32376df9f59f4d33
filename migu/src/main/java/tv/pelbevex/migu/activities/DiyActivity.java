/*
 * Logs in, then loads three lists at once and shows them together in a single DiyFragment: the
 * user's DIY audios, the system galleries and the user's galleries. The steps talk through global
 * messages handled in handleMessage2. Login posts its outcome, and each finished request posts a
 * check message. Three loading flags record which requests are still pending, and the fragment is
 * added only when none is pending and none is present yet. A failed login closes the screen.
 */
package tv.pelbevex.migu.activities;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;

import com.zalritix.tv.sdk.pqa.MusicAgent;

import java.util.HashMap;
import java.util.List;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.R;
import tv.pelbevex.migu.base.BaseActivity;
import tv.pelbevex.migu.diy.DiyFragment;
import tv.pelbevex.migu.loginmanager.LoginManager;
import tv.pelbevex.migu.newappui.entity.MainPanelLayoutEntry;
import tv.pelbevex.migu.util.Logger2;
import tv.pelbevex.migu.webservice.ApiRequests;
import tv.pelbevex.migu.webservice.entry.AudioAlbumEntry;
import tv.pelbevex.migu.webservice.entry.GalleryEntry;

public class DiyActivity extends BaseActivity {

    private static final Logger2.TagProvider LOG_TARGET = new Logger2.TagProvider() {

        @Override
        public String getTag() {
            return "DiyActivity";
        }

        @Override
        public int getLevel() {
            return -1;
        }
    };

    /**
     * Each list stays null if its request fails, and is passed to the fragment that way.
     */
    private List<AudioAlbumEntry.Audio> audios;
    private List<GalleryEntry.Gallery> galleries;
    private List<GalleryEntry.Gallery> featuredGalleries;

    // true while the matching request has not finished yet
    private boolean galleryLoading = true;
    private boolean featuredLoading = true;
    private boolean audiosLoading = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Panel info stored by an earlier screen under this key. When present, an analytics click
        // event is sent with its name and id.
        MainPanelLayoutEntry.listInfo listInfo =
                (MainPanelLayoutEntry.listInfo) MyApplication.takeTransfer("audio_track_panle_bi");
        if (listInfo != null) {
            MusicAgent.onEvent(this, "event_secondary_click", createPageParams(listInfo.NAME, listInfo.ID));
        }
        showLoading(0);
        LoginManager.getInstance().login(this, new LoginManager.LoginStateListener() {
            @Override
            public void onLoginStateChanged(boolean isSuccess) {
                Message message = Message.obtain();
                // A framework animation resource id is used here only as a message code;
                // handleMessage2 matches on the same constant.
                message.what = android.R.anim.slide_in_left;
                // 1 for success and 0 for failure, read back from arg1 in handleMessage2.
                message.arg1 = isSuccess ? 1 : 0;
                BaseActivity.sendGlobalMessage(message);
            }
        });
    }

    @Override
    public HashMap<String, String> createPageParams(String NAME, String ID) {
        HashMap<String, String> page_params = new HashMap<>();
        page_params.put("page_id", ID);
        page_params.put("album_name", NAME);
        page_params.put("event_num", "805");
        return page_params;
    }

    @Override
    public boolean handleMessage2(Message msg) {
        switch (msg.what) {
            case android.R.anim.slide_in_left:
                // A nonzero arg1 means login succeeded and starts the three requests. A zero
                // closes the screen without loading anything.
                if (msg.arg1 != 0) {
                    ApiRequests.loadDiyes(LoginManager.getInstance().getIdentityId(), this, new ApiRequests.Callback<AudioAlbumEntry>() {
                        @Override
                        public void onSuccess(AudioAlbumEntry response) {
                            // Success and error both clear the flag and post the check message, so
                            // a failed request never blocks the fragment.
                            audios = response.audios;
                            audiosLoading = false;
                            onPlayListShown();
                        }

                        @Override
                        public void onError(String errorMsg) {
                            audiosLoading = false;
                            onPlayListShown();
                        }
                    });
                    ApiRequests.getSystemGalleries(this, new ApiRequests.Callback<GalleryEntry>() {
                        @Override
                        public void onSuccess(GalleryEntry response) {
                            galleries = response.data;
                            galleryLoading = false;
                            onPlayListShown();
                        }

                        @Override
                        public void onError(String errorMsg) {
                            galleryLoading = false;
                            onPlayListShown();
                        }
                    });
                    ApiRequests.loadGalleries(LoginManager.getInstance().getIdentityId(), this, new ApiRequests.Callback<GalleryEntry>() {
                        @Override
                        public void onSuccess(GalleryEntry response) {
                            featuredGalleries = response.data;
                            featuredLoading = false;
                            onPlayListShown();
                        }

                        @Override
                        public void onError(String errorMsg) {
                            featuredLoading = false;
                            onPlayListShown();
                        }
                    });
                } else {
                    finish();
                }
                break;
            case android.R.anim.accelerate_interpolator:
                // Runs after each request finishes. For example, when the galleries arrive last,
                // the first two checks do nothing and the third adds the fragment. The
                // null-fragment test keeps a repeated message from adding a second one.
                if (!galleryLoading && !audiosLoading && !featuredLoading
                        && getSupportFragmentManager().findFragmentById(R.id.FragmentContent) == null) {
                    FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
                    fm.add(R.id.FragmentContent, DiyFragment.newInstance(
                            audios, galleries, featuredGalleries));
                    // commitNow adds the fragment at once, so a check message handled right after
                    // this already finds it.
                    fm.commitNow();
                }
                break;
        }
        // Every message is reported as handled, including codes this screen does not act on.
        return true;
    }

    private void onPlayListShown() {
        Message message = Message.obtain();
        message.what = android.R.anim.accelerate_interpolator;
        sendGlobalMessage(message);
    }
}
