/*
 * Lets the user create a new playlist or edit an existing one from a form with a name field, a tag
 * picker and a photo-album picker. The intent action picks the mode, an optional playlist extra
 * pre-fills the form, and a list of names already in use guards against duplicates. Tags and album
 * photos come back from two child activities through onActivityResult, keyed by request codes 1
 * and 2. On confirm the form is validated and sent to the create or update API. On success the
 * resulting playlist is returned to the caller as the activity result and the screen finishes.
 */
package tv.pelbevex.migu.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.base.BaseActivity;
import tv.pelbevex.migu.loginmanager.LoginManager;
import tv.pelbevex.migu.webservice.ApiRequests;
import tv.pelbevex.migu.webservice.entry.CreatePlaylistEntry;
import tv.pelbevex.migu.webservice.entry.PlayListEntry;

public class CreatePlaylistActivity extends BaseActivity implements View.OnClickListener {

    private static final String LOG_TAG = CreatePlaylistActivity.class.getSimpleName();

    /**
     * Id of the playlist being edited. It stays null unless a playlist extra was passed, and it is
     * sent as-is in the request.
     */
    private String playlistId;
    /**
     * Cover and playback image URLs, set from the playlist extra or the album picker result. They
     * are sent as empty strings while still null.
     */
    private String coverPhoto;
    private String playPhoto;

    // 1 = create a new playlist, 2 = edit an existing one
    private int mode = 1;

    private EditText nameEdit;
    private TextView tagsView;
    private RelativeLayout albumLayout;
    /**
     * Names of the user's existing playlists from the intent, used only by isNameTaken. When the
     * extra is absent this is null, and the duplicate check then never fires.
     */
    private ArrayList<String> playlistNames;


    @Override
    protected View createContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_create_playlist, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String action = getIntent().getAction();
        // Any other or missing action leaves mode at its default of 1, so the screen then works as
        // create.
        if (TextUtils.equals("action_create_playlist", action)) {
            mode = 1;
        } else if (TextUtils.equals("action_edit_playlist", action)) {
            mode = 2;
        }

        // Null when creating from scratch. When present it pre-fills the form below in either
        // mode.
        final PlayListEntry.PlayList playlist = (PlayListEntry.PlayList) getIntent().getSerializableExtra("extra_playlist");
        playlistNames = getIntent().getStringArrayListExtra("playlistname");

