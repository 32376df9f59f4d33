/*
 * Shows a numbered song list in a TV RecyclerView where each row has a song part and a favorite
 * button, both focusable. The focus handlers of the two parts work together so the row stays
 * highlighted, with its button visible, while either part holds focus, and the button shows one of
 * three icons chosen by favorite state and focus. Clicking the song part opens MusicActivity with
 * a one-track playlist; clicking the button adds a favorite through FavorManager or removes one
 * through ApiRequests. The actionPending flag blocks a second play or favorite action until the
 * current one ends. The context must be a BaseActivity, since the constructor casts it.
 */
package tv.pelbevex.migu.newappui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalritix.tv.sdk.pqa.MusicAgent;

import java.util.HashMap;
import java.util.List;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.R;
import tv.pelbevex.migu.favor.FavorManager;
import tv.pelbevex.migu.loginmanager.LoginManager;
import tv.pelbevex.migu.newappui.base.BaseActivity;
import tv.pelbevex.migu.newappui.views.recycler.TvListAdapter;
import tv.pelbevex.migu.playback.MusicActivity;
import tv.pelbevex.migu.util.AppUtils2;
import tv.pelbevex.migu.util.Constants;
import tv.pelbevex.migu.webservice.ApiRequests;
import tv.pelbevex.migu.webservice.EventReporter;
import tv.pelbevex.migu.webservice.entry.AudioAlbumEntry;
import tv.pelbevex.migu.webservice.entry.BaseEntry;

/**
 * Also serves as the key listener of every favorite button.
 */
public class SongListAdapter extends TvListAdapter implements View.OnKeyListener {
    private Context context;
    private List<AudioAlbumEntry.Audio> songs;
    private Typeface typeface;
    private int topTextSize;
    private int restTextSize;
    /**
     * When false, the right key is swallowed on favorite buttons so focus cannot move off the list
     * to the right.
     */
    private boolean isLastPage = false;

    /**
     * Sent as album_name in click events and as the player title extra.
     */
    private String albumTitle;

    //状态标志
    private boolean actionPending = false;

    /**
     * The same context cast to BaseActivity; its content view is made visible whenever a favorite
     * button gains focus.
     */
    private BaseActivity host;

