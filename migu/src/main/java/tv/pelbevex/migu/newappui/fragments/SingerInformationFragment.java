/*
 * Shows one singer's profile: name, head image, a favourite icon, and three tabs (songs, albums,
 * MVs), each with its own TV RecyclerView. Only the tab list whose button last gained focus is
 * visible, and a shared counter shows "current page/total pages" for it. newInstance supplies the
 * singer data before onCreateView builds the views, and onCreateView reads that data throughout.
 * The favourite icon's state is never set directly: refreshSinger and collect post a numeric code
 * to the handler, and the handler reconfigures the icon. Pressing left inside any list sends focus
 * back to the button of the visible tab.
 */
package tv.pelbevex.migu.newappui.fragments;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalritix.tv.sdk.pqa.MusicAgent;

import java.util.HashMap;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.favor.FavorManager;
import tv.pelbevex.migu.loginmanager.LoginManager;
import tv.pelbevex.migu.loginmanager.MvPlayManager;
import tv.pelbevex.migu.newappui.adapter.MvListAdapter;
import tv.pelbevex.migu.newappui.adapter.SingerAlbumAdapter;
import tv.pelbevex.migu.newappui.adapter.TrackListAdapter;
import tv.pelbevex.migu.newappui.entity.SingerInformationEntry;
import tv.pelbevex.migu.newappui.panel.PanelFragment;
import tv.pelbevex.migu.newappui.views.recycler.FocusListener;
import tv.pelbevex.migu.newappui.views.recycler.LinearGridLayoutManager;
import tv.pelbevex.migu.newappui.views.recycler.PagerGridLayoutManager;
import tv.pelbevex.migu.newappui.views.recycler.RecyclerViewTV;
import tv.pelbevex.migu.newappui.views.recycler.TvListAdapter;
import tv.pelbevex.migu.playback.util.ImageUrlUtil;
import tv.pelbevex.migu.util.ViewScaleUtils;
import tv.pelbevex.migu.webservice.ApiRequests;
import tv.pelbevex.migu.webservice.entry.BaseEntry;

/**
 * Registered as the click listener of the MV list only, so onItemClick positions always index
 * singerInfo.mvs.
 */
public class SingerInformationFragment extends PanelFragment implements TvListAdapter.OnItemClickListener{

    TextView singerNameText;
    SimpleDraweeView singerHeadImage;
    ImageView collectionImage;
    Button songButton;
    Button albumButton;
    Button mvButton;

    private View rootView;

    private RecyclerViewTV songRecycler;
    private RecyclerViewTV albumRecycler;
    private RecyclerViewTV mvRecycler;

    private PagerGridLayoutManager mvLayoutManager;
    private LinearGridLayoutManager songLayoutManager;
    private PagerGridLayoutManager albumLayoutManager;

    TrackListAdapter songAdapter;
    SingerAlbumAdapter albumAdapter;
    MvListAdapter mvAdapter;

    /**
     * Set only through newInstance; onCreateView dereferences it without a null check, while each
     * of its three lists may be null.
     */
    SingerInformationEntry singerInfo;

    /**
     * Passed to the song and album adapters and used as the album_name value of the MV click
     * analytics event.
     */
    private String sourceName;

    /**
     * One counter shared by all three lists; whichever list is shown or focused last writes its
     * own page text here.
     */
    private TextView pageNumView;

