/*
 * Shows one playlist's songs in a paged ViewPager with play-all, add and edit buttons, and swaps
 * to an empty layout when the list has no songs. newInstance stores the album entry and playlist,
 * and onCreateView builds the view once: initViews finds the widgets, setupViews binds the adapter
 * and listeners, and updateSongCount sets visibility, the song count and the page total. Adding
 * songs is a round trip: the add button or the empty-state text starts MySongBandActivity with
 * request code 2. onActivityResult then takes the picked songs from MyApplication, drops those
 * already listed, joins their IDs with commas and calls the web API. On success appendSongs grows
 * the same audios list the adapter shows. The page listener and focus handler share isBusy,
 * pageIndex and the focus frame with the hosting OftenListenSongActivity.
 */
package tv.pelbevex.migu.newappui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.R;
import tv.pelbevex.migu.newappui.adapter.SongBandPagerAdapter;
import tv.pelbevex.migu.newappui.activities.MySongBandActivity;
import tv.pelbevex.migu.newappui.activities.OftenListenSongActivity;
import tv.pelbevex.migu.playback.MusicActivity;
import tv.pelbevex.migu.util.AppUtils2;
import tv.pelbevex.migu.webservice.ApiRequests;
import tv.pelbevex.migu.webservice.entry.AudioAlbumEntry;
import tv.pelbevex.migu.webservice.entry.BaseEntry;
import tv.pelbevex.migu.webservice.entry.PlayListEntry;
import tv.pelbevex.migu.widgets.VerticalViewPager.FixedDurationScroller;

public class OftenListenSongFragment extends Fragment implements View.OnClickListener , View.OnFocusChangeListener {
    private View rootView;
    private PlayListEntry.PlayList playList;
    private TextView pageNumText , totalPageText , songCountText , tagText , oftenText ;
    private Button playAllButton , addSongButton , editSongButton;
    private ImageView leftArrow , rightArrow ;
    private SongBandPagerAdapter adapter;
    private ViewPager pager;
    private RelativeLayout emptyLayout , contentLayout;
    /**
     * Its audios list is the same object handed to the adapter, so appending to it and notifying
     * the adapter shows the new songs.
     */
    private AudioAlbumEntry albumEntry;
    /**
     * Assigned in initViews; the page listener and onFocusChange use it without a check, so they
     * depend on initViews having run.
     */
    private OftenListenSongActivity activity;