        onPlaybackUpdate();
        nameEdit = (EditText) findViewById(R.id.et_playlist_name);
        // Swaps the drawable under the field between the focused and normal underline; tagsView
        // below does the same.
        nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    nameEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, null
                            , getResources().getDrawable(R.drawable.bg_login_edit_text_focused));
                } else {
                    nameEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, null
                            , getResources().getDrawable(R.drawable.bg_login_edit_text_normal));
                }
            }
        });
        ((ImageButton) findViewById(R.id.btn_finish_edit)).setOnClickListener(this);
        tagsView = (TextView) findViewById(R.id.tv_select_tags);
        tagsView.setOnClickListener(this);
        tagsView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tagsView.setCompoundDrawablesWithIntrinsicBounds(null, null, null
                            , getResources().getDrawable(R.drawable.bg_login_edit_text_focused));
                } else {
                    tagsView.setCompoundDrawablesWithIntrinsicBounds(null, null, null
                            , getResources().getDrawable(R.drawable.bg_login_edit_text_normal));
                }
            }
        });
        albumLayout = (RelativeLayout) findViewById(R.id.rl_select_photo_album);
        albumLayout.setOnClickListener(this);
        // While focused, the album tile gets a framed background and its image grows to 1.2x over
        // 100 ms. It shrinks back to 1x on a transparent background when focus leaves.
        albumLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    albumLayout.setBackgroundResource(R.drawable.box_background);
                    albumLayout.findViewById(R.id.iv_bg_select_photo_album).animate().scaleX(1.2f).scaleY(1.2f).setDuration(100).start();
                } else {
                    albumLayout.setBackgroundResource(R.color.transparent);
                    albumLayout.findViewById(R.id.iv_bg_select_photo_album).animate().scaleX(1).scaleY(1).setDuration(100).start();
                }
            }
        });

        // The name field takes the initial focus, which also gives it the focused underline
        // through the listener above.
        nameEdit.requestFocus();

        if (null != playlist) {
            playlistId = playlist.playListID;
            coverPhoto = playlist.coverPhoto;
            playPhoto = playlist.playPhoto;
            nameEdit.setText(playlist.name);
            tagsView.setText(playlist.relateTag);
            // Without a cover URL the image view keeps its layout default, and Uri.parse is never
            // given null.
            if (null != playlist.coverPhoto) {
                ((SimpleDraweeView) albumLayout.findViewById(R.id.iv_bg_select_photo_album)).setImageURI(Uri.parse(playlist.coverPhoto));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the tag picker started in onClick; its result string replaces the tag
        // text wholesale. A cancelled picker or missing data leaves the text as it was.
        if (1 == requestCode) {
            if (RESULT_OK == resultCode && null != data) {
                String tagsString = data.getStringExtra("extra_tags_string");
                tagsView.setText(tagsString);
            }
        } else if (2 == requestCode) {
            // Request code 2 is the photo-album picker. On success both image URLs are
            // overwritten, with null if the result lacks them, and the tile's album title is
            // updated; a cancel keeps the earlier values.
            if (RESULT_OK == resultCode && null != data) {
                coverPhoto = data.getStringExtra("extra_cover_photo");
                playPhoto = data.getStringExtra("extra_play_photo");
                String albumTitle = data.getStringExtra("extra_photo_album_title");
                Log.d(LOG_TAG, "coverPhoto:" + coverPhoto + "\nplayPhoto:" + playPhoto);
                if (null != coverPhoto) {
                    ((SimpleDraweeView) albumLayout.findViewById(R.id.iv_bg_select_photo_album)).setImageURI(Uri.parse(coverPhoto));
                }
                ((TextView) albumLayout.findViewById(R.id.tv_photo_album_title)).setText(albumTitle);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_select_tags:
                intent = new Intent(this, SelectTagsActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.rl_select_photo_album:
                intent = new Intent(this, SelectPhotoAlbumActivity.class);
                intent.setAction("action_select_playlist_photo_album");
                startActivityForResult(intent, 2);
                break;
            case R.id.btn_finish_edit:
                // Checks run in order: blank after trimming, then duplicate name, then the
                // request. The trimmed name is what is checked and what is sent.
                if (nameEdit.getText().toString().trim().length() == 0) {
                    // Toast text: the playlist name cannot be empty.
                    Toast.makeText(this, "歌单名字不能为空！", Toast.LENGTH_SHORT).show();
                } else if (isNameTaken(nameEdit.getText().toString().trim())) {
                    // Toast text: the playlist name already exists.
                    Toast.makeText(this, "歌单名字已存在！", Toast.LENGTH_SHORT).show();
                } else {
                    // The loading view is shown before the request, and each success and error
                    // callback hides it again.
                    showLoading(0);
                    final ApiRequests.PlaylistParams params = new ApiRequests.PlaylistParams();
                    params.userId = LoginManager.getInstance().getUserId();
                    params.name = nameEdit.getText().toString().trim();
                    params.coverPhoto = coverPhoto == null ? "" : coverPhoto;
                    params.playPhoto = playPhoto == null ? "" : playPhoto;
                    // Playlists saved here always use create type "0", the same value copied into
                    // the returned playlist.
                    params.createType = "0";
                    params.relateTag = tagsView.getText().toString().trim();
                    // Null in create mode unless the form was opened with a playlist extra.
                    params.playlistId = playlistId;
                    if (mode == 1) {
                        ApiRequests.createPlaylist(params, this, new ApiRequests.Callback<CreatePlaylistEntry>() {
                            @Override
                            public void onSuccess(CreatePlaylistEntry response) {
                                hideLoading();
                                // Shows the server's message, then builds the result playlist from
                                // the values sent plus the id the server returned. The caller
                                // receives it under the same extra key used for the input
                                // playlist.
                                Toast.makeText(getApplicationContext(), response.message, Toast.LENGTH_SHORT).show();
                                PlayListEntry.PlayList playlist = new PlayListEntry.PlayList();
                                playlist.name = params.name;
                                playlist.coverPhoto = params.coverPhoto;
                                playlist.playPhoto = params.playPhoto;
                                playlist.playListID = response.playListID;
                                playlist.createType = "0";
                                playlist.relateTag = params.relateTag;
                                Intent intent = new Intent();
                                intent.putExtra("extra_playlist", playlist);
                                setResult(RESULT_OK, intent);
                                finish();
                            }

                            @Override
                            public void onError(String errorMsg) {
                                hideLoading();
                                // Toast text: the playlist cannot be created right now, try again
                                // later. The screen stays open, so the user can retry.
                                Toast.makeText(getApplicationContext(), "暂时无法创建歌单，请稍后再试！", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else if (mode == 2) {
                        Log.d(LOG_TAG, "SONG_NAME:"+ params.name + ";coverPhoto:" + params.coverPhoto + ";playPhoto:"+params.playPhoto+";playlistID:"+playlistId);
                        ApiRequests.updatePlaylist(params, this, new ApiRequests.Callback<CreatePlaylistEntry>() {
                            @Override
                            public void onSuccess(CreatePlaylistEntry response) {
                                hideLoading();
                                // Same result as on create but without a toast. The id comes from
                                // the response, not from the local playlistId.
                                PlayListEntry.PlayList playlist = new PlayListEntry.PlayList();
                                playlist.name = params.name;
                                playlist.coverPhoto = params.coverPhoto;
                                playlist.playPhoto = params.playPhoto;
                                playlist.playListID = response.playListID;
                                playlist.createType = "0";
                                playlist.relateTag = params.relateTag;
                                Intent intent = new Intent();
                                intent.putExtra("extra_playlist", playlist);
                                setResult(RESULT_OK, intent);
                                finish();
                            }

                            @Override
                            public void onError(String errorMsg) {
                                hideLoading();
                                // Toast text: the playlist cannot be edited right now, try again
                                // later. The form stays open with its values.
                                Toast.makeText(getApplicationContext(), "暂时无法编辑歌单，请稍后再试！", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
                break;
        }
    }

    /**
     * Exact, case-sensitive match of the given name against each entry, which is not trimmed. For
     * example "Rock" counts as taken when the list holds "Rock", but not when it holds "rock" or
     * "Rock ". A null list means no name is taken.
     */
    public boolean isNameTaken(String name) {
        if (playlistNames != null) {
            for (int i = 0; i < playlistNames.size(); i++) {
                if (playlistNames.get(i).equals(name)) return true;
            }
        }
        return false;
    }
}
