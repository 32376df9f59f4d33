/*
 * Shows one ranked song list. It takes the panel info handed over through the application, loads
 * the album from the panel's action URL with its column id, and adds a SongListFragment built from
 * the result into the frement_main container. Without panel info the activity closes right away.
 * The public setters update the number, time, count and total labels.
 */
package tv.pelbevex.migu.newappui.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.R;
import tv.pelbevex.migu.newappui.base.BaseActivity;
import tv.pelbevex.migu.newappui.box.PlayLogoBox;
import tv.pelbevex.migu.newappui.entity.MainPanelLayoutEntry;
import tv.pelbevex.migu.newappui.fragments.SongListFragment;
import tv.pelbevex.migu.util.AppUtils2;
import tv.pelbevex.migu.webservice.ApiRequests;
import tv.pelbevex.migu.webservice.entry.AudioAlbumEntry;

public class MiguRankActivity extends BaseActivity {
    private TextView numberText;
    private TextView timeText;

    /**
     * Begun in onCreate and committed once in showFragment; a FragmentTransaction cannot be
     * committed a second time.
     */
    private FragmentTransaction transaction;
    public ImageView coverImage;
    public TextView numText;
    public TextView numAllText;
    private SongListFragment fragment;
    private MainPanelLayoutEntry.listInfo panelInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_rank_activity);
        ((RelativeLayout) findViewById(R.id.MiguMusicRoot)).addView(contentView, 0, 0);
        searchLoading = (RelativeLayout) findViewById(R.id.search_loading);

        // rootView and playLogo refer to the same play_logo_liner view.
        rootView = findViewById(R.id.play_logo_liner);
        numberText = (TextView) findViewById(R.id.number_text);
        timeText = (TextView) findViewById(R.id.time_text);
        coverImage = (ImageView) findViewById(R.id.play_image);
        playLogo = (PlayLogoBox) findViewById(R.id.play_logo_liner);

        numText = (TextView) findViewById(R.id.num);
        numAllText = (TextView) findViewById(R.id.num_all);



        transaction = getSupportFragmentManager().beginTransaction();

        panelInfo = (MainPanelLayoutEntry.listInfo) MyApplication.takeTransfer("audio_track_panle_bi");
        if (panelInfo != null) {
            setLoading(true);
            loadData();

        } else {
            finish();
        }

    }

    @Override
    public void loadData() {
        loadRankList();
        super.loadData();

    }

    public void showTitle(String titleName) {
        ((TextView) findViewById(R.id.title_name)).setText(titleName);
    }

    public void loadRankList() {
        // The URL is ACTION_URL plus ?columnId= and the panel ID; for example, action u and id 12
        // give u?columnId=12. An empty or missing audio list shows a dialog instead of the
        // fragment.
        ApiRequests.loadAudioAlbum(panelInfo.ACTION_URL + "?columnId=" + panelInfo.ID, this, new ApiRequests.Callback<AudioAlbumEntry>() {
            @Override
            public void onSuccess(AudioAlbumEntry audioAlbumEntry) {


                // Loading is cleared before the finishing check, so it is hidden even when the
                // result is otherwise dropped.
                setLoading(false);
                if (!isFinishing()) {
                    if (audioAlbumEntry.audios == null || audioAlbumEntry.audios.size() == 0) {
                        AppUtils2.showDialog(MiguRankActivity.this, "播放列表为空！", true);
                    } else {
                        showFragment(audioAlbumEntry);
                    }
                }
            }

            @Override
            public void onError(String error) {
                setLoading(false);
                AppUtils2.showDialogById(MiguRankActivity.this, R.string.get_list_empty, true);
            }
        });

        // While the cover image has focus, the contentView highlight is hidden and the selected
        // background is used; losing focus restores the plain background.
        coverImage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    getContentView().setVisibility(View.GONE);
                    view.setBackgroundResource(R.drawable.play_all_button_select);
                } else {
                    view.setBackgroundResource(R.drawable.play_all_button);
                }
            }
        });
    }

    public void setNumber(String num) {
        numberText.setText(num);
    }


    public void setTime(String time) {
        timeText.setText(time);
    }

    public void showFragment(AudioAlbumEntry dataInfo) {
        showTitle(dataInfo.titleName);
        fragment = SongListFragment.newInstance(dataInfo, panelInfo.NAME);
        // Committing with state loss lets the add go through even if the result arrives after the
        // activity's state was saved.
        transaction.add(R.id.frement_main, fragment);
        transaction.commitAllowingStateLoss();
    }


    

    public void setCount(String count) {
        numText.setText(count);
    }

    public void setTotal(String total) {
        // For example, total 20 is shown as " /  20" after the current count.
        numAllText.setText(" /  " + total);
    }
}
