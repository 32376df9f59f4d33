/*
 * Lists the tracks of one album in a vertical grid beside an optional ad cover. It fills in the
 * host's track count, update time and page numbers. Moving focus in the grid moves the host's
 * highlight and updates its current page. The host's own cover image starts MusicActivity with the
 * whole album, which reaches the player through a MyApplication transfer slot.
 */
package tv.pelbevex.migu.newappui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.R;
import tv.pelbevex.migu.newappui.activities.MainActivity;
import tv.pelbevex.migu.newappui.activities.MiguRankActivity;
import tv.pelbevex.migu.newappui.adapter.SongListAdapter;
import tv.pelbevex.migu.newappui.entity.MainPanelLayoutEntry;
import tv.pelbevex.migu.newappui.panel.PanelFragment;
import tv.pelbevex.migu.newappui.views.recycler.FocusListener;
import tv.pelbevex.migu.newappui.views.recycler.LinearGridLayoutManager;
import tv.pelbevex.migu.newappui.views.recycler.RecyclerViewTV;
import tv.pelbevex.migu.playback.MusicActivity;
import tv.pelbevex.migu.webservice.entry.AudioAlbumEntry;

/**
 * Shows one album's tracks in a grid of spanCount columns, with a cover box beside it. The host
 * must be a MiguRankActivity because of the cast in onAttach(Activity).
 */
public class SongListFragment extends PanelFragment implements View.OnKeyListener {

    private SimpleDraweeView coverView;
    private RecyclerViewTV songList;
    public View rootView;

    /**
     * Tracks per grid row; it is also the divisor for the page total and the current page.
     */
    private int spanCount = 8;


    private AudioAlbumEntry album;
    private SongListAdapter adapter;
    private String albumName;

    /**
     * The host, cast in onAttach; it is used for the highlight, the counters and the cover image.
     */
    private MiguRankActivity activity;

    /**
     * Used by the cover box: on gaining focus it shows the host's highlight view and draws it
     * around the focused view.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(hasFocus){
                activity.getContentView().setVisibility(View.VISIBLE);
                activity.getContentView().highlightViewPlain(v);
                int[] location = new int[2];

                v.getLocationOnScreen(location);

            }
        }
    };

    /**
     * The album and name are stored on the instance, not in an arguments bundle.
     */
    public static SongListFragment newInstance(AudioAlbumEntry album, String albumName){
        SongListFragment fragment = new SongListFragment();
        fragment.album = album;
        fragment.albumName = albumName;
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = (MiguRankActivity)activity;
        super.onAttach(activity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is cached, so the three setup steps run once per instance and a recreated
        // view is returned as is.
        if(rootView==null){
            rootView = inflater.inflate(R.layout.layout_secondlevel_fragment,container,false);
            onInitView();
            // onResumeData must follow onInitView because it uses coverView. It must precede
            // onPageShow, whose adapter reads coverView.isFocusable() as set here.
            onResumeData();
            onPageShow();
        }
        return rootView;
    }

    @Override
    public void onInitView() {
        super.onInitView();
        coverView = (SimpleDraweeView)rootView.findViewById(R.id.song_right_box);
        songList = (RecyclerViewTV)rootView.findViewById(R.id.song_list);
    }

    @Override
    public void onResumeData() {
        super.onResumeData();
        MainPanelLayoutEntry.listInfo info = new MainPanelLayoutEntry.listInfo();
        // With an ad, the cover is tagged with a listInfo holding the ad's ACTION and ACTION_URL
        // for the inherited click listener, and it shows the ad picture. Without an ad, the cover
        // cannot take focus.
        if(album.ad!=null){
            info.ACTION = album.ad.ACTION;
            info.ACTION_URL = album.ad.ACTION_URL;
            coverView.setTag(info);
            coverView.setOnClickListener(panelItemClickListener);
            coverView.setImageURI(Uri.parse(album.ad.PICTURE_URL));

        }else{
            coverView.setFocusable(false);
        }
        // audios must be non-null here; its size feeds the host's track count, which gets a fixed
        // suffix, and the page total.
        activity.setNumber(album.audios.size()+"首");
        activity.setTime(album.updateTime);
        // Rounds up to whole rows of 8. For example, 16 tracks give 2, 20 give 20 / 8 + 1 = 3, and
        // none give 0.
        if(album.audios.size()%spanCount==0){
            activity.setTotal(album.audios.size()/spanCount+"");
        }else{
            activity.setTotal(album.audios.size()/spanCount+1+"");

        }
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        // Clicking the host's cover image plays the whole album. The list travels through a
        // MyApplication transfer slot, the title as an intent extra.
        activity.coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.putTransfer("audio_track_list",album);
                Intent intent = new Intent(getActivity(), MusicActivity.class);
                intent.putExtra("audio_track_title", album.titleName);
                startActivity(intent);

            }
        });
        // The cover box gets this fragment's onKey and the shared focus listener.
        coverView.setOnKeyListener(this);
        coverView.setOnFocusChangeListener(focusListener);
        LinearGridLayoutManager manager = new LinearGridLayoutManager(getActivity(),spanCount);
        // Vertical orientation with spanCount 8 lays the tracks out in rows of eight.
        manager.setOrientation(LinearGridLayoutManager.VERTICAL);
        songList.setLayoutManager(manager);
        manager.setFocusListener(new FocusListener() {
            @Override
            public void onFocusMoved(RecyclerView parent, View view, int offset, int moveDirection) {
                View child = view.findViewById(R.id.search_song_iteam_recent);
                // Each item holds two views. The highlight follows whichever one has focus, but
                // the current page only updates when the first one has it.
                if(child.hasFocus()){
                    activity.getContentView().setVisibility(View.VISIBLE);
                    activity.getContentView().moveToView(child);
                    // Current row from the reported offset: for example, offset 9 gives 9 / 8 + 1
                    // = 2.
                    activity.setCount((offset/spanCount+1)+"");

                }else{
                    View child1 = view.findViewById(R.id.search_song_iteam_last_recent);
                    activity.getContentView().setVisibility(View.VISIBLE);
                    activity.getContentView().moveToView(child1);
                }

            }

            @Override
            public void onFocusAligned(View parent, int childCount, int offset) {

            }
        });

        // The adapter is told whether the cover can take focus, as decided in onResumeData.
        adapter = new SongListAdapter(getActivity(),album.audios,coverView.isFocusable(),albumName);
        songList.setAdapter(adapter);

        // Focus on the first track is requested after 100 ms on the main activity's handler, and
        // only when the album has tracks.
        if(album.audios.size()>0){
            MainActivity.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    songList.getChildAt(0).requestFocus();
                }
            },100);
        }
    }

    // The cover box swallows DPAD_DOWN presses
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (v.getId()){
            case R.id.song_right_box:
                // Only the key press is consumed; the matching ACTION_UP and every other key are
                // left to default handling.
                if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN&&event.getAction()==KeyEvent.ACTION_DOWN){
                    handled = true;
                }
                break;
            default:
                break;
        }

        return handled;
    }

}
