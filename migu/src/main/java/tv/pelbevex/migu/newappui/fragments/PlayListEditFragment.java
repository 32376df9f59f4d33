/*
 * Drives a screen with a two-row, horizontally scrolling grid of the user's playlists and a form
 * that creates a new playlist or edits an existing one. The mode field picks the path: 1 creates,
 * and 2 edits after fillForEdit loads a playlist. The form's tag, songs and cover come back from
 * child activities through onActivityResult, keyed by request codes 1, 2 and 3. The confirm button
 * checks the name and calls submit, which calls the update or create API. Creating chains to
 * addSongsToPlayList, which on success clears the form and puts the new playlist at the front of
 * the shared list. Each change to the list recounts pages and reports them to MySongListActivity.
 * Callbacks touch the UI only while the fragment is added.
 */
package tv.pelbevex.migu.newappui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.R;
import tv.pelbevex.migu.loginmanager.LoginManager;
import tv.pelbevex.migu.newappui.activities.LabelActivity;
import tv.pelbevex.migu.newappui.activities.MiguGalleryActivity;
import tv.pelbevex.migu.newappui.activities.MySongBandActivity;
import tv.pelbevex.migu.newappui.activities.MySongListActivity;
import tv.pelbevex.migu.newappui.adapter.PlayListAdapter;
import tv.pelbevex.migu.newappui.views.FocusUtils;
import tv.pelbevex.migu.newappui.views.recycler.FocusListener;
import tv.pelbevex.migu.newappui.views.recycler.GridLayoutManagerTV;
import tv.pelbevex.migu.newappui.views.recycler.RecyclerViewTV;
import tv.pelbevex.migu.util.AppUtils2;
import tv.pelbevex.migu.util.ViewScaleUtils;
import tv.pelbevex.migu.webservice.ApiRequests;
import tv.pelbevex.migu.webservice.entry.AudioAlbumEntry;
import tv.pelbevex.migu.webservice.entry.BaseEntry;
import tv.pelbevex.migu.webservice.entry.CreatePlaylistEntry;
import tv.pelbevex.migu.webservice.entry.PlayListEntry;

public class PlayListEditFragment extends Fragment implements View.OnClickListener,View.OnKeyListener,PlayListAdapter.OnItemFocusChangeListener {
    private RecyclerViewTV recyclerView = null;
    private PlayListAdapter playListAdapter = null;
    private PlayListEntry playListEntry;
    private MySongListActivity activity;
    private ImageView galleryImage;
    private Button confirmButton;
    private String coverPhoto;
    private String playPhoto;
    View rootView;
    TextView tagView;
    EditText nameEdit;
    /**
     * Comma-separated song IDs gathered over every song pick since the last reset, and sent after
     * a playlist is created.
     */
    String songIds = "";
    private TextView addSongView;
    private AudioAlbumEntry selectedSongs;
    /**
     * 1 means create and 2 means edit. It decides what submit calls and whether duplicate names
     * are checked.
     */
    private int mode = 1;
    private String playListSource;
    private String playListId;

    /**
     * playListEntry is kept by reference and shared with the adapter, so the list edits below
     * appear in the grid after notifyDataSetChanged.
     */
    public static PlayListEditFragment newInstance(PlayListEntry playListEntry,String playListSource) {
        PlayListEditFragment fragment = new PlayListEditFragment();
        fragment.playListSource = playListSource;
        fragment.playListEntry = playListEntry;
        return fragment;
    }

    public void setAdapterSelectable(boolean selectable) {
        playListAdapter.setEditMode(selectable);
    }

    /**
     * removeAll drops every element equal to one in the given list. The page count is recounted
     * before the grid is refreshed.
     */
    public void removePlayLists(List<PlayListEntry.PlayList> selectedPlayLists) {
        playListEntry.playList.removeAll(selectedPlayLists);
        updatePageCount();
        playListAdapter.notifyDataSetChanged();
    }

