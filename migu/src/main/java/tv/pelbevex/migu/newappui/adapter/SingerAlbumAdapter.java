/*
 * Feeds a RecyclerView grid with a singer's albums, padded with invisible cells so the count fills
 * whole two-row pages. Each real cell shows a cover and name. A click logs an event and requests
 * the album's songs; on success the album is placed in the transfer store and MusicActivity is
 * started. The clickLocked flag ignores further clicks until that request ends either way. D-pad
 * left in the first column and up in the first row are passed to keyListener, so the surrounding
 * screen can move focus out of the grid; cell focus changes go to itemFocusListener.
 */
package tv.pelbevex.migu.newappui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalritix.tv.sdk.pqa.MusicAgent;

import java.util.HashMap;
import java.util.List;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.R;
import tv.pelbevex.migu.newappui.entity.SingerInformationEntry;
import tv.pelbevex.migu.newappui.views.recycler.TvListAdapter;
import tv.pelbevex.migu.playback.MusicActivity;
import tv.pelbevex.migu.webservice.ApiRequests;
import tv.pelbevex.migu.webservice.entry.AudioAlbumEntry;
import tv.pelbevex.migu.webservice.util.LogUtil;

public class SingerAlbumAdapter extends TvListAdapter {

    /**
     * The shared static column count. The padding in getItemCount() and the left/up edge checks in bindAlbum
     * both assume the grid has this many columns.
     */
    public static int spanCount = 4;

    private Context context;
    private List<SingerInformationEntry.Albums> albums;
    private String singerName;

    public SingerAlbumAdapter(Context context, List<SingerInformationEntry.Albums> albums, String singerName) {
        this.context = context;
        this.albums = albums;
        this.singerName = singerName;
    }

    /**
     * One flag for the whole adapter, so while any album request is pending, clicks on every cell
     * are ignored; cleared after opening the list, on error, and when the album ID is empty.
     */
    private boolean clickLocked;

    public AlbumViewHolder createAlbumViewHolder(ViewGroup viewParent, int itemTypeId) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_singer_information_album_iteam, viewParent, false);
        return new AlbumViewHolder(itemView);
    }

    public void bindAlbum(final AlbumViewHolder holder, final int position) {
        // Positions at or past albums.size() are the padding added by getItemCount: hidden but
        // still taking their grid slot.
        if (position >= albums.size()) {
            holder.itemView.setVisibility(View.INVISIBLE);
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
            // A null picture URL is passed as a null Uri instead of being parsed.
            holder.albumImage.setImageURI(albums.get(position).ALBUM_PICM == null ? null : Uri.parse(albums.get(position).ALBUM_PICM));
            holder.albumName.setText(albums.get(position).ALBUM_NAME);
            holder.albumName.setTag(position);
            holder.albumImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!clickLocked) //防止连续点击
                    {
                        clickLocked = true;
                        MusicAgent.onEvent(context, "event_secondary_click", buildEventParams(singerName, albums.get(position).ALBUM_NAME));
                        fetchAlbumTracks(albums.get(position).ALBUM_ID, position);
                    }
                }
            });

            holder.albumImage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (itemFocusListener != null) {
                        itemFocusListener.onItemFocus(v, position, hasFocus);
                    }
                }
            });

            holder.albumImage.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        // With 4 columns, position 8 is in the first column (8 % 4 == 0) and
                        // position 2 is in the top row (2 / 4 == 0); other keys and positions
                        // return false, leaving normal focus movement to the grid.
                        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && position % spanCount == 0) {
                            if (keyListener != null) {
                                return keyListener.onKey(keyCode, event);
                            }

                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && position / spanCount == 0) {
                            if (keyListener != null) {
                                return keyListener.onKey(keyCode, event);
                            }
                        }
                    }
                    return false;
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // Pads the count up to the next multiple of spanCount * 2. With 4 columns, 5 albums give
        // 8, 0 give 0, and 8 give 8.
        return albums.size() + (spanCount * 2 - albums.size() % (spanCount * 2)) % (spanCount * 2);
    }

    /**
     * Caches the name and cover views of one cell so binding does no lookups.
     */
    public class AlbumViewHolder extends RecyclerView.ViewHolder {

        private TextView albumName;
        private SimpleDraweeView albumImage;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            albumName = (TextView) itemView.findViewById(R.id.album_name);
            albumImage = (SimpleDraweeView) itemView.findViewById(R.id.album_img);
        }

    }

    // 打开专辑的单曲列表
    private void openAlbumTrackList(AudioAlbumEntry audioAlbum, int position) {
        // MusicActivity reads the album from the transfer store, not from the intent.
        MyApplication.putTransfer("audio_track_list", audioAlbum);
        Intent intentToMusicActivity = new Intent(context, MusicActivity.class);
        intentToMusicActivity.putExtra("audio_track_title", audioAlbum.titleName);
        // Only for one session tag value are the full album list, the clicked position and the
        // singer name also handed over.
        if (MyApplication.getInstance().getSessionTag().equalsIgnoreCase("014BD26")) {
            MyApplication.putTransfer("audio_track_list_singer", albums);
            intentToMusicActivity.putExtra("curPosition", position);//专辑列表位置
            intentToMusicActivity.putExtra("name", singerName);//歌手
        }
        context.startActivity(intentToMusicActivity);
        // Unlocks only after the new activity has been started.
        clickLocked = false;
    }

    private void fetchAlbumTracks(final String albumId, final int position) {
        // A null or empty ID makes no request and just unlocks, so the next click can try again.
        if (albumId != null && !TextUtils.isEmpty(albumId)) {
            ApiRequests.getAlbumSongs(albumId, context, new ApiRequests.Callback<AudioAlbumEntry>() {
                @Override
                public void onSuccess(AudioAlbumEntry obj) {
                    openAlbumTrackList(obj, position);
                }

                @Override
                public void onError(String msg) {
                    clickLocked = false;
                    Toast.makeText(context, "获取专辑信息失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            clickLocked = false;
            LogUtil.d("albumID is null");
        }
    }

    /**
     * Event parameters for the analytics call; event_num is always "805".
     */
    private HashMap<String, String> buildEventParams(String albumName, String productname) {
        HashMap<String, String> params = new HashMap<>();
        params.put("product_name", productname);
        params.put("album_name", albumName);
        params.put("event_num", "805");
        return params;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewParent, int itemTypeId) {
        return createAlbumViewHolder(viewParent, itemTypeId);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates AlbumViewHolder instances.
        bindAlbum((AlbumViewHolder) holder, position);
    }
}
