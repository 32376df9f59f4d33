/*
 * Shows the logged-in user's playlists in an editable fragment, with an add button that toggles an
 * options view and a delete button that toggles select mode. onCreate sets the layout, takes
 * optional panel info from the transfer slot, then runs onPreload, onLoadComplete and loadData in
 * that order. loadData fetches playlists by user ID and showList adds a PlayListEditFragment; an
 * error or a null body shows a dialog and finishes. Deleting joins the IDs in playLists into one
 * comma list for deletePlayLists, whose success removes them from the fragment. A result for
 * request TYPE_FIVE loads a playlist from the transfer slot into the fragment for editing.
 */
package tv.pelbevex.migu.newappui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.R;
import tv.pelbevex.migu.loginmanager.LoginManager;
import tv.pelbevex.migu.newappui.base.BaseActivity;
import tv.pelbevex.migu.newappui.box.PlayLogoBox;
import tv.pelbevex.migu.newappui.entity.MainPanelLayoutEntry;
import tv.pelbevex.migu.newappui.fragments.PlayListEditFragment;
import tv.pelbevex.migu.util.AppUtils2;
import tv.pelbevex.migu.util.Constants;
import tv.pelbevex.migu.webservice.ApiRequests;
import tv.pelbevex.migu.webservice.entry.BaseEntry;
import tv.pelbevex.migu.webservice.entry.PlayListEntry;

