/*
 * Shows a singer album list for a panel handed over through MyApplication's transfer slot.
 * onCreate sets the layout and, with panel info present, starts loadData and then lets onPreload
 * and onLoadComplete set up the views; without it a dialog is shown and the activity finishes.
 * loadData fetches the panel's ACTION_URL and keeps the first theme, and showSingerFragment wraps
 * that theme's datas in a new MM and adds a PopSingerAlbumFragment. setSearchNum and
 * setSearchNumAll write the counters found in onPreload.
 */
package tv.pelbevex.migu.newappui.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.R;
import tv.pelbevex.migu.newappui.base.BaseActivity;
import tv.pelbevex.migu.newappui.box.PlayLogoBox;
import tv.pelbevex.migu.newappui.entity.MainPanelLayoutEntry;
import tv.pelbevex.migu.newappui.entity.MusicAlbumEntity;
import tv.pelbevex.migu.newappui.fragments.PopSingerAlbumFragment;
import tv.pelbevex.migu.util.AppUtils2;
import tv.pelbevex.migu.webservice.ApiRequests;

public class PopSingerActivity extends BaseActivity {
    private MainPanelLayoutEntry.listInfo trackPanelInfo;
    private MusicAlbumEntity.MM singerData;
    private FragmentTransaction transaction;
    private PopSingerAlbumFragment singerFragment;
    private MusicAlbumEntity.AudioThemeItemInfo themeItem = null;
    private TextView typeText;
    private TextView searchNum;
    private TextView searchNumAll;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_popsinger);
        trackPanelInfo = (MainPanelLayoutEntry.listInfo) MyApplication
                .takeTransfer("audio_track_panle_bi");
        if (trackPanelInfo != null) {
            // loadData only starts the request; the fragment is built later in its callback.
            setLoading(true);
            loadData();
            onPreload();
            onLoadComplete();
        } else {
            AppUtils2.showDialogById(PopSingerActivity.this,
                    R.string.get_server_data_fail, true);
            this.finish();
        }

    }

    @Override
    public void onPreload() {
        super.onPreload();
        // contentView goes in as the first child of the singer root with zero width and height.
        RelativeLayout v = ((RelativeLayout) findViewById(R.id.MiguMusicRootSinger));
        v.addView(contentView, 0, 0);


        typeText = (TextView) findViewById(R.id.type);
        playLogo = (PlayLogoBox) findViewById(R.id.play_logo_liner);

        searchNum = (TextView) findViewById(R.id.search_num);
        searchNumAll = (TextView) findViewById(R.id.search_num_all);

    }

    @Override
    public void onLoadComplete() {
        super.onLoadComplete();
    }


    @Override
    public void loadData() {
        ApiRequests.getMusicAlbum(trackPanelInfo
                .ACTION_URL, this, new ApiRequests.Callback<MusicAlbumEntity>() {
            @Override
            public void onSuccess(MusicAlbumEntity entity) {
                setLoading(false);
                if (!isFinishing()) {
                    // Only the first theme is shown; a null entity or an empty theme list gives
                    // the failure dialog.
                    if (entity != null && entity.themes.size() != 0) {
                        singerData = entity.themes.get(0);
                        showSingerFragment();

                    } else {
                        AppUtils2.showDialogById
                                (PopSingerActivity.this,
                                        R.string.get_server_data_fail, true);
                    }
                }

            }

            @Override
            public void onError(String error) {
                setLoading(false);
                AppUtils2.showDialogById(PopSingerActivity.this,
                        R.string.get_server_data_fail, true);
            }
        });
        super.loadData();
    }

    public void showSingerFragment() {
        transaction = getSupportFragmentManager().beginTransaction();

        // A fresh MM gets only datas set on it, so the fragment sees the theme's entries while its
        // other fields stay at their defaults.
        MusicAlbumEntity.MM g = new MusicAlbumEntity
                .MM();
        g.datas = singerData.datas;
        singerFragment = PopSingerAlbumFragment.newInstance(g,trackPanelInfo.NAME);
        transaction.add(R.id.frement_main, singerFragment);
        transaction
                .commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        // The click lock is cleared before super.onResume, so clicks are accepted again each time
        // the activity returns to the foreground.
        isClickLocked = false;
        super.onResume();
    }

    public void setSearchNum(int s) {
        // The int becomes text by string concatenation, so 7 is shown as 7.
        searchNum.setText(s + "");
    }

    public void setSearchNumAll(int s) {
        searchNumAll.setText(s + "");
    }

}
