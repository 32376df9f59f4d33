/*
 * Theme radio screen that loads one music album and shows its first theme in a fragment. onCreate
 * reads a background URL from the intent and a list entry from the transfer store under
 * "audio_track_panle_bi". With no entry, a failure dialog is shown and the activity finishes.
 * Otherwise loading is shown and loadData requests the album from the entry's ACTION_URL. A
 * successful, non-empty reply selects the first theme, and showThemeFragment adds a
 * MusicAlbumFragment titled with the entry's NAME. An error or an empty reply shows the failure
 * dialog instead.
 */
package tv.pelbevex.migu.newappui.activities;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.R;
import tv.pelbevex.migu.newappui.base.BaseActivity;
import tv.pelbevex.migu.newappui.box.PlayLogoBox;
import tv.pelbevex.migu.newappui.entity.MainPanelLayoutEntry;
import tv.pelbevex.migu.newappui.entity.MusicAlbumEntity;
import tv.pelbevex.migu.newappui.fragments.MusicAlbumFragment;
import tv.pelbevex.migu.util.AppUtils2;
import tv.pelbevex.migu.webservice.ApiRequests;

/**
 * 主题电台界面
 */
public class HomeStationActivity extends BaseActivity {

    private MusicAlbumFragment themeFragment;
    private FragmentTransaction fragmentTransaction;
    private SimpleDraweeView backgroundImage;
    private String backgroundUrl;

    private MusicAlbumEntity.MM selectedTheme;
    private MainPanelLayoutEntry.listInfo listInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_homestation);
        // Only tested for null later; the image itself comes from the list entry's BACK_GROUP.
        backgroundUrl = this.getIntent().getStringExtra("OpenAudioThemeImage");
        ((RelativeLayout) this.findViewById(R.id.MiguMusicRoot)).addView(contentView, 0, 0);
        playLogo = (PlayLogoBox) this.findViewById(R.id.play_logo_liner);
        backgroundImage = (SimpleDraweeView) findViewById(R.id.activity_homestation_background);
        listInfo = (MainPanelLayoutEntry.listInfo) MyApplication.takeTransfer("audio_track_panle_bi");
        if (listInfo != null) {
            // Loading stays on until either callback clears it.
            setLoading(true);
            loadData();
        } else {
            AppUtils2.showDialogById(HomeStationActivity.this, R.string.get_server_data_fail, true);
            finish();
        }

    }

    @Override
    public void loadData() {
        ApiRequests.getMusicAlbum(listInfo.ACTION_URL, this,
                new ApiRequests.Callback<MusicAlbumEntity>() {
                    @Override
                    public void onSuccess(MusicAlbumEntity musicAlbum) {
                        // A result that arrives after the screen has started finishing is dropped.
                        // onError does the same.
                        if (!isFinishing()) {
                            setLoading(false);
                            // Loading is cleared first, so an empty or null album leaves only the
                            // failure dialog and no fragment.
                            if (musicAlbum == null || musicAlbum.themes.size() == 0) {
                                AppUtils2.showDialogById(HomeStationActivity.this, R.string.get_server_data_fail, true);
                                return;
                            }
                            // 默认选择theme
                            selectedTheme = musicAlbum.themes.get(0);
                            showThemeFragment();
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        if (!isFinishing()) {
                            setLoading(false);
                            AppUtils2.showDialogById(HomeStationActivity.this, R.string.get_server_data_fail, true);
                        }
                    }
                });
        // Runs right after the request is issued, not after its result.
        super.loadData();
    }

    /**
     * 主题电台电台明细
     */
    public void showThemeFragment() {
        if (backgroundUrl != null) {
            backgroundImage.setImageURI(Uri.parse(listInfo.BACK_GROUP));
        }
        // A fresh transaction on each call; calling this twice would add a second fragment to
        // frement_main.
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        themeFragment =
                MusicAlbumFragment.newInstance(selectedTheme, listInfo.NAME);
        fragmentTransaction.add(R.id.frement_main, themeFragment);
        // Allows state loss because the network result can arrive after the activity's state is
        // saved, when commit() would throw IllegalStateException.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