    public SongListAdapter(Context context, List<AudioAlbumEntry.Audio> songs, boolean isLastPage, String albumTitle) {
        this.songs = songs;
        this.context = context;
        this.albumTitle = albumTitle;
        // Both sizes are read once in pixels: the first for the top three row numbers, the second
        // for the rest.
        this.topTextSize = ((BaseActivity) context).resources.getDimensionPixelSize(R.dimen.migurank_text_size);
        this.restTextSize = ((BaseActivity) context).resources.getDimensionPixelSize(R.dimen.search_song_pager_move_text_s);
        this.isLastPage = isLastPage;
        this.host = (BaseActivity) context;

        // Custom font applied to every row number.
        typeface = MyApplication.getInstance().getCustomFont();
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public SongViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        // The parent is passed with attachToRoot false, so the row root keeps its layout params
        // while RecyclerView attaches it itself.
        View item = LayoutInflater.from(context).inflate(R.layout.layout_sencondlevel_iteam, parent, false);
        return new SongViewHolder(item);
    }
    /**
     * One row's views; collectIcon, collectIcon2 and collectIcon3 are the favorite button's three
     * icons, and the focus handlers show one at a time.
     */
    public class SongViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout songRow ; //第一个 rowlayout
        private RelativeLayout favorRow ;
        private LinearLayout rowLayout ;
        private ImageView playIcon ;
        private TextView numberText ;
        private TextView nameText ;
        private TextView singerText ;
        private ImageView collectIcon;
        private ImageView collectIcon2;
        private ImageView collectIcon3;
        public SongViewHolder(View itemView) {
            super(itemView);
            songRow =(RelativeLayout) itemView.findViewById(R.id.search_song_iteam_recent) ;
            favorRow = (RelativeLayout) itemView.findViewById(R.id.search_song_iteam_last_recent) ;
            rowLayout = (LinearLayout) itemView.findViewById(R.id.relayout_main) ;
            playIcon = ((ImageView) itemView.findViewById(R.id.search_song_iteam_image_play_recent));
            numberText = ((TextView) itemView.findViewById(R.id.search_song_num_text_recent));
            nameText = ((TextView) itemView.findViewById(R.id.search_song_name_text_recent));
            singerText = ((TextView) itemView.findViewById(R.id.search_song_singer_text_recent));
            collectIcon = ((ImageView) itemView.findViewById(R.id.search_song_iteam_image_collection_recent));
            collectIcon2 = ((ImageView) itemView.findViewById(R.id.search_song_iteam_image_collection_two));
            collectIcon3 = ((ImageView) itemView.findViewById(R.id.search_song_iteam_image_collection_three));
        }
    }
    public void bindSongRow(final SongViewHolder  holder, final int position){
        holder.numberText.setTypeface(typeface);
        // Rows 0 to 2 get the highlight color and the larger size, and the focus handlers keep
        // that color whatever the focus.
        if (position<3) {
            holder.numberText.setTextSize(TypedValue.COMPLEX_UNIT_PX, topTextSize);
            holder.numberText.setTextColor(Color.parseColor("#fc6fc5"));
        }else {
            holder.numberText.setTextColor(Constants.COLOR_GRAY_DARK);
            holder.numberText.setTextSize(TypedValue.COMPLEX_UNIT_PX, restTextSize);
        }

        // The tag carries the song so the shared songClickListener can read it.
        holder.songRow.setTag(songs.get(position));
        holder.songRow.setOnClickListener(songClickListener);
        // Gaining focus highlights the row and shows the play icon and the favorite button, with
        // collectIcon3 when favored and otherwise collectIcon. Losing focus resets the row only if
        // this row's button did not take the focus, so stepping right onto the button keeps the
        // row lit. The position here is the bind-time one.
        holder.songRow.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View songRow, boolean hasFocus) {
                if(hasFocus) {
                    if(itemFocusListener!=null){
                        itemFocusListener.onItemFocus(songRow, position, hasFocus);
                    }

                    holder.nameText.setTextColor(Constants.COLOR_OFF_WHITE);
                    holder.singerText.setTextColor(Constants.COLOR_OFF_WHITE);
                    if(position<3){
                        holder.numberText.setTextColor(Color.parseColor("#fc6fc5"));
                    }else {
                        holder.numberText.setTextColor(Constants.COLOR_OFF_WHITE);
                    }
                    holder.playIcon.setVisibility(View.VISIBLE);
                    holder.favorRow.setVisibility(View.VISIBLE);
                    if(isFavorite(songs.get(position).SONG_ID)){
                        holder.collectIcon3.setVisibility(View.VISIBLE);
                        holder.collectIcon.setVisibility(View.INVISIBLE);
                        holder.collectIcon2.setVisibility(View.INVISIBLE);
                    }else{
                        holder.collectIcon.setVisibility(View.VISIBLE);
                        holder.collectIcon3.setVisibility(View.INVISIBLE);
                        holder.collectIcon2.setVisibility(View.INVISIBLE);
                    }

                }else if(!holder.favorRow.hasFocus()){

                    holder.favorRow.setVisibility(View.INVISIBLE);
                    holder.playIcon.setVisibility(View.INVISIBLE);
                    holder.rowLayout.setBackgroundResource(0);
                    holder.nameText.setTextColor(Constants.COLOR_GRAY_DARK);
                    holder.singerText.setTextColor(Constants.COLOR_GRAY_DARK);
                    if(position<3){
                        holder.numberText.setTextColor(Color.parseColor("#fc6fc5"));
                    }else {
                        holder.numberText.setTextColor(Constants.COLOR_GRAY_DARK);
                    }
                }
            }
        });

        // The favorite button's key events go to onKey, which applies the right-key rule.
        holder.favorRow.setOnKeyListener(this);
        holder.favorRow.setTag(songs.get(position));
        holder.favorRow.setOnClickListener(collectClickListener);
        // Gaining focus shows collectIcon2 for a song not yet favored and collectIcon3 for a
        // favored one. Losing focus to something outside the row resets the colors and hides the
        // button itself; losing it back to the song part shows the unfocused icon for the current
        // state.
        holder.favorRow.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus){
                    host.getContentView().setVisibility(View.VISIBLE);
                    if(isFavorite(songs.get(position).SONG_ID)){
                        holder.collectIcon3.setVisibility(View.VISIBLE);
                        holder.collectIcon.setVisibility(View.INVISIBLE);
                        holder.collectIcon2.setVisibility(View.INVISIBLE);
                    }else{
                        holder.collectIcon2.setVisibility(View.VISIBLE);
                        holder.collectIcon3.setVisibility(View.INVISIBLE);
                        holder.collectIcon.setVisibility(View.INVISIBLE);
                    }

                }else if(!holder.songRow.hasFocus()){
                    holder.nameText.setTextColor(Constants.COLOR_GRAY_DARK);
                    holder.singerText.setTextColor(Constants.COLOR_GRAY_DARK);
                    if(position<3){
                        holder.numberText.setTextColor(Color.parseColor("#fc6fc5"));
                    }else {
                        holder.numberText.setTextColor(Constants.COLOR_GRAY_DARK);
                    }
                    holder.playIcon.setVisibility(View.INVISIBLE);

                    view.setVisibility(View.INVISIBLE);
                }else if(isFavorite(songs.get(position).SONG_ID)){
                    holder.collectIcon3.setVisibility(View.VISIBLE);
                    holder.collectIcon.setVisibility(View.INVISIBLE);
                    holder.collectIcon2.setVisibility(View.INVISIBLE);
                }else{
                    holder.collectIcon.setVisibility(View.VISIBLE);
                    holder.collectIcon3.setVisibility(View.INVISIBLE);
                    holder.collectIcon2.setVisibility(View.INVISIBLE);
                }
            }
        });



        // Always two digits: position 0 shows "01", 8 shows "09", 9 shows "10".
        holder.numberText.setText(position < 9 ? "0" + (position + 1) : (position + 1) + "");
        holder.nameText.setText(songs.get(position).SONG_NAME);
        holder.singerText.setText(songs.get(position).SINGER_NAME);
    }


    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Only key-down of DPAD_RIGHT is consumed, and only off the last page; every other event
        // returns false so normal handling continues.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (!isLastPage) {
                        return true;
                    }
                    break;
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindSongRow((SongViewHolder)viewHolder, position);
    }

    public boolean isFavorite(final String songId) {
        // A null id gives false without asking FavorManager.
        return songId != null && FavorManager.getInstance(context).isFavored(songId);
    }

    public View.OnClickListener songClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View row) {
            // Clicks are ignored while another action is pending; openPlayer clears the flag after
            // starting the activity.
            if (!actionPending) {
                actionPending = true;
                AudioAlbumEntry.Audio audio = (AudioAlbumEntry.Audio) row.getTag();
                // Logs the click with the album title and song name before playback starts.
                MusicAgent.onEvent(context, "event_secondary_click", buildEventParams(albumTitle, audio.SONG_NAME));
                playTrack(audio);
            }
        }
    };
    public View.OnClickListener collectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View image) {
            AudioAlbumEntry.Audio audio = (AudioAlbumEntry.Audio) image.getTag();
            toggleFavorite(audio,image);
        }
    };
    /**
     * serviceName goes in as the album name and itemName as the product name, with a fixed event
     * number.
     */
    private HashMap<String,String> buildEventParams(String serviceName,String itemName){
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("product_name", itemName);
        map.put("album_name", serviceName);
        map.put("event_num","805");
        return map;
    }

    private void playTrack(AudioAlbumEntry.Audio track) {
        AudioAlbumEntry allTracks = new AudioAlbumEntry();
        // The current time in milliseconds serves as the playlist id, so each play gets a new one.
        allTracks.playListID = System.currentTimeMillis()+"";
        allTracks.audios.add(track);
        openPlayer(allTracks);
    }
    private void openPlayer(AudioAlbumEntry album) {
        // The album is stored through MyApplication.putTransfer under "audio_track_list"; only the
        // title goes into the intent.
        MyApplication.putTransfer("audio_track_list", album);
        Intent i = new Intent(context, MusicActivity.class);
        i.putExtra("audio_track_title", albumTitle);
        context.startActivity(i);
        actionPending = false;
    }
    public void toggleFavorite(final AudioAlbumEntry.Audio audio,final View toggleview) {
        // A favored song goes to cancelFavorite; otherwise a favor request starts only when no
        // other action is pending.
        if (isFavorite(audio.SONG_ID)) {
            cancelFavorite(audio,toggleview);
        } else {
            if(audio == null){
                Toast.makeText(context,"收藏失败，请稍后再试！",Toast.LENGTH_SHORT).show();
            }else if (!actionPending) {

                // Cleared again in onResult, or right below when no one is logged in.
                actionPending = true;
                FavorManager.getInstance(context)
                        .favorSong(context, audio.SONG_ID, new FavorManager.FavorListener() {
                            @Override
                            public void onResult(FavorManager.FavorState success, String songId) {
                                // Every result, whatever its state, is forwarded to MusicActivity
                                // as a Triplet (state, song id) with arg1 0.
                                Message m = Message.obtain();
                                m.what = android.R.style.Theme_Black_NoTitleBar_Fullscreen;
                                m.arg1 = 0;
                                actionPending = false;
                                m.obj = new tv.pelbevex.migu.base.BaseActivity.Triplet(success, songId);
                                MusicActivity.sendGlobalMessage(m);
                                // Only FAVOR_SUCCESS changes the button, hiding children 0 and 1
                                // and showing child 2; the other states only show a dialog.
                                if (success == FavorManager.FavorState.FAVOR_ALREADY_ADDED) {
                                    AppUtils2.showDialogById(context, R.string.add_favor_already_exist, true);
                                } else if (success == FavorManager.FavorState.FAVOR_SUCCESS) {
                                    AppUtils2.showDialogById(context, R.string.add_favor_successfully, true);
                                    ((RelativeLayout)toggleview).getChildAt(0).setVisibility(View.INVISIBLE);
                                    ((RelativeLayout)toggleview).getChildAt(1).setVisibility(View.INVISIBLE);
                                    ((RelativeLayout)toggleview).getChildAt(2).setVisibility(View.VISIBLE);
                                } else {
                                    AppUtils2.showDialogById(context, R.string.add_favor_failed, true);
                                }
                            }
                        });
                // Without a login favorSong only opens the login screen, which does not report
                // back when it is left, so the guard is not held then.
                if (!LoginManager.getInstance().isLoggedIn()) {
                    actionPending = false;
                }
                // The reported URL is playCode when it is not empty, else plUrl; the report goes
                // out right after the request starts, before any result.
                String url = TextUtils.isEmpty(audio.playCode)?audio.plUrl:audio.playCode;
                EventReporter.report(new EventReporter.LogEvent("3", "1", url,audio.SONG_NAME));
            }
        }
    }
    public void cancelFavorite(final AudioAlbumEntry.Audio audio,final View toggleview) {
        // A null audio or a pending action makes the call do nothing.
        if (audio != null && !actionPending) {
            actionPending = true;
            // The delete request is sent with the logged-in identity id; the local favorite state
            // changes only in onSuccess.
            ApiRequests.deleteFavoriteSong(LoginManager.getInstance().getIdentityId(), audio.SONG_ID, context,
                    new ApiRequests.Callback<BaseEntry>() {
                        @Override
                        public void onSuccess(BaseEntry entry) {

                            Toast.makeText(context,"取消收藏成功！",Toast.LENGTH_SHORT).show();
                            // Once the server confirms, the local favorite is removed and the
                            // button switches to child 1.
                            FavorManager.getInstance(context).requestRemoveFavor(audio.SONG_ID);
                            ((RelativeLayout)toggleview).getChildAt(0).setVisibility(View.INVISIBLE);
                            ((RelativeLayout)toggleview).getChildAt(2).setVisibility(View.INVISIBLE);
                            ((RelativeLayout)toggleview).getChildAt(1).setVisibility(View.VISIBLE);
                            actionPending = false;
                        }

                        @Override
                        public void onError(String errorMessage) {

                            Toast.makeText(context,"取消收藏此歌曲失败，请稍后再试！",Toast.LENGTH_SHORT).show();
                            // On error only the flag is cleared; the button's icons stay as they
                            // were.
                            actionPending = false;

                        }
                    });

        }
    }

}