    /**
     * Both are kept in the arguments too, so a fragment the system recreates reads them back in
     * onCreate. onCreateView reads both without checking them.
     */
    public static OftenListenSongFragment newInstance(AudioAlbumEntry albumEntry , PlayListEntry.PlayList playList){
        OftenListenSongFragment fragment = new OftenListenSongFragment();
        fragment.playList = playList;
        fragment.albumEntry = albumEntry;
        Bundle arguments = new Bundle();
        arguments.putSerializable("play_list", playList);
        arguments.putSerializable("album_entry", albumEntry);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the fragment to come from newInstance, since getArguments() is used without a
        // null check.
        playList = (PlayListEntry.PlayList) getArguments().getSerializable("play_list");
        albumEntry = (AudioAlbumEntry) getArguments().getSerializable("album_entry");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so widgets, adapter and listeners are
        // set up only once per fragment instance.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.layout_offen_song_activity , container , false);
            initViews();
            setupViews();
        }
        return rootView;
    }

    public void initViews(){
        pageNumText = (TextView) rootView.findViewById(R.id.migu_num);
        oftenText = (TextView) rootView.findViewById(R.id.often_tv);
        emptyLayout = (RelativeLayout)rootView.findViewById(R.id.relative_often);
        contentLayout = (RelativeLayout)rootView.findViewById(R.id.re_often_main);
        songCountText = (TextView) rootView.findViewById(R.id.song_num_tv);
        tagText = (TextView) rootView.findViewById(R.id.offen_tag);
        totalPageText = (TextView) rootView.findViewById(R.id.migu_num_all);
        pager = (ViewPager) rootView.findViewById(R.id.bang_pager_select);
        playAllButton = (Button) rootView.findViewById(R.id.play_all_button);
        addSongButton = (Button) rootView.findViewById(R.id.add_song_button);
        editSongButton = (Button) rootView.findViewById(R.id.edit_song_button);
        leftArrow = (ImageView) rootView.findViewById(R.id.image_left);
        rightArrow = (ImageView)rootView.findViewById(R.id.image_right);
        activity = (OftenListenSongActivity) getActivity();
        // Keeps up to 10 pages on each side of the current one alive, so their child views stay
        // available for focus.
        pager.setOffscreenPageLimit(10);
        // Swap the pager's internal scroller for one with a fixed page transition duration
        try {
            // Reads the private field by name; if it is absent or cannot be set, the exception is
            // printed and the pager keeps its default scroller.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            FixedDurationScroller scroller = new FixedDurationScroller(pager.getContext(),
                    new AccelerateDecelerateInterpolator());
            // Each page change animates over 500 ms with accelerate-decelerate easing.
            scroller.setDuration(500);
            field.set(pager , scroller);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * When the list is empty, focus goes to the empty-state text so a D-pad click can reach it,
     * which opens the song picker.
     */
    public void updateSongCount(){
        if (albumEntry.audios.size() == 0){
            emptyLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            oftenText.requestFocus();
        }else {
            emptyLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
        songCountText.setText("歌曲："+albumEntry.audios.size()+"首");
        // Page total is computed with 7 songs per page.
        updatePageCount(albumEntry.audios.size() , 7);
    }

    public void setupViews(){
        // Each '#' in relateTag becomes a space, e.g. "#pop#rock" shows as " pop rock"; relateTag
        // must not be null.
        tagText.setText("标签："+playList.relateTag.replaceAll("#" , " "));
        playAllButton.setOnFocusChangeListener(this);
        addSongButton.setOnFocusChangeListener(this);
        editSongButton.setOnFocusChangeListener(this);
        playAllButton.setOnClickListener(this);
        addSongButton.setOnClickListener(this);
        editSongButton.setOnClickListener(this);
        oftenText.setOnClickListener(this);
        adapter = new SongBandPagerAdapter(getActivity() , albumEntry.audios , pager , playList ,playAllButton);
        pager.setAdapter(adapter);
        // The listener is registered before updateSongCount, so only later page changes update the
        // page number and arrows.
        pager.setOnPageChangeListener(pageChangeListener);
        updateSongCount();
    }

    /**
     * 15 songs at 7 per page: 15 % 7 = 1, so 15 / 7 + 1 = 3 pages. 14 songs give exactly 2, and 0
     * to 6 songs give 1.
     */
    public void updatePageCount(int songSize  , int pageSize){
        int pageSum ;
        if (songSize < pageSize){
            pageSum = 1 ;
        }else if (songSize % pageSize == 0){
            pageSum = songSize/pageSize ;
        }else {
            pageSum = songSize/pageSize + 1 ;
        }
        totalPageText.setText(""+pageSum);
        // The right arrow is only ever shown here, never hidden; onPageSelected hides it on the
        // last page.
        if (pageSum > 1){
            rightArrow.setVisibility(View.VISIBLE);
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // isBusy is set on selection and cleared by the next scroll-state change.
            activity.isBusy = true;
            pageNumText.setText("" + (position + 1));
            // Focus goes back to the same row on the new page: pageIndex 9 with a page size of 7
            // gives row 2, but only if the page has at least 3 children.
            LinearLayout linearLayout = (LinearLayout) adapter.getPrimaryItem();
            if (linearLayout.getChildCount() > (activity.pageIndex % SongBandPagerAdapter.pageSize)) {
                linearLayout.getChildAt(activity.pageIndex % SongBandPagerAdapter.pageSize).requestFocus();
            }
            // Left arrow shows on every page but the first, and the right arrow hides on the last.
            // With 3 pages, position 2 hides it because 2 + 1 == 3.
            if (position > 0) {
                leftArrow.setVisibility(View.VISIBLE);
                if (position + 1 == adapter.getCount()){
                    rightArrow.setVisibility(View.GONE);
                }else {
                    rightArrow.setVisibility(View.VISIBLE);
                }
            } else {
                if (adapter.getCount()>0){
                    rightArrow.setVisibility(View.VISIBLE);
                }
                leftArrow.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            activity.isBusy = false;
        }
    };

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.play_all_button){
            Intent musicIntent = new Intent(getActivity(), MusicActivity.class);
            // MusicActivity receives the whole album through MyApplication's transfer under
            // "audio_track_list", stored before the activity starts.
            MyApplication.putTransfer("audio_track_list", albumEntry);
            startActivity(musicIntent);
        }else if (view.getId() == R.id.add_song_button || view.getId() == R.id.often_tv){
            Intent intent = new Intent(getActivity() , MySongBandActivity.class);
            // Request code 2 is what onActivityResult matches to process the picked songs.
            startActivityForResult(intent , 2);
        }else if (view.getId() == R.id.edit_song_button){
            // Edit leaves this screen with result code 5 and an empty intent; the playlist itself
            // goes through MyApplication's transfer.
            Intent intent = new Intent();
            MyApplication.putTransfer("audio_play_list" , playList);
            getActivity().setResult(5 , intent);
            getActivity().finish();
        }
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // On focus gain the host's focus frame is hidden and moved to the button, and the button
        // gets its selected drawable; on loss the plain drawable returns.
        if (b) {
            activity.getContentView().setVisibility(View.GONE);
            activity.getContentView().moveToView(view);
            if (view.getId() == R.id.play_all_button){
                view.setBackgroundResource(R.drawable.play_all_button_select);
            }else if (view.getId() == R.id.add_song_button){
                view.setBackgroundResource(R.drawable.add_song_button_selsect);
            }else if (view.getId() == R.id.edit_song_button){
                view.setBackgroundResource(R.drawable.edit_song_button_select);
            }
        } else {
            if (view.getId() == R.id.play_all_button){
                view.setBackgroundResource(R.drawable.play_all_button);
            }else if (view.getId() == R.id.add_song_button){
                view.setBackgroundResource(R.drawable.add_song_button);
            }else if (view.getId() == R.id.edit_song_button){
                view.setBackgroundResource(R.drawable.edit_song_button);
            }
        }
    }

    public void addSongsToPlaylist(String playListId , String songId , final AudioAlbumEntry selected){
        // An empty ID string sends no request, e.g. when every picked song was already in the
        // playlist.
        if (songId != null && songId.length() > 0){
            Log.e("testStringSongId" , ""+songId);
            ApiRequests.addSongsToPlaylist(playListId, songId, getActivity(), new ApiRequests.Callback<BaseEntry>() {
                @Override
                public void onSuccess(BaseEntry baseSaveEntry) {
                    // Both callbacks check isAdded so no dialog or list change happens after the
                    // fragment has left its activity.
                    if (isAdded()) {
                        appendSongs(selected);
                        AppUtils2.showDialog(getActivity(), "成功添加歌曲！", false);
                    }

                }

                @Override
                public void onError(String message) {
                    if (isAdded()) {
                        AppUtils2.showDialog(getActivity(), "添加歌曲失败，请稍后再试！", true);
                    }
                }
            });
        }
    }

    public void appendSongs(AudioAlbumEntry album){
        albumEntry.audios.addAll(album.audios);
        adapter.notifyDataSetChanged();
        updateSongCount();
    }

    /**
     * Removes from the picked album, in place, every song whose SONG_ID matches one already in the
     * playlist. After a removal i is decremented so the element shifted into slot i is checked
     * next. Picked [A, B, C] with B present: B is removed at i = 1, and the next pass checks C at
     * i = 1. Picked SONG_IDs must be non-null.
     */
    public void removeDuplicateSongs(AudioAlbumEntry audioAlbumEntry){
        for(int i = 0 ; i < audioAlbumEntry.audios.size() ; i++){
            for (int j = 0 ; j < albumEntry.audios.size() ; j++){
                if (audioAlbumEntry.audios.get(i).SONG_ID.equals(albumEntry.audios.get(j).SONG_ID)){
                    audioAlbumEntry.audios.remove(i);
                    i--;
                    break;
                }
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2){
            // A null result means nothing was handed over, and then no request is made.
            AudioAlbumEntry audioAlbumEntry = (AudioAlbumEntry) MyApplication.takeTransfer("audio_band_list");
            if(audioAlbumEntry != null){
                removeDuplicateSongs(audioAlbumEntry);
                String songIds = "";
                // IDs are joined with commas and no trailing comma, e.g. songs 11 and 12 give
                // "11,12".
                for(int i = 0 ; i < audioAlbumEntry.audios.size() ; i++){
                    if (i < audioAlbumEntry.audios.size()-1){
                        songIds += audioAlbumEntry.audios.get(i).SONG_ID+",";
                    }else {
                        songIds += audioAlbumEntry.audios.get(i).SONG_ID;
                    }
                }
                // The de-duplicated album is passed along and appended to the list only if the API
                // call succeeds.
                addSongsToPlaylist(playList.playListID , songIds , audioAlbumEntry);
            }
        }
    }

}