    public void addPlayList(PlayListEntry.PlayList playList) {
        // Inserting at index 0 makes the newest playlist the first grid item.
        playListEntry.playList.add(0, playList);
        updatePageCount();
        playListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Codes 1 and 3 return early when no result intent came back, so the tag and photos keep
        // their values.
        if (requestCode == 1) {
            if (intent == null) return;
            Bundle bundle = intent.getExtras();
            String type = bundle.getString("tag");
            tagView.setText(type);
        } else if (requestCode == 2) {
            // The picked songs are handed over through the application's transfer store, not the
            // result intent. Their IDs are added to songIds. For example, songIds "a" and picks b
            // and c give "a,", then "a,b,", then "a,b,c". The label shows only this pick's names,
            // separated by spaces.
            selectedSongs = (AudioAlbumEntry) MyApplication.takeTransfer("audio_band_list");
            String selectedSongIds = "";
            if (selectedSongs != null) {
                if (songIds.length() > 0 && selectedSongs.audios.size() > 0) {
                    songIds = songIds + ",";
                }
                for (int j = 0; j < selectedSongs.audios.size(); j++) {
                    selectedSongIds += selectedSongs.audios.get(j).SONG_NAME + " ";
                    if (j < selectedSongs.audios.size() - 1) {
                        songIds = songIds + selectedSongs.audios.get(j).SONG_ID + ",";
                    } else {
                        songIds = songIds + selectedSongs.audios.get(j).SONG_ID;
                    }
                }
            }
            addSongView.setText(selectedSongIds);
        } else if (requestCode == 3) {
            if (intent == null) return;
            Bundle bundle = intent.getExtras();
            String type = bundle.getString("gallery");
            String cover = bundle.getString("galleryCover");
            playPhoto = type;
            coverPhoto = cover;
        }
    }

    /**
     * Returns to create mode and clears the name, photos, song IDs and tag.
     */
    public void reset() {
        mode = 1;
        nameEdit.setText("");
        coverPhoto = "";
        playPhoto = "";
        songIds = "";
        tagView.setText("");
    }