public class MySongListActivity extends BaseActivity {
    public ImageView addButton;
    public ImageView deleteButton;
    /**
     * Starts true: the first delete press turns the adapter's select mode on, the second deletes
     * what was chosen and turns it off, and the cycle repeats.
     */
    public boolean isSelecting = true;
    /**
     * The playlists whose IDs the second delete press sends; after a successful delete the same
     * list is removed from the fragment.
     */
    public List<PlayListEntry.PlayList> playLists = new ArrayList<PlayListEntry
            .PlayList>();
    public MainPanelLayoutEntry.listInfo trackPanelInfo;
    public ImageView leftPointer;
    public LinearLayout letterLayout;
    /**
     * Options panel supplied from outside this class; the add button shows or hides it, and delete
     * presses and a returned edit also change its visibility.
     */
    public View optionsView;
    private TextView searchNum;
    private TextView searchNumAll;
    private PlayListEditFragment listFragment;
    private FragmentTransaction transaction;
    public View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // A focused add or delete button switches to its highlighted drawable and an unfocused
            // one switches back; only gaining focus hides and moves the content view.
            if (hasFocus) {
                if (v.getId() == R.id.image_add) {
                    v.setBackgroundResource(R.drawable.mylist_new_select);
                } else if (v.getId() == R.id.image_delete) {
                    v.setBackgroundResource(R.drawable.mylist_delete_select);
                }
                getContentView().setVisibility(View.GONE);
                getContentView().moveToView(v);

            } else {
                if (v.getId() == R.id.image_add) {
                    v.setBackgroundResource(R.drawable.mylist_new);
                } else if (v.getId() == R.id.image_delete) {
                    v.setBackgroundResource(R.drawable.mylist_delete);
                }

            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_base_mylist);
        trackPanelInfo = (MainPanelLayoutEntry.listInfo) MyApplication
                .takeTransfer("audio_track_panle_bi");
        onPreload();
        onLoadComplete();
        loadData();

    }

    @Override
    public void onPreload() {

        // The letter bar is looked up inside the included letter layout rather than from the
        // activity root.
        View v = findViewById(R.id.letter_include);
        searchLoading = (RelativeLayout) findViewById(R.id.search_loading);
        addButton = (ImageView) findViewById(R.id.image_add);
        deleteButton = (ImageView) findViewById(R.id.image_delete);
        leftPointer = (ImageView) findViewById(R.id.left_point);
        searchNum = (TextView) findViewById(R.id.search_num);
        searchNumAll = (TextView) findViewById(R.id.search_num_all);
        LinearLayout root = (LinearLayout) findViewById(R.id.MiguMusicRoot);
        // contentView is inserted as the root's first child with zero width and height.
        root.addView(contentView, 0, 0);
        playLogo = (PlayLogoBox) findViewById(R.id.play_logo_liner);
        letterLayout = (LinearLayout) v.findViewById(R.id.liner_letter);


    }

    @Override
    public void onLoadComplete() {
        addButton.setOnFocusChangeListener(focusListener);
        deleteButton.setOnFocusChangeListener(focusListener);
        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                optionsView.setVisibility(View.GONE);
                // The mode passed is the value before the toggle below, which is what produces the
                // press sequence described on isSelecting.
                setSelectMode(isSelecting);
                // leaving select mode deletes the chosen playlists
                if (!isSelecting) {
                    if (playLists.size() > 0) {
                        // IDs are joined with commas and no trailing comma, e.g. playlists 12 and
                        // 34 give 12,34; an empty list sends no request at all.
                        String ids = "";
                        for (int i = 0; i < playLists.size(); i++) {
                            if (i < playLists.size() - 1) {
                                ids = ids + playLists.get(i).playListID + ",";
                            } else {
                                ids = ids + playLists.get(i).playListID;
                            }
                        }
                        deletePlayLists(ids);
                    }
                }
                if (isSelecting) {
                    isSelecting = false;
                } else {
                    isSelecting = true;
                }
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (optionsView != null) {
                    // Opening the options view first clears the fragment's selection; pressing
                    // again hides it.
                    if (optionsView.getVisibility() == View.GONE) {
                        clearSelection();
                        optionsView.setVisibility(View.VISIBLE);
                    } else {
                        optionsView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void loadData() {
        // This calls the String overload below, which writes the title_name view.
        setTitle("我的歌单");
        setLoading(true);
        // The transaction is begun before the request and committed later by showList.
        transaction = getSupportFragmentManager().beginTransaction();
        ApiRequests.getPlaylist(LoginManager.getInstance().getUserId(), this,
                new ApiRequests.Callback<PlayListEntry>() {
                    @Override
                    public void onSuccess(PlayListEntry playList) {
                        if (!isFinishing()) {
                            setLoading(false);
                            // A null body is handled like an error: the failure dialog is shown
                            // and the activity finishes.
                            if (playList != null) {
                                showList(playList);
                            } else {
                                AppUtils2.showDialogById(MySongListActivity.this,
                                        R.string.get_server_data_fail, true);
                                MySongListActivity.this.finish();
                            }
                        }
                    }

                    @Override
                    public void onError(String error) {
                        setLoading(false);
                        AppUtils2.showDialogById(MySongListActivity.this,
                                R.string.get_server_data_fail, true);
                        MySongListActivity.this.finish();
                    }
                });
        super.loadData();
    }

    public void disablePointer() {
        leftPointer.setFocusable(false);
    }

    public void setTitle(String s) {
        ((TextView) findViewById(R.id.title_name)).setText(s);
    }

    public void setSearchNum(int s) {
        searchNum.setText(s + "");
    }

    public void setSearchNumAll(int s) {
        searchNumAll.setText(s + "");
    }

    public void deletePlayLists(String ids) {
        setLoading(true);
        ApiRequests.deletePlaylists(ids, LoginManager.getInstance()
                .getUserId(), this, new ApiRequests.Callback<BaseEntry>() {
            @Override
            public void onSuccess(BaseEntry playList) {
                setLoading(false);
                Toast.makeText(MySongListActivity.this, "删除成功！", Toast.LENGTH_SHORT)
                        .show();
                // On success the same playLists are removed from the fragment's view.
                showPlayLists(playLists);

            }

            @Override
            public void onError(String error) {
                setLoading(false);
                Toast.makeText(MySongListActivity.this, "删除失败，请稍后再试！",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showPlayLists(List<PlayListEntry.PlayList> playLists) {
        listFragment.removePlayLists(playLists);
    }

    public void setSelectMode(boolean isSelecting) {
        // Needs listFragment, which exists only after loadData succeeds; showPlayLists and
        // clearSelection have the same precondition.
        listFragment.setAdapterSelectable(isSelecting);
    }

    public void clearSelection() {
        listFragment.reset();
    }

    public void showList(PlayListEntry playList) {
        // The panel name is optional: without panel info from the transfer slot the fragment gets
        // null.
        listFragment = PlayListEditFragment.newInstance(playList,trackPanelInfo != null ? trackPanelInfo.NAME : null);
        transaction.add(R.id.frement_main, listFragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent
            data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only TYPE_FIVE results are handled; the playlist arrives through the transfer slot keyed
        // audio_play_list, and a null one leaves the screen unchanged.
        if (requestCode == Constants.TYPE_FIVE) {
            PlayListEntry.PlayList playList = (PlayListEntry.PlayList)
                    (MyApplication.takeTransfer("audio_play_list"));
            if (playList != null) {
                optionsView.setVisibility(View.VISIBLE);
                listFragment.fillForEdit(playList);
            }
        }
    }
}