    /**
     * Only focus loss is handled, restoring the item's scale; gaining focus leaves the view to the
     * adapter and page listeners.
     */
    private TvListAdapter.OnItemFocusListener itemFocusListener = new TvListAdapter.OnItemFocusListener() {
        @Override
        public void onItemFocus(View view, int i, boolean b) {
            if (!b) {
                Log.e("SingerInformation", "onItemSelected");
                ViewScaleUtils.resetScale(view);
            }
        }
    };
    /**
     * Shared by all three adapters: left always reports the key as consumed, even when no list is
     * visible, and every other key is left to the default handling.
     */
    private TvListAdapter.OnKeyListener itemKeyListener = new TvListAdapter.OnKeyListener() {
        @Override
        public boolean onKey(int keyCode, KeyEvent event) {
            boolean consumed = false;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    if (songRecycler.getVisibility() == View.VISIBLE) {
                        songButton.requestFocus();
                    } else if (mvRecycler.getVisibility() == View.VISIBLE) {
                        mvButton.requestFocus();
                    } else if (albumRecycler.getVisibility() == View.VISIBLE) {
                        albumButton.requestFocus();
                    }
                    consumed = true;
                    break;
                }
                default:break;
            }
            return consumed;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated and wired only once and then cached, so a later onCreateView
        // returns the same tree with its adapters, listeners and scroll positions kept.
        if(rootView==null) {

            rootView = inflater.inflate(R.layout.layout_singer_information_fragment, container, false);

            songButton = (Button) rootView.findViewById(R.id.button_song);
            albumButton = (Button) rootView.findViewById(R.id.button_album);
            singerHeadImage = (SimpleDraweeView) rootView.findViewById(R.id.singer_head_imageView);
            mvButton = (Button) rootView.findViewById(R.id.button_mv);
            collectionImage = (ImageView) rootView.findViewById(R.id.collection_image);
            singerNameText = (TextView) rootView.findViewById(R.id.singer_name_text);
            pageNumView = (TextView) rootView.findViewById(R.id.pager_num);
            // Buttons get their focus listener before the lists exist, which works only because no
            // focus is requested until the end of this block, after every list and layout manager
            // the show methods touch has been assigned.
            songButton.setOnFocusChangeListener(buttonFocusListener);
            albumButton.setOnFocusChangeListener(buttonFocusListener);
            mvButton.setOnFocusChangeListener(buttonFocusListener);


            albumRecycler = (RecyclerViewTV) rootView.findViewById(R.id.album_recyclerview);
            // The page math for albums below uses 8 items per page.
            albumLayoutManager = new PagerGridLayoutManager(getActivity(), 4, 2);
            albumLayoutManager.setOrientation(PagerGridLayoutManager.VERTICAL);
            albumRecycler.setLayoutManager(albumLayoutManager);
            albumAdapter = new SingerAlbumAdapter(getActivity(), singerInfo.albums, sourceName);
            albumRecycler.setAdapter(albumAdapter);
            // With a null album list no page listener is attached, so the counter for albums
            // changes only through showAlbums.
            if(singerInfo.albums !=null) {
                albumLayoutManager.setPageListener(new FocusListener() {
                    @Override
                    public void onFocusMoved(RecyclerView r, View targetView, int pos, int direction) {
                        baseActivity.getContentView().setVisibility(View.VISIBLE);
                        View view = targetView.findViewById(R.id.album_img);
                        baseActivity.getContentView().highlightViewPlain(view);
                        // Pages are the ceiling of size/8: 17 albums give 17/8 = 2 with remainder
                        // 1, so 3 pages; focus on position 9 shows 9/8+1 = 2, giving "2/3".
                        int pages = singerInfo.albums.size() % 8 == 0 ? singerInfo.albums.size() / 8 : singerInfo.albums.size() / 8 + 1;
                        pageNumView.setText(pos / 8 + 1 + "/" + pages);
                    }

                    @Override
                    public void onFocusAligned(View targetView,  int pos, int direction) {
                        // Once the layout manager finishes aligning the page, the highlight is
                        // redrawn around the album image, offset by position and direction.
                        baseActivity.getContentView().highlightViewWithOffset(targetView.findViewById(R.id.album_img), pos, direction);
                    }
                });
            }

            albumAdapter.setOnItemFocusListener(itemFocusListener);
            albumAdapter.setOnKeyListener(itemKeyListener);

            mvRecycler = (RecyclerViewTV) rootView.findViewById(R.id.mv_recyclerview);
            // The MV page math below uses 12 items per page, unlike the 8 of songs and albums.
            mvLayoutManager = new PagerGridLayoutManager(getActivity(), 4, 3);
            mvLayoutManager.setOrientation(PagerGridLayoutManager.VERTICAL);
            mvRecycler.setLayoutManager(mvLayoutManager);
            if (singerInfo.mvs != null) {
                mvLayoutManager.setPageListener(new FocusListener() {
                    @Override
                    public void onFocusMoved(RecyclerView r, View targetView, int pos, int direction) {
                        baseActivity.getContentView().setVisibility(View.VISIBLE);
                        View view = targetView.findViewById(R.id.song_img);
                        baseActivity.getContentView().highlightViewPlain(view);
                        // For example, 25 MVs give 25/12 = 2 with remainder 1, so 3 pages;
                        // position 12 is the first item of page 2, showing "2/3".
                        int pages = singerInfo.mvs.size() % 12 == 0 ? singerInfo.mvs.size() / 12 : singerInfo.mvs.size() / 12 + 1;
                        pageNumView.setText(pos / 12 + 1 + "/" + pages);
                    }

                    @Override
                    public void onFocusAligned(View targetView,  int pos, int direction) {
                        baseActivity.getContentView().highlightViewWithOffset(targetView.findViewById(R.id.song_img), pos, direction);
                    }
                });
            }
            mvAdapter = new MvListAdapter(getActivity(), singerInfo.mvs);
            mvRecycler.setAdapter(mvAdapter);
            mvAdapter.setOnItemFocusListener(itemFocusListener);
            mvAdapter.setOnKeyListener(itemKeyListener);
            // The MV adapter is the only one whose clicks come back here; song and album adapters
            // handle their own clicks, if any.
            mvAdapter.setOnItemClickListener(this);

            songLayoutManager = new LinearGridLayoutManager(getActivity(), 8);
            songRecycler = (RecyclerViewTV) rootView.findViewById(R.id.song_recyclerview);
            songLayoutManager.setOrientation(LinearGridLayoutManager.VERTICAL);
            songRecycler.setLayoutManager(songLayoutManager);
            if (singerInfo.songs != null) {
                songLayoutManager.setPageListener(new FocusListener() {
                    @Override
                    public void onFocusMoved(RecyclerView r, View targetView, int pos, int direction) {
                        baseActivity.getContentView().setVisibility(View.VISIBLE);
                        // Song rows are highlighted as a whole row, not an inner image, and
                        // nothing is redrawn after alignment.
                        baseActivity.getContentView().highlightViewPlain(targetView);
                        int pages = singerInfo.songs.size() % 8 == 0 ? singerInfo.songs.size() / 8 : singerInfo.songs.size() / 8 + 1;
                        pageNumView.setText(pos / 8 + 1 + "/" + pages);
                    }

                    @Override
                    public void onFocusAligned(View targetView,  int pos, int direction) {
                    }
                });
            }
            songAdapter = new TrackListAdapter(getActivity(), singerInfo.songs, sourceName);
            songRecycler.setAdapter(songAdapter);
            songAdapter.setOnKeyListener(itemKeyListener);
            songAdapter.setOnItemFocusListener(itemFocusListener);
            // Must run after all three adapters exist, since it reads every list size and posts
            // the initial favourite state.
            refreshSinger();


            // Focus goes to the first song row after 100 ms so the list has time to lay out its
            // children; if no child exists yet, it falls back to the song button. Focusing a row
            // does not fire the button listener, so the counter is set here directly.
            if (singerInfo.songs != null && singerInfo.songs.size() > 0) {
                songRecycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (songRecycler.getChildAt(0) != null) {
                            songRecycler.getChildAt(0).requestFocus();
                            int pages = singerInfo.songs.size() % 8 == 0 ? singerInfo.songs.size() / 8 : singerInfo.songs.size() / 8 + 1;
                            pageNumView.setText(songLayoutManager.findFirstVisibleItemPosition() / 8 + 1 + "/" + pages);
                        } else {
                            songButton.requestFocus();
                        }
                    }
                },100);
            } else {
                // With no songs, focusing the song button fires buttonFocusListener, which calls
                // showSongs and shows the song list with a total of 0 pages.
                songButton.requestFocus();
            }
        }
        return rootView;
    }

    // 0: already collected, 1: allow collecting, 2: collected just now
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Making the icon unfocusable keeps the user from reaching it, so a collected
                    // singer cannot be collected again from this screen.
                    collectionImage.setFocusable(false);
                    collectionImage
                            .setBackgroundResource(R.drawable.select_collection);
                    break;
                case 1:
                    // Focusability is not changed here, so the icon can be reached only if the
                    // layout makes it focusable.
                    collectionImage.setOnClickListener(collectClickListener);
                    collectionImage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean hasFocus) {
                            if (hasFocus) {
                                view.setBackgroundResource(R.drawable.select_collection);
                            } else {
                                view.setBackgroundResource(R.drawable.normal_collection);
                            }
                        }
                    });
                    break;
                case 2:
                    collectionImage.setFocusable(false);
                    collectionImage
                            .setBackgroundResource(R.drawable.select_collection);
                    // After collecting, the icon stops being focusable while it may still hold
                    // focus, so focus is moved to the first song row, or to the song button when
                    // there are no songs.
                    if (singerInfo.songs != null && singerInfo.songs.size() > 0) {
                        songRecycler.getChildAt(0).requestFocus();
                    } else {
                        songButton.requestFocus();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Login comes first and the rest runs only if it succeeds; the favourite check is local, and
     * only a singer not found there is sent to the server and, on success, added locally. isAdded
     * guards the callbacks because the request may finish after the fragment is detached.
     */
    public void collect() {
        LoginManager.getInstance().login(getActivity(), new LoginManager.LoginStateListener() {
            @Override
            public void onLoginStateChanged(boolean isLoggedIn) {
                if (isLoggedIn) {
                    // The key "singer" + ID must match the key later passed to requestAddFavor, or
                    // a collected singer would not be recognised.
                    if (isFavorite("singer" + singerInfo.singerID)) {
                        Message message = new Message();
                        message.what = 2;
                        handler.sendMessage(message);
                        Toast.makeText(getActivity(), "此歌手已收藏！", Toast.LENGTH_SHORT).show();
                    } else {
                        ApiRequests.loadFavoriteSingers(getActivity(), LoginManager.getInstance().getIdentityId(), singerInfo.singerID, new ApiRequests.Callback<BaseEntry>() {

                            @Override
                            public void onSuccess(BaseEntry data) {
                                if (isAdded()) {
                                    Message message = new Message();
                                    message.what = 2;
                                    handler.sendMessage(message);
                                    FavorManager.getInstance(getActivity()).requestAddFavor("singer" + singerInfo.singerID);
                                    Toast.makeText(getActivity(), "收藏成功！", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(String message) {
                                if (isAdded()) {
                                    Toast.makeText(getActivity(), "收藏失败！稍后再试", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }
            }
        });

    }

    /**
     * Attached to the icon only when the handler gets code 1.
     */
    public View.OnClickListener collectClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            collect();
        }
    };

    public View.OnFocusChangeListener buttonFocusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                // The floating highlight is hidden while a tab button has focus and moved to that
                // button, and is shown again only when a list item's page listener fires.
                baseActivity.getContentView().setVisibility(View.GONE);
                baseActivity.getContentView().moveToView(view);
                view.setBackgroundResource(R.drawable.singer_information_button_select);
                ((Button) view).setTextColor(Color.WHITE);
                // Selecting a tab only needs focus: moving across the buttons switches the visible
                // list without a click.
                switch (view.getId()) {
                    case R.id.button_song:
                        showSongs();
                        break;
                    case R.id.button_album:
                        showAlbums();
                        break;
                    case R.id.button_mv:
                        showMvs();
                        break;
                }
            } else {
                ((Button) view).setTextColor(Color.parseColor("#bebebe"));
                // When focus leaves for a list, no button has focus and the old button keeps its
                // selected background, marking which tab is shown. It reverts only when focus
                // moves to another of the three buttons.
                if (songButton.hasFocus() || albumButton.hasFocus()
                        || mvButton.hasFocus()) {
                    view.setBackgroundResource(R.drawable.normal_button_singer);
                }
            }
        }
    };

    /**
     * Null lists count as 0 in the button labels, and a logged-out user always gets code 1, so the
     * icon stays clickable and collect starts with a login.
     */
    public void refreshSinger() {
        songButton.setText("单曲 " + (singerInfo.songs == null ? 0 : singerInfo.songs.size()));
        albumButton.setText("专辑 " + (singerInfo.albums == null ? 0 : singerInfo.albums.size()));
        mvButton.setText("MV " + (singerInfo.mvs == null ? 0 : singerInfo.mvs.size()));
        Message msg = new Message();
        if (LoginManager.getInstance().isLoggedIn()) {
            if (isFavorite("singer" + singerInfo.singerID)) {
                msg.what = 0;
            } else {
                msg.what = 1;
            }
        } else {
            msg.what = 1;
        }
        handler.sendMessage(msg);
        // The stored head URL is passed through ImageUrlUtil before being loaded into the image
        // view.
        singerHeadImage.setImageURI(Uri.parse(ImageUrlUtil.getImageUrl(singerInfo.headUrl)));
        singerNameText.setText(singerInfo.singerName);
    }

    /**
     * The current page is taken from the first visible position, so switching back to a tab
     * reports the page it was left on. An empty or null list gives 0 total pages.
     */
    public void showSongs() {
        songRecycler.setVisibility(View.VISIBLE);
        albumRecycler.setVisibility(View.GONE);
        mvRecycler.setVisibility(View.GONE);
        int size = singerInfo.songs == null ? 0 : singerInfo.songs.size();
        int pages = size % 8 == 0 ? size / 8 : size / 8 + 1;
        pageNumView.setText(songLayoutManager.findFirstVisibleItemPosition() / 8 + 1 + "/" + pages);
    }

    /**
     * Albums use 8 per page, the same as the page listener attached in onCreateView.
     */
    public void showAlbums() {
        songRecycler.setVisibility(View.GONE);
        mvRecycler.setVisibility(View.GONE);
        albumRecycler.setVisibility(View.VISIBLE);
        int size = singerInfo.albums == null ? 0 : singerInfo.albums.size();
        int pages = size % 8 == 0 ? size / 8 : size / 8 + 1;
        pageNumView.setText(albumLayoutManager.findFirstVisibleItemPosition() / 8 + 1 + "/" + pages);
    }

    /**
     * MVs use 12 per page; for example, first visible position 24 with 30 MVs gives 24/12+1 = 3 of
     * 3.
     */
    public void showMvs() {
        songRecycler.setVisibility(View.GONE);
        albumRecycler.setVisibility(View.GONE);
        mvRecycler.setVisibility(View.VISIBLE);
        int size = singerInfo.mvs == null ? 0 : singerInfo.mvs.size();
        int pages = size % 12 == 0 ? size / 12 : size / 12 + 1;
        pageNumView.setText(mvLayoutManager.findFirstVisibleItemPosition() / 12 + 1 + "/" + pages);
    }

    /**
     * The only place singerInfo and sourceName are set; both must be supplied before the
     * fragment's view is created.
     */
    public static SingerInformationFragment newInstance(SingerInformationEntry singerInfo, String sourceName) {
        SingerInformationFragment f = new SingerInformationFragment();
        f.singerInfo = singerInfo;
        f.sourceName = sourceName;
        return f;
    }

    /**
     * The analytics event is sent first, then the player singleton is given the current activity
     * as context and activity before it plays the MV at this position.
     */
    @Override
    public void onItemClick(View view, int position) {
        MusicAgent.onEvent(getActivity(), "event_secondary_click", playMvAlbum(sourceName, singerInfo.mvs.get(position).CONTENT_NAME));
        tv.pelbevex.migu.loginmanager.MvPlayManager.getInstance().setContext(getActivity());
        tv.pelbevex.migu.loginmanager.MvPlayManager.getInstance().setActivity(getActivity());
        MvPlayManager.getInstance().playMv(singerInfo.mvs.get(position), "歌手详情");
    }
    /**
     * The first argument is stored as album_name and the second as product_name, with a fixed
     * event_num; the call above passes sourceName first and the MV's CONTENT_NAME second.
     */
    private HashMap<String, String> playMvAlbum(String album, String context) {
        HashMap<String, String> hashMapParams = new HashMap<String, String>();
        hashMapParams.put("product_name", context);
        hashMapParams.put("album_name", album);
        hashMapParams.put("event_num", "805");
        return hashMapParams;
    }
}
