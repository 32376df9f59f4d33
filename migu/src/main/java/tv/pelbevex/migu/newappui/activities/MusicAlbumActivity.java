/*
 * Lists music themes with an A–Z letter bar. After loading the theme groups from the panel's
 * action URL, it shows the first group in a MusicSpecialFragment; a letter click then gives the
 * fragment only the entries whose FIRST_LETTER equals that letter. isClickLocked from the base
 * class stops a second click from starting another filter while one is running. Missing panel
 * info, a failed request or empty data close the activity.
 */
package tv.pelbevex.migu.newappui.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.R;
import tv.pelbevex.migu.newappui.base.LetterBaseActivity;
import tv.pelbevex.migu.newappui.entity.MainPanelLayoutEntry;
import tv.pelbevex.migu.newappui.entity.MusicAlbumEntity;
import tv.pelbevex.migu.newappui.fragments.MusicSpecialFragment;
import tv.pelbevex.migu.util.AppUtils2;
import tv.pelbevex.migu.webservice.ApiRequests;

public class MusicAlbumActivity extends LetterBaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
    private FragmentTransaction transaction;
    private MainPanelLayoutEntry.listInfo panelInfo;
    private MusicSpecialFragment albumFragment;
    private MusicAlbumEntity.MM themeData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        panelInfo = (MainPanelLayoutEntry.listInfo) MyApplication.takeTransfer("audio_track_panle_bi");
        // The 26 letter views are read at the even child indices 0, 2, … 50, skipping the children
        // between them.
        for (int i = 0; i < 26; i++) {
            letterLayout.getChildAt(i * 2).setOnClickListener(this);
            letterLayout.getChildAt(i * 2).setOnFocusChangeListener(this);
        }
        setTitleName(getString(R.string.musci_themes));
        if (panelInfo != null) {
            setLoading(true);
            loadData();
        } else {
            finish();
        }
    }

    @Override
    public void loadData() {

        ApiRequests.getMusicAlbum(panelInfo.ACTION_URL, this, new ApiRequests.Callback<MusicAlbumEntity>() {
            @Override
            public void onSuccess(MusicAlbumEntity musicAlbumEntity) {
                if (isFinishing())
                    return;
                setLoading(false);
                // A null result, null themes or an empty theme list are all treated as a failure
                // and close the screen.
                if (musicAlbumEntity == null || musicAlbumEntity.themes == null || musicAlbumEntity.themes.size() <= 0) {
                    AppUtils2.showDialogById(MusicAlbumActivity.this, R.string.get_server_data_fail, true);
                    finish();
                    return;
                }
                // Only the first theme group is shown and filtered; any later groups are ignored.
                themeData = musicAlbumEntity.themes.get(0);
                showFragment();
            }

            @Override
            public void onError(String error) {
                setLoading(false);
                AppUtils2.showDialogById(MusicAlbumActivity.this, R.string.get_server_data_fail, true);
                finish();
            }
        });
        super.loadData();
    }

    @Override
    public void onClick(View v) {
        // The lock is set before filtering and released at the end of filterByLetter.
        if (!isClickLocked) {
            isClickLocked = true;
            filterByLetter(((TextView) v).getText().toString());
            setTitleLetter(getString(R.string.zz) + ((TextView) v).getText().toString() + "”开头的专辑");
        }
    }

    public void showFragment() {
        transaction = getSupportFragmentManager().beginTransaction();
        MusicAlbumEntity.MM audioThemeGroup = new MusicAlbumEntity.MM();
        audioThemeGroup.datas = themeData.datas;
        albumFragment = MusicSpecialFragment.newInstance(themeData, panelInfo.NAME);
        transaction.add(R.id.frement_main, albumFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * The match is an exact string comparison on FIRST_LETTER, so clicking "B" keeps entries with
     * "B" and drops "b". A letter with no matches gives the fragment a group with no entries.
     */
    public void filterByLetter(String letter) {

        MusicAlbumEntity.MM audioThemeGroup = new MusicAlbumEntity.MM();
        for (int i = 0; i < themeData.datas.size(); ++i) {
            if (letter.equals(themeData.datas.get(i).FIRST_LETTER)) {
                audioThemeGroup.datas.add(themeData.datas.get(i));
            }
        }
        albumFragment.setData(audioThemeGroup);
        isClickLocked = false;
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // Focus on a letter hides the contentView highlight; losing focus leaves it as it is.
        if (b) {
            getContentView().setVisibility(View.GONE);
        }
    }
}
