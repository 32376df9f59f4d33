/*
 * Shows one page's slice of SearchItems as focusable rows, and the adapter itself is the click,
 * key and focus listener for every row. Each row's tag holds its index in the slice, which onClick
 * and onKey read back. A click dispatches on ItemType to an album request, the music screen or the
 * movie screen, then sends an "event_search" analytics event with the search context. Up on the
 * first row or down on the last row goes to PageNavigationListener.
 */
package tv.pelbevex.migu.ui.search;

import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zalritix.tv.sdk.pqa.MusicAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.R;
import tv.pelbevex.migu.playback.MovieActivity;
import tv.pelbevex.migu.playback.MusicActivity;
import tv.pelbevex.migu.util.AppUtils2;
import tv.pelbevex.migu.webservice.ApiRequests;
import tv.pelbevex.migu.webservice.util.LogUtil;
import tv.pelbevex.migu.webservice.entry.AudioAlbumEntry;
import tv.pelbevex.migu.webservice.entry.MVAlbumEntry;
import tv.pelbevex.migu.webservice.entry.SingerAlbumsEntry;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.SearchResultViewHolder> implements View.OnClickListener,View.OnFocusChangeListener,View.OnKeyListener{

    private PageNavigationListener listener;
    private List<SearchItem> items;
    private RecyclerView recyclerView;

    /**
     * Search context that is only passed on to reportSearchEvent.
     */
    private String searchType;
    private String keyword;
    private String reCode;
    private String reCount;
    private String playType;


    public SearchResultAdapter(RecyclerView recyclerView, List<SearchItem> items,String searchType, String keyword, String reCode, String reCount, String playType){
        this.recyclerView = recyclerView;
        this.items = items;

        this.searchType = searchType;
        this.keyword = keyword;
        this.reCode = reCode;
        this.reCount = reCount;
        this.playType = playType;
    }

    public void setListener(PageNavigationListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null?0:items.size();
    }

    @Override
    public void onBindViewHolder(SearchResultViewHolder holder,int position){
        SearchItem item = items.get(position);
        if(item!=null){
            holder.songNameView.setText(item.title);
            holder.singerNameView.setText(item.subtitle);
            // The index within this page's slice, not within the full result list; onClick and
            // onKey cast it back to int.
            holder.itemView.setTag(position);//存储位置信息
        }
    }

    @Override
    public SearchResultViewHolder onCreateViewHolder(ViewGroup parent,int type){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_search_result_item_view,parent,false);
        // Listeners are attached once per created view rather than per bind, because they read the
        // current position from the tag.
        view.setOnClickListener(this);
        view.setOnKeyListener(this);
        view.setFocusable(true);
        view.setOnFocusChangeListener(this);
        SearchResultViewHolder holder = new SearchResultViewHolder(view);
        return holder;
    }
    /*点击事件*/
    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        SearchItem item = items.get(position);
        if(item!=null) {
            switch (item.type) {
                case OPEN_SINGER_ALBUM:
                    openSingerAlbums(item);
                    break;
                case PLAY_AUDIO:
                    playAudio(item.audio);
                    break;
                case PLAY_AUDIO_ALBUM:
                    openAudioAlbum(item);
                    break;
                case PLAY_MV:
                    playMv(item);
                    break;
            }
            // Sent for every item type right after the action starts, before any asynchronous
            // request has finished.
            reportSearchEvent(item.title);
        }
    }

    private void reportSearchEvent(String product_name){
        HashMap<String,String> params = new HashMap<>();
        params.put("search_type",searchType);
        params.put("keyword",keyword);
        params.put("re_code", reCode);
        // String concatenation turns a null reCount into the text "null".
        params.put("re_count", reCount + "");
        params.put("product_name", product_name);
        params.put("play_type",playType);
        MusicAgent.onEvent(recyclerView.getContext(), "event_search", "b",params);
    }

    private void openSingerAlbums(SearchItem item){

        String singerId = item.singerId;
        String tag = item.tag;
        // Both URLs are built by appending singerId into the path.
        final String singer_albums_url = "http://media.example/data/v3/singers/" + singerId + "/albums";

        final String albums_url = "http://media.example/data/v3/singers/" + singerId + "/songs";

        ApiRequests.getSingerAlbums(singer_albums_url, recyclerView.getContext(),
                new ApiRequests.Callback<SingerAlbumsEntry>() {
                    @Override
                    public void onSuccess(SingerAlbumsEntry obj) {
                        // A response without data goes to onError, so the user sees the same
                        // dialog as for a failed request.
                        if (obj.data == null) {
                            onError("");
                        }
                    }

                    @Override
                    public void onError(String errTxt) {
                        AppUtils2.showDialog(recyclerView.getContext(), "暂时无法获取歌手专辑，请稍后再试！", true);
                    }
                });
    }

    private void openAudioAlbum(SearchItem item){
        // Album rows without an albumId only log and do nothing.
        if(item == null || TextUtils.isEmpty(item.albumId)){
            LogUtil.d("albumID is null");
            return;
        }
        String albumId = item.albumId;

        ApiRequests.getAlbumSongs(albumId, recyclerView.getContext(), new ApiRequests.Callback<AudioAlbumEntry>() {
            @Override
            public void onSuccess(AudioAlbumEntry audioEntry) {
                openAudioAlbumPage(audioEntry);
            }

            @Override
            public void onError(String errTxt) {
                Toast.makeText(recyclerView.getContext(), "获取专辑信息失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Hands the entry over through MyApplication.putTransfer under "audio_track_title" and
     * "audio_track_list" rather than Intent extras, and then starts MusicActivity.
     */
    private void openAudioAlbumPage(AudioAlbumEntry entry){
        MyApplication.putTransfer("audio_track_title", "推荐");
        MyApplication.putTransfer("audio_track_list", entry);
        Intent intent = new Intent(recyclerView.getContext(), MusicActivity.class);
        recyclerView.getContext().startActivity(intent);
    }

    /**
     * Wraps a single song in a one-track AudioAlbumEntry, giving it a playlist id taken from the
     * current time in milliseconds.
     */
    private void playAudio(AudioAlbumEntry.Audio audio){
        AudioAlbumEntry entry = new AudioAlbumEntry();
        entry.playListID = System.currentTimeMillis() + "";
        entry.audios.add(audio);
        openAudioAlbumPage(entry);
    }

    private void playMv(SearchItem item){
        List<MVAlbumEntry.MV> mvs = new ArrayList<>();
        // A null mv results in an empty list being handed to MovieActivity.
        if(item.mv != null){
            mvs.add(item.mv);
        }
        Intent intent = new Intent(recyclerView.getContext(), MovieActivity.class);
        MyApplication.putTransfer("extra_mv_list",mvs);
        recyclerView.getContext().startActivity(intent);
    }

    /*按键翻页 vertical pager*/
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Position is relative to this page: on a full page, up on row 0 calls previousPage and
        // down on row 7 calls nextPage; on a last page of 3 rows, down on row 2 calls nextPage.
        // Only ACTION_DOWN is handled, so key releases return false.
        int position = (int) v.getTag();
        boolean result = false;
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            switch (keyCode){
                case KeyEvent.KEYCODE_DPAD_UP:
                    if(position == 0){//页的第一项
                        if(listener!=null){
                            listener.previousPage();
                        }
                        // The key is consumed even without a listener, so default focus search
                        // never moves out of the page's edge rows.
                        result = true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if(position == getItemCount() - 1){//页的最后项
                        if(listener!=null){
                            listener.nextPage();
                        }
                        result = true;
                    }
                    break;
            }
        }
        return result;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Looks the text views up on the row view itself, because this listener receives the view
        // rather than its holder.
        TextView songNameView = (TextView) v.findViewById(R.id.tv_song_name);
        TextView singerNameView = (TextView) v.findViewById(R.id.tv_singer_name);
        Resources resources = recyclerView.getContext().getResources();
        int highlightColor = resources.getColor(R.color.text_color_highlight);
        int normalColor = resources.getColor(R.color.text_color_normal);
        if(hasFocus){
            songNameView.setTextColor(highlightColor);
            singerNameView.setTextColor(highlightColor);
        }else{
            songNameView.setTextColor(normalColor);
            singerNameView.setTextColor(normalColor);
        }
    }


    /**
     * Caches the two text views that onBindViewHolder fills.
     */
    public static class SearchResultViewHolder extends RecyclerView.ViewHolder{
        private TextView songNameView,singerNameView;
        public SearchResultViewHolder(View itemView) {
            super(itemView);
            songNameView = (TextView) itemView.findViewById(R.id.tv_song_name);
            singerNameView = (TextView) itemView.findViewById(R.id.tv_singer_name);
        }
    }

    /**
     * SearchPagerAdapter gives one implementation to each page, bound to that page's position.
     */
    public interface PageNavigationListener{
        /**
         * 上一页
         */
        void previousPage();

        /**
         * 下一页
         */
        void nextPage();
    }
}
