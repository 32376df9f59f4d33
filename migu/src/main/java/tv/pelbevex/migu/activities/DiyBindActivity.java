/*
 * Loads the user's favorite songs and shows them in a DiyBindFragment. The gallery id and cover
 * URL from the intent are read once in onCreate and exposed through getters. A failed load still
 * shows the fragment, with an empty entry.
 */
package tv.pelbevex.migu.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.base.BaseActivity;
import tv.pelbevex.migu.diy.DiyBindFragment;
import tv.pelbevex.migu.loginmanager.LoginManager;
import tv.pelbevex.migu.webservice.ApiRequests;
import tv.pelbevex.migu.webservice.entry.AudioAlbumEntry;

public class DiyBindActivity extends BaseActivity {
    private String galleryId;
    private String coverUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onPlaybackUpdate();
        galleryId = getIntent().getStringExtra("extra_gallery_id");
        coverUrl = getIntent().getStringExtra("extra_gallery_cover_url");
        com.orhanobut.logger.Logger.d("galleryID:%s", galleryId);
        showLoading(0);
        ApiRequests.loadFavoriteSongs(LoginManager.getInstance().getIdentityId(), this, new ApiRequests.Callback<AudioAlbumEntry>() {
            @Override
            public void onSuccess(AudioAlbumEntry response) {
                // Skipped once the activity is finishing, so no transaction runs on a closing
                // screen.
                if (!isFinishing()) {
                    FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
                    fm.add(R.id.FragmentContent, DiyBindFragment.newInstance(
                            response));
                    fm.commit();
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (!isFinishing()) {
                    FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
                    fm.add(R.id.FragmentContent, DiyBindFragment.newInstance(
                            new AudioAlbumEntry()));
                    fm.commit();
                }
            }
        });
    }

    /**
     * Null when the extra was absent, and only set after onCreate has run; getCoverUrl follows the
     * same rule.
     */
    public String getGalleryId() {
        return galleryId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }
}
