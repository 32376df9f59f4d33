/*
 * Lets a logged-in user browse their favourite songs in two tabs, all songs and selected songs,
 * and hands the selection back on leaving. onCreate builds the views in onPreload, attaches the
 * tab focus listener in onLoadComplete, then loadData fetches favourites for the identity ID and
 * adds a MySongBandFragment holding them. Focusing a tab calls switchTab, which swaps the counter
 * rows and, once setIndicators has supplied the indicator views, recolours the tabs and either
 * resets the list or pushes the selection into the fragment. updateSelection builds selectedAlbum
 * as songs are toggled, and onBackPressed passes it back through MyApplication's transfer slot.
 */
package tv.pelbevex.migu.newappui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.R;
import tv.pelbevex.migu.loginmanager.LoginManager;
import tv.pelbevex.migu.newappui.base.BaseActivity;
import tv.pelbevex.migu.newappui.box.PlayLogoBox;
import tv.pelbevex.migu.newappui.fragments.MySongBandFragment;
import tv.pelbevex.migu.util.Constants;
import tv.pelbevex.migu.webservice.ApiRequests;
import tv.pelbevex.migu.webservice.entry.AudioAlbumEntry;

public class MySongBandActivity extends BaseActivity {
    public TextView selectTab;
    public View normalIndicator;
    public TextView normalTab;
    public View selectIndicator;
    /**
     * When true, moving back to the normal tab resets the fragment's list.
     */
    public boolean refreshOnShow;
    /**
     * Only read here, by updateSelectedCount, which writes it into the select tab's label.
     */
    public int selectedCount;
    MySongBandFragment bandFragment;
    private TextView searchNum;
    private TextView searchNumAll;
    private TextView searchNumSelect;
    private TextView searchNumAllSelect;
    private LinearLayout numLayout;
    private FragmentTransaction transaction;
    private LinearLayout numSelectLayout;
    /**
     * Songs the user has ticked; null until updateSelection first runs, then created on demand.
     */
    private AudioAlbumEntry selectedAlbum;
    public View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Tab changes follow focus rather than clicks: a focused tab hides the content view,
            // moves it onto that tab and switches the tab state.
            if (hasFocus) {
                getContentView().setVisibility(View.GONE);
                getContentView().moveToView(v);
                switchTab(v.getId());
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // onPreload has to run first because it inflates the layout and finds the views that
        // onLoadComplete and switchTab use.
        onPreload();
        onLoadComplete();
        loadData();

    }

    @Override
    public void onPreload() {
        setContentView(R.layout.layout_activity_song_band);
        searchNum = (TextView) findViewById(R.id.search_num);
        searchNumAll = (TextView) findViewById(R.id.search_num_all);
        searchNumSelect = (TextView) findViewById(R.id.search_num_select);
        searchNumAllSelect = (TextView) findViewById(R.id.search_num_all_select);

        LinearLayout root = (LinearLayout) findViewById(R.id.MiguMusicRoot);
        // contentView is inserted as the root's first child with zero width and height.
        root.addView(contentView, 0, 0);
        playLogo = (PlayLogoBox) findViewById(R.id.play_logo_liner);
        searchLoading = (RelativeLayout) findViewById(R.id.search_loading);
        normalTab = (TextView) findViewById(R.id.my_song_normal);
        selectTab = (TextView) findViewById(R.id.my_song_select);
        numLayout = (LinearLayout) findViewById(R.id.linearlayout_num);
        numSelectLayout = (LinearLayout) findViewById
                (R.id.linearlayout_num_select);
        // Loading stays on until the favourites request answers.
        setLoading(true);

    }

    @Override
    public void onLoadComplete() {
        normalTab.setOnFocusChangeListener(focusListener);
        selectTab.setOnFocusChangeListener(focusListener);
    }