    /**
     * Loads a playlist into the form. The "" + concatenation turns a null name or tag into the
     * text "null". The highlight view is hidden and mode switches to 2, so confirm updates
     * playListId instead of creating.
     */
    public void fillForEdit(PlayListEntry.PlayList playList) {
        nameEdit.requestFocus();
        nameEdit.setText("" + playList.name);
        coverPhoto = playList.coverPhoto;
        playPhoto = playList.playPhoto;
        tagView.setText("" + playList.relateTag);
        playListId = playList.playListID;
        ((MySongListActivity) getActivity()).getContentView().setVisibility(View.GONE);
        mode = 2;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.view_addtag) {
            Intent mIntent = new Intent(getActivity(), LabelActivity.class);
            startActivityForResult(mIntent, 1);
        } else if (v.getId() == R.id.view_addsong) {
            // In edit mode, songs can't be added: a toast is shown and the picker is not opened.
            if (mode == 2) {
                Toast.makeText(getActivity(), "歌曲暂时无法绑定！", Toast.LENGTH_SHORT).show();
            } else {
                Intent mIntent1 = new Intent(getActivity(), MySongBandActivity.class);
                startActivityForResult(mIntent1, 2);
            }
        } else if (v.getId() == R.id.gallery_image) {
            Intent mIntents = new Intent(getActivity(), MiguGalleryActivity.class);
            startActivityForResult(mIntents, 3);
        } else if (v.getId() == R.id.new_over_bt) {
            if (TextUtils.isEmpty(nameEdit.getText()) || nameEdit.getText().toString().length() == 0) {
                Toast.makeText(getActivity(), "歌单名称不能为空！", Toast.LENGTH_SHORT).show();
                return;
            }

            if(mode==1) {
                // Only create mode checks for duplicates. It compares the trimmed name, exactly
                // and case-sensitively, with each existing playlist name.
                for (int i = 0; i < playListEntry.playList.size(); i++) {
                    if (playListEntry.playList.get(i).name.equals(nameEdit.getText().toString().trim())) {
                        Toast.makeText(getActivity(), "歌单名称重复！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }

            // The loading state is turned off again in each callback of submit.
            activity.setLoading(true);
            submit();
        }
    }

    /**
     * Builds the request from the form, sending null photos as empty strings and the name and tag
     * trimmed. Mode 2 updates and mode 1 creates. With any other mode, nothing is sent and loading
     * stays on.
     */
    public void submit()
    {
        ApiRequests.PlaylistParams playlistParams = new ApiRequests.PlaylistParams();
        playlistParams.userId = LoginManager.getInstance().getUserId();
        playlistParams.name = nameEdit.getText().toString().trim();
        playlistParams.coverPhoto = coverPhoto == null ? "" : coverPhoto;
        playlistParams.playPhoto = playPhoto == null ? "" : playPhoto;
        playlistParams.createType = "0";
        playlistParams.playlistId = playListId;
        playlistParams.relateTag = tagView.getText().toString().trim();

        if (mode == 2) {
            ApiRequests.updatePlaylist(playlistParams, getActivity(), new ApiRequests.Callback<CreatePlaylistEntry>() {
                @Override
                public void onSuccess(final CreatePlaylistEntry value) {
                    if(isAdded()) {
                        Toast.makeText(getActivity(), "编辑成功！", Toast.LENGTH_SHORT).show();
                        activity.setLoading(false);
                        mode = 1;
                        activity.optionsView.setVisibility(View.GONE);
                        // Copies the new values into the matching local entries, then resets the
                        // form. The reset also puts mode back to 1.
                        updatePlayList(playListId, coverPhoto, nameEdit.getText().toString(),tagView.getText().toString().trim(), playPhoto);
                        reset();
                    }
                }

                @Override
                public void onError(final String message) {
                    if(isAdded()) {
                        activity.optionsView.setVisibility(View.GONE);
                        activity.setLoading(false);
                        Toast.makeText(getActivity(), "暂时无法编辑歌单，请稍后再试！", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else if (mode == 1) {
            ApiRequests.createPlaylist(playlistParams, getActivity(), new ApiRequests.Callback<CreatePlaylistEntry>() {
                @Override
                public void onSuccess(final CreatePlaylistEntry value) {
                    if (isAdded()) {
                        activity.setLoading(false);
                        activity.optionsView.setVisibility(View.GONE);

                        // The local copy takes the server-assigned playListID from the response.
                        // Everything else comes from the request.
                        final PlayListEntry.PlayList playlist = new PlayListEntry.PlayList();
                        playlist.name = playlistParams.name;
                        playlist.coverPhoto = playlistParams.coverPhoto;
                        playlist.playPhoto = playlistParams.playPhoto;
                        playlist.playListID = value.playListID;
                        playlist.createType = "0";
                        playlist.relateTag = playlistParams.relateTag;

                        addSongsToPlayList(playlist);
                    }
                }
                @Override
                public void onError(final String message) {
                    if (isAdded()) {
                        activity.optionsView.setVisibility(View.GONE);
                        activity.setLoading(false);
                        Toast.makeText(getActivity(), "暂时无法创建歌单，请稍后再试！", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Updates every entry whose ID matches, not just the first, and refreshes the grid for each
     * one. Each entry's playListID must not be null, because equals is called on it.
     */
    public void updatePlayList(String playListId, String coverPhoto, String name, String tag, String playPhoto) {
        for (int i = 0; i < playListEntry.playList.size(); i++) {
            if (playListEntry.playList.get(i).playListID.equals(playListId)) {
                playListEntry.playList.get(i).coverPhoto = coverPhoto;
                playListEntry.playList.get(i).name = name;
                playListEntry.playList.get(i).relateTag = tag;
                playListEntry.playList.get(i).playPhoto = playPhoto;
                playListAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Skipped only when songIds is null. An empty string after reset still sends the request. The
     * playlist is added to the local list only when this call succeeds. On error, only a dialog is
     * shown.
     */
    public void addSongsToPlayList(final PlayListEntry.PlayList playList){
        if (songIds != null) {
            Log.e("testStringSongId", "" + songIds);
            ApiRequests.addSongsToPlaylist(playList.playListID, songIds, getActivity(), new ApiRequests.Callback<BaseEntry>() {
                @Override
                public void onSuccess(final BaseEntry value) {
                    if(isAdded()) {
                        reset();
                        addPlayList(playList);
                        AppUtils2.showDialog(getActivity(), "成功添加歌曲！", false);
                    }
                }

                @Override
                public void onError(final String message) {
                    if(isAdded())
                        AppUtils2.showDialog(getActivity(), "添加歌曲失败，请稍后再试！", true);
                }
            });
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is cached, so everything below runs only on the first call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_my_songlist_fragment, container, false);
            // A span count of 2 with horizontal orientation gives two rows that scroll sideways.
            GridLayoutManagerTV layoutManager = new GridLayoutManagerTV(getActivity(), 2);

            layoutManager.setOrientation(GridLayoutManagerTV.HORIZONTAL);
            recyclerView = (RecyclerViewTV) rootView.findViewById(R.id.recyclerview);
            recyclerView.setLayoutManager(layoutManager);

            if (playListEntry.playList == null) {
                getActivity().finish();
            }
            playListAdapter = new PlayListAdapter(getActivity(), playListEntry,playListSource);
            recyclerView.setAdapter(playListAdapter);

            // activity is assigned here, so updatePageCount, addPlayList and the key and focus
            // handlers need onCreateView to have run first.
            activity = (MySongListActivity) getActivity();
            activity.setSearchNum(0);

            // The form container is stored on the activity so that submit's callbacks and the
            // activity can hide or show it.
            activity.optionsView = rootView.findViewById(R.id.new_list);
            activity.optionsView.setVisibility(View.GONE);

            confirmButton = (Button) rootView.findViewById(R.id.new_over_bt);

            tagView = (TextView) rootView.findViewById(R.id.mylist_tag_ed);
            galleryImage = (ImageView) rootView.findViewById(R.id.gallery_image);
            nameEdit = (EditText) rootView.findViewById(R.id.mylist_name_ed);
            addSongView = (TextView) rootView.findViewById(R.id.add_newsong_tv);

            galleryImage.setOnFocusChangeListener(focusListener);
            confirmButton.setOnFocusChangeListener(focusListener);

            View newSongView = rootView.findViewById(R.id.view_addsong);
            View newTagView = rootView.findViewById(R.id.view_addtag);

            newSongView.setOnFocusChangeListener(focusListener);
            newTagView.setOnFocusChangeListener(focusListener);

            // Moves the activity's highlight onto the focused item's image. onFocusAligned shifts
            // it for the item's position.
            layoutManager.setFocusListener(new FocusListener() {
                @Override
                public void onFocusMoved(RecyclerView recyclerView, View newfocus, int position, int direction) {
                    View view = newfocus.findViewById(R.id.relativelayout_iteam);
                    activity.contentView.setVisibility(View.VISIBLE);
                    View rl = newfocus.findViewById(R.id.item_imageView);
                    activity.getContentView();
                    FocusUtils.setFocusView(view);
                    activity.getContentView().highlightViewPlain(rl);
                }

                @Override
                public void onFocusAligned(View view, int position, int direction) {
                    Log.d("MusicSpecialFragmet", "updataParentMove");
                    View rl = view.findViewById(R.id.item_imageView);
                    activity.getContentView().highlightViewShiftedY(rl, position);
                }
            });

            newSongView.setOnKeyListener(this);
            newTagView.setOnKeyListener(this);
            newSongView.setOnClickListener(this);
            newTagView.setOnClickListener(this);

            confirmButton.setOnClickListener(this);
            confirmButton.setOnKeyListener(this);

            galleryImage.setOnKeyListener(this);
            playListAdapter.setOnItemFocusChangeListener(this);
            galleryImage.setOnClickListener(this);
            confirmButton.setOnClickListener(this);

            updatePageCount();

            // Waits 500 ms after setup, then focuses the first grid item if any has been laid out,
            // and turns off the pointer.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(recyclerView.getChildCount()>0)
                        recyclerView.getChildAt(0).requestFocus();
                    activity.disablePointer();
                }
            }, 500);
        }
        return rootView;
    }

    /**
     * One page holds columnCount * 2 playlists, because the grid has two rows, and the count is
     * rounded up. For example, with columnCount 4, 17 playlists give 17 / 8 + 1 = 3 pages, 16 give
     * 2, and 0 gives 0. A null list finishes the activity.
     */
    public void updatePageCount() {
        if (playListEntry.playList != null) {
            if (playListEntry.playList.size() % (PlayListAdapter.columnCount * 2) == 0) {
                activity.setSearchNumAll(playListEntry.playList.size() / (PlayListAdapter.columnCount * 2));
            } else {
                activity.setSearchNumAll(playListEntry.playList.size() / (PlayListAdapter.columnCount * 2) + 1);
            }
        } else {
            getActivity().finish();
        }
    }

    /**
     * Turns the focused index into a page number. For example, index 9 with columnCount 4 gives 9
     * / 2 = 4, 4 / 4 = 1, plus 1 = page 2. Losing focus resets the item's scale.
     */
    @Override
    public void onFocusChange6(View view, int index, boolean hasFocus) {
        if (hasFocus) {
            activity.setSearchNum(index / 2 / PlayListAdapter.columnCount + 1);
        } else {
            ViewScaleUtils.resetScale(view);
        }
    }

    public View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                // The add-song and add-tag rows swap their background and hide the highlight. Any
                // other view shows it. The move on the next statement runs for every view that
                // gains focus.
                if(v.getId()==R.id.view_addsong||v.getId()==R.id.view_addtag){
                    v.setBackgroundResource(R.drawable.division_line);
                    activity.contentView.setVisibility(View.GONE);
                }
                else
                activity.contentView.setVisibility(View.VISIBLE);
                activity.contentView.moveToViewWithDuration(v, 0);
            }else{
                if(v.getId()==R.id.view_addsong||v.getId()==R.id.view_addtag){
                    v.setBackgroundResource(R.drawable.edit_button_line);
                }
            }
        }
    };

    // Consumes D-pad moves that would otherwise leave the edit form
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down events are checked, and true consumes the key. D-pad up on the tag row
        // moves focus to the activity's add button but returns false, so default handling still
        // runs.
        boolean ret = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (v.getId() == R.id.new_over_bt) ret = true;
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (v.getId() == R.id.view_addtag) activity.addButton.requestFocus();
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (v.getId() == R.id.new_over_bt || v.getId() == R.id.view_addsong) {
                        ret = true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (v.getId() == R.id.new_over_bt || v.getId() == R.id.view_addtag
                            || v.getId()==R.id.gallery_image ) {
                        ret = true;
                    }
                    break;
            }
        }
        return ret;
    }
}