    @Override
    public void loadData() {
        ApiRequests.loadFavoriteSongs(LoginManager.getInstance().
                        getIdentityId(), this,
                new ApiRequests.Callback<AudioAlbumEntry>() {
                    @Override
                    public void onSuccess(AudioAlbumEntry myCollectionEntry) {
                        setLoading(false);
                        // The fragment is added only if the activity is still alive when the
                        // answer arrives.
                        if (!isFinishing()) {
                            transaction = getSupportFragmentManager().beginTransaction();
                            bandFragment = MySongBandFragment
                                    .newInstance(myCollectionEntry);
                            showFragment();
                        }

                    }

                    @Override
                    public void onError(String error) {
                        setLoading(false);
                        if (!isFinishing()) {
                            Toast.makeText(MySongBandActivity.this, error,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }

        );
        super.loadData();
    }

    public void pushSelected() {
        // Nothing is pushed before the first toggle; the fragment it goes to exists only once
        // loadData has succeeded.
        if (selectedAlbum != null) {
            bandFragment.updateSelectedAlbum(selectedAlbum);
        }
    }

    public void setIndicators(View normalIndicator, View selectIndicator) {
        this.normalIndicator = normalIndicator;
        this.selectIndicator = selectIndicator;
    }

    public void switchTab(int id) {
        // Id my_song_normal shows the all-songs counters; any other id is treated as the select
        // tab.
        if (R.id.my_song_normal == id) {
            numLayout.setVisibility(View.VISIBLE);
            numSelectLayout.setVisibility(View.GONE);
            // Until setIndicators has supplied both indicators, only the counter rows swap and the
            // colours, refresh and push are skipped.
            if (normalIndicator != null && selectIndicator != null) {
                normalIndicator.setVisibility(View.VISIBLE);
                normalTab.setTextColor(Color.parseColor("#fa85cd"));
                selectTab.setTextColor(Color.parseColor("#f1f1f1"));
                selectIndicator.setVisibility(View.GONE);
                if (refreshOnShow) {
                    refreshList();
                }

            }
        } else {
            numLayout.setVisibility(View.GONE);
            numSelectLayout.setVisibility(View.VISIBLE);
            if (normalIndicator != null && selectIndicator != null) {

                normalIndicator.setVisibility(View.GONE);
                normalTab.setTextColor(Color.parseColor("#f1f1f1"));
                selectTab.setTextColor(Color.parseColor("#fa85cd"));
                selectIndicator.setVisibility(View.VISIBLE);
                // Entering the select tab sends the current selection to the fragment.
                pushSelected();
            }
        }
    }

    public void setSearchNum(int s) {
        // The int becomes text by string concatenation, so 12 is shown as 12.
        searchNum.setText(s + "");
    }

    public void setSearchNumAll(int s) {
        searchNumAll.setText(s + "");
    }

    public void setSearchNumSelect(int s) {
        searchNumSelect.setText(s + "");
    }

    public void setSearchNumAllSelect(int s) {
        searchNumAllSelect.setText(s + "");
    }

    public void updateSelectedCount() {
        // The label is a fixed prefix, then the count, then a closing full-width bracket.
        selectTab.setText("已选歌曲（" + selectedCount + "）");
    }

    public void refreshList() {
        // Needs bandFragment, which exists only after loadData succeeds; applySearch has the same
        // precondition.
        bandFragment.reset();
    }

    public void applySearch(String letter) {
        bandFragment.deselectSong(letter);
    }

    public void updateSelection(AudioAlbumEntry.Audio audio, boolean
            isSelected) {
        if (selectedAlbum == null) {
            // Created on the first toggle, so selectedAlbum stays null if the user never selects
            // anything.
            selectedAlbum = new AudioAlbumEntry();
        }
        // Selecting appends the audio to the album's list and deselecting removes it from that
        // same list.
        if (isSelected) {
            selectedAlbum.audios.add(audio);
        } else {
            selectedAlbum.audios.remove(audio);
        }
    }

    @Override
    public void onBackPressed() {

        // The result intent carries no data; the selection travels through the transfer slot keyed
        // audio_band_list, null if nothing was ever toggled, and the result code is TYPE_TWO.
        Intent i = new Intent();
        MyApplication.putTransfer("audio_band_list", selectedAlbum);
        setResult(Constants.TYPE_TWO, i);
        finish();
    }

    public void showFragment() {
        // Depends on the transaction begun in loadData's success callback.
        transaction.add(R.id.frement_main, bandFragment);
        transaction.commitAllowingStateLoss();
    }

}
