/*
 * Shows the songs of one playlist as pages of up to nine rows in a pager, next to a header with
 * the playlist's cover, name and '#'-separated tags. Each song can be played, copied to another
 * playlist, subscribed to or deleted with the remote control. SongPagerAdapter builds one
 * AdapterListView per page, each backed by a SongPageAdapter that reads a slice of the shared
 * audios list, so deleting or reordering a song in that list changes every page once the pager is
 * notified. Rows keep real focus on their container, while the lit operation button is tracked in
 * a view tag and in the pager adapter's selected index. Edits from the playlist editor return
 * through onActivityResult, and finishWithResult passes the changed playlist to the hosting
 * activity.
 */
package tv.pelbevex.migu.diy;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.R;
import tv.pelbevex.migu.activities.CreatePlaylistActivity;
import tv.pelbevex.migu.activities.SelectPlaylistActivity;
import tv.pelbevex.migu.activities.SubscribeActivity;
import tv.pelbevex.migu.playback.MusicActivity;
import tv.pelbevex.migu.util.AppUtils2;
import tv.pelbevex.migu.webservice.ApiRequests;
import tv.pelbevex.migu.webservice.entry.AudioAlbumEntry;
import tv.pelbevex.migu.webservice.entry.AudioAlbumEntry.Audio;
import tv.pelbevex.migu.webservice.entry.BaseEntry;
import tv.pelbevex.migu.webservice.entry.PlayListEntry.PlayList;
import tv.pelbevex.migu.webservice.entry.ProductCategoryEntry;
import tv.pelbevex.migu.widgets.AdapterListView;
import tv.pelbevex.migu.widgets.FocusedButton;

/**
 * Supplies the header view, layout sizes and pager adapter to TabSubjectionFragment, and handles
 * the row, button and page navigation of the song list itself.
 */
public class PlaylistSongsFragment extends TabSubjectionFragment {
    private static final String TAG = PlaylistSongsFragment.class.getSimpleName();
    /**
     * Request code given to the playlist editor and matched in onActivityResult; it is the only
     * request started for a result here.
     */
    private static final int REQUEST_CODE_EDIT_PLAYLIST = 0;
    private PlayList playList;
    private AudioAlbumEntry albumEntry;
    // -1: normal, 0: copy mode, 1: adjusting order
    private int operationMode = -1;
    /**
     * Song list shared by the pager adapter, every page adapter and the view holders. onCreate
     * points it at the album entry's own list, so deletions and reorders also change the entry
     * that playSong hands to the player.
     */
    private List<Audio> audios = new ArrayList<>();
    /**
     * Live page views keyed by page position. instantiateItem fills it and destroyItem removes
     * entries, so the key handlers only find pages that the ViewPager currently holds.
     */
    private HashMap<Integer, View> pageViews = new HashMap<>();
    private LinearLayout tagContainer;
    private TextView playlistNameView;
    private SimpleDraweeView coverView;
    /**
     * Set only when the editor returns an edited playlist; finishWithResult reads it to choose
     * between RESULT_OK and RESULT_CANCELED.
     */
    private boolean playlistChanged = false;
    /**
     * Marks a playlist that cannot be edited: the edit button is hidden, edit and delete only show
     * a toast, and the tab region starts collapsed with focus in the pager.
     */
    private boolean readOnly = false;
    /**
     * Times of the last accepted DOWN and UP presses, taken from SystemClock.elapsedRealtime. They
     * are used to drop repeated presses while an order animation runs.
     */
    private long downTime = 0L;
    private long upTime = 0L;

    /**
     * Stores the album, playlist and read-only flag directly in fields. They must be set before
     * onCreate runs, because that is where the album's audio list is taken.
     */
    public static PlaylistSongsFragment newInstance(AudioAlbumEntry albumEntry, PlayList list, boolean readOnly) {
        PlaylistSongsFragment fragment = new PlaylistSongsFragment();
        fragment.playList = list;
        fragment.albumEntry = albumEntry;
        fragment.readOnly = readOnly;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the empty default list when there is no album or the album has no audio list. The
        // pager then shows zero pages and onCreateView adds the placeholder label.
        if (albumEntry != null && albumEntry.audios != null) {
            audios = albumEntry.audios;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setLoading(false);
        pageIndexView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.song_list_page_index_size));
        pageIndicator.setVisibility(View.VISIBLE);

        // With no songs, a single placeholder label is centred in the root view in place of any
        // page.
        if (0 == audios.size()) {
            TextView textView = new TextView(getActivity());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            textView.setText("暂无歌曲");
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            rootView.addView(textView, layoutParams);
        }

        // A read-only list starts with the tab region collapsed and focus already in the pager.
        if (readOnly) {
            setTabSubjectionFullShown(false);
            viewPager.requestFocus();
        }
        return view;
    }

    @Override
    public View createCustomView() {
        View customView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_fragment_detail_play_list_tabsubjection, null);
        coverView = (SimpleDraweeView) customView.findViewById(R.id.iv_playlist_cover);
        if (playList != null && playList.coverPhoto != null) {
            coverView.setImageURI(Uri.parse(playList.coverPhoto));
        }

        playlistNameView = (TextView) customView.findViewById(R.id.tv_playlist_name);
        playlistNameView.setSelected(true);
        if (playList != null) {
            playlistNameView.setText(playList.name);
        }
        tagContainer = (LinearLayout) customView.findViewById(R.id.ll_playlist_tag_container);
        // Tags are stored in one string separated by '#', and each part becomes its own centred
        // white single-line label, so "a#b" gives labels "a" and "b". Java's split keeps a leading
        // empty part, so "#a" also adds an empty first label.
        String tags = playList.relateTag;
        if (!TextUtils.isEmpty(tags)) {
            String[] split = tags.split("#");
            if (split != null) {
                for (String tag : split) {
                    TextView textView = new TextView(getActivity());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.detail_playlist_tag_text_height));
                    layoutParams.gravity = Gravity.CENTER;
                    layoutParams.topMargin = 5;
                    tagContainer.addView(textView, layoutParams);
                    textView.setText(tag);
                    textView.setSingleLine(true);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextColor(Color.WHITE);
                }
            }
        }
        ImageButton editButton = (ImageButton) customView.findViewById(R.id.btn_playlist_edit);
        // Opens the playlist editor with the current playlist, and its result arrives in
        // onActivityResult under REQUEST_CODE_EDIT_PLAYLIST. For a read-only playlist the button
        // is hidden and a click only shows a toast.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (readOnly) {
                    Toast.makeText(getActivity(), "无法编辑系统歌单！", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getActivity(), CreatePlaylistActivity.class);
                    intent.setAction("action_edit_playlist");
                    intent.putExtra("extra_playlist", playList);
                    startActivityForResult(intent, REQUEST_CODE_EDIT_PLAYLIST);
                }
            }
        });
        if (readOnly) {
            editButton.setVisibility(View.INVISIBLE);
        }
        return customView;
    }

    @Override
    public ArrayList<TabInfo> getTabSubjections() {
        return null;
    }

    @Override
    public String getDefaultThemeId() {
        return null;
    }

    @Override
    public String getThemeName(String themeId) {
        return "";
    }

    /**
     * Only sets the activity's result and does not finish it. The playlist is returned under
     * "extra_play_list" with RESULT_OK when an edit came back; otherwise RESULT_CANCELED is set
     * with no data.
     */
    public void finishWithResult() {
        if (playlistChanged) {
            Intent intent = new Intent();
            intent.putExtra("extra_play_list", playList);
            getActivity().setResult(Activity.RESULT_OK, intent);
        } else {
            getActivity().setResult(Activity.RESULT_CANCELED);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Accepts only an OK result of the edit request that carries a playlist. The edited copy
        // replaces playList and the header is redrawn from it; a null cover leaves the previous
        // image in place.
        if (requestCode == REQUEST_CODE_EDIT_PLAYLIST && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                PlayList editedPlayList = (PlayList) data.getSerializableExtra("extra_playlist");
                if (editedPlayList != null) {
                    playList = editedPlayList;
                    playlistChanged = true;
                    if (null != playList.coverPhoto) {
                        coverView.setImageURI(Uri.parse(playList.coverPhoto));
                    }
                    playlistNameView.setText(playList.name);
                    // Old tag labels are removed first so the rebuilt set does not pile onto the
                    // previous one.
                    tagContainer.removeAllViews();
                    String tags = playList.relateTag;
                    if (!TextUtils.isEmpty(tags)) {
                        String[] split = tags.split("#");
                        if (split != null) {
                            for (String tag : split) {
                                TextView textView = new TextView(getActivity());
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.detail_playlist_tag_text_height));
                                layoutParams.gravity = Gravity.CENTER;
                                layoutParams.topMargin = 5;
                                tagContainer.addView(textView, layoutParams);
                                textView.setText(tag);
                                textView.setSingleLine(true);
                                textView.setGravity(Gravity.CENTER);
                                textView.setTextColor(Color.WHITE);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Lets focus move from the tab region into the pager only when the page on screen holds a
     * focusable row, as judged by AppUtils2.hasFocusableChild. With no adapter yet, navigation is
     * refused.
     */
    @Override
    public boolean isTabNavigable() {
        boolean navigable = false;
        SongPagerAdapter adapter = (SongPagerAdapter) viewPager.getAdapter();
        if (null == adapter) {
            navigable = false;
        } else {
            int curPage = viewPager.getCurrentItem();
            AdapterListView curView = (AdapterListView) pageViews.get(curPage);
            navigable = AppUtils2.hasFocusableChild(curView);
        }

        return navigable;
    }

    @Override
    public PagerAdapter createPageAdapter(String categoryId) {
        // The category id is ignored; one adapter pages the whole song list.
        return new SongPagerAdapter(audios);
    }

    /**
     * Moves the lit operation one button to the right within the focused row. Real focus stays on
     * the row container; the buttons only learn of the change through onFocusChanged, and the
     * row's current_op_id tag and the pager adapter's selected index both record the new id. In
     * copy or order mode the key is consumed without change, and a button whose next-right id is
     * -1 stays lit.
     */
    private boolean moveFocusRight(View c) {
        boolean handled = true;
        if (operationMode == 0 || operationMode == 1) {
            handled = true;
        } else {
            SongViewHolder holder = (SongViewHolder) c.getTag();
            int opId = (int) holder.container.getTag(R.id.current_op_id);
            // With nothing lit yet, the container's next-right id, set to Play in getView, is
            // taken as the current button, so the press lights the button to the right of Play.
            if (opId == -1) {
                opId = holder.container.getNextFocusRightId();
            }
            if (opId != -1) {
                FocusedButton cur = (FocusedButton) holder.container.findViewById(opId);
                int rightId = cur.getNextFocusRightId();
                if (rightId != -1) {
                    holder.container.setTag(R.id.current_op_id, rightId);
                    FocusedButton next = (FocusedButton) holder.container.findViewById(rightId);
                    cur.onFocusChanged(false, View.FOCUS_RIGHT, null);
                    next.onFocusChanged(true, View.FOCUS_RIGHT, null);
                    ((SongPagerAdapter) viewPager.getAdapter()).setSelectedIndex(rightId);
                    updateOperationVisibility(rightId, holder);
                }
            }
        }
        return handled;
    }

    /**
     * Moves the lit operation one button to the left. When nothing is lit, or the lit button has
     * no left neighbour, the row is reset to its unfocused look, the remembered column is cleared
     * and the tab region is shown in full. In copy or order mode the key is consumed without
     * change.
     */
    private boolean moveFocusLeft(View c) {
        boolean handled = true;
        if (operationMode == 0 || operationMode == 1) {
            handled = true;
        } else {
            SongViewHolder holder = (SongViewHolder) c.getTag();
            int opId = (int) holder.container.getTag(R.id.current_op_id);
            if (opId == -1) {
                resetItemState(holder);
                ((SongPagerAdapter) viewPager.getAdapter()).clearSelection();
                enableTabSubjectionFullShown(true, false);
            } else {
                FocusedButton cur = (FocusedButton) holder.container.findViewById(opId);
                int leftId = cur.getNextFocusLeftId();
                if (leftId == -1) {
                    resetItemState(holder);
                    ((SongPagerAdapter) viewPager.getAdapter()).clearSelection();
                    enableTabSubjectionFullShown(true, false);
                } else {
                    holder.container.setTag(R.id.current_op_id, leftId);
                    FocusedButton next = (FocusedButton) holder.container.findViewById(leftId);
                    cur.onFocusChanged(false, View.FOCUS_LEFT, null);
                    next.onFocusChanged(true, View.FOCUS_LEFT, null);
                    ((SongPagerAdapter) viewPager.getAdapter()).setSelectedIndex(leftId);
                    updateOperationVisibility(leftId, holder);
                }
            }
        }
        return handled;
    }

    @Override
    public boolean shouldFadeOutPager() {
        return false;
    }

    private AdapterListView createPage(final int index) {
        final AdapterListView page = new AdapterListView(host) {

            // Length of one reorder animation, read once per page; the UP and DOWN debounce below
            // compares against it.
            private long duration = host.getResources().getInteger(R.integer.song_list_adjust_order_animation_duration);
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                // Key events that arrive with no focused row go straight to the default list
                // handling.
                View focusedChild = findFocus();
                boolean handled = false;
                if (focusedChild == null) {
                    handled = super.dispatchKeyEvent(event);
                } else {
                    // The focused view is expected to be a row container. Its tag is the
                    // SongViewHolder, and it carries the page_index, row_coord, total_count and
                    // animate_state tags read by the move methods.
                    SongViewHolder holder = (SongViewHolder) focusedChild.getTag();
                    // Only key-down events are acted on. Key-up events and unlisted keys stay
                    // unhandled and go to the default dispatch.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (event.getKeyCode()) {
                            case KeyEvent.KEYCODE_DPAD_RIGHT:
                                handled = moveFocusRight(focusedChild);
                                break;

                            case KeyEvent.KEYCODE_DPAD_LEFT:
                                // On a read-only list, LEFT from the Play button is swallowed, so
                                // the row is not reset and the collapsed tab region is not
                                // expanded.
                                int opid = (int) holder.container.getTag(R.id.current_op_id);
                                if (opid == R.id.Play) {
                                    if(readOnly){
                                        handled = true;
                                        break;
                                    }
                                }
                                handled = moveFocusLeft(focusedChild);
                                break;

                            case KeyEvent.KEYCODE_DPAD_UP:

                                // In order mode, an UP press less than one animation length after
                                // the previous accepted one is dropped. For an animation length of
                                // d ms, presses at t and t + d/2 give a single move. The press
                                // time is recorded in every mode.
                                long now = SystemClock.elapsedRealtime();
                                // ignore keys while an order animation is still running
                                if (now - upTime < duration && operationMode == 1) {
                                    return true;
                                }
                                upTime = SystemClock.elapsedRealtime();

                                handled = moveItemUp(focusedChild);
                                break;

                            case KeyEvent.KEYCODE_DPAD_DOWN:
                                long now2 = SystemClock.elapsedRealtime();
                                if (now2 - downTime < duration && operationMode == 1) {
                                    return true;
                                }
                                downTime = SystemClock.elapsedRealtime();
                                handled = moveItemDown(focusedChild);
                                break;

                            // BACK, ENTER and CENTER leave order mode: the row returns to the
                            // normal highlight with the sort icons, and Order stays lit. In other
                            // modes these keys are left unhandled, so the default dispatch
                            // receives them.
                            case KeyEvent.KEYCODE_BACK:
                            case KeyEvent.KEYCODE_ENTER:
                            case KeyEvent.KEYCODE_DPAD_CENTER:
                                if (operationMode == 1) {
                                    operationMode = -1;
                                    updateItemHighlight(holder, true);
                                    holder.orderButton.setImageResources(R.drawable.song_list_sort_focused, R.drawable.song_list_sort_normal);
                                    updateOperationVisibility(R.id.Order, holder);
                                    handled = true;
                                } else {
                                    handled = false;
                                }
                                if (operationMode == 0) {
                                    Log.w(TAG, "it should NOT run here in COPY mode, the keys should go to tab subjection region");
                                }
                                break;
                        }
                    }

                    // Anything the move methods did not consume, such as UP or DOWN between rows
                    // of one page, falls back to the list's default focus handling.
                    if (!handled) {
                        handled = super.dispatchKeyEvent(event);
                    }
                    Log.w(TAG, "handleKey handled:" + handled);
                }
                return handled;
            }
        };
        // The page itself never takes focus, so focus lands on a row container inside it.
        page.setFocusable(false);
        page.setFocusableInTouchMode(false);
        page.setClickable(false);
        return page;
    }

    /**
     * make the item area be the same as if it's unfocused
     *
     * @param holder
     */
    private void resetItemState(SongViewHolder holder) {
        final Resources res = host.getResources();
        holder.nameView.setTextColor(res.getColor(R.color.song_list_song_name_normal_color));
        holder.singerView.setTextColor(res.getColor(R.color.song_list_song_name_normal_color));
        holder.itemBg.setBackgroundResource(R.drawable.song_list_selected_item_bg_default);
        holder.durationView.setVisibility(View.VISIBLE);
        holder.operateRegion.setVisibility(View.INVISIBLE);
        holder.splitter1.setVisibility(View.VISIBLE);
        holder.splitter2.setVisibility(View.VISIBLE);
        holder.splitter3.setVisibility(View.VISIBLE);
        // clear highlight
        updateItemHighlight(holder, false);
        // The lit button is told it lost focus before the tag is cleared to -1, so no button keeps
        // a focused look after the reset.
        int opId = (int) holder.container.getTag(R.id.current_op_id);
        if (opId != -1) {
            FocusedButton operateButton = (FocusedButton) holder.container.findViewById(opId);
            operateButton.onFocusChanged(false, View.FOCUS_FORWARD, null);
        }
        holder.container.setTag(R.id.current_op_id, -1);
    }

    /**
     * Shows or hides the three splitters around the operation buttons according to which button is
     * lit; Order also hides splitter1 while in order mode. Ids other than the four buttons leave
     * the splitters unchanged.
     */
    private void updateOperationVisibility(int opId, SongViewHolder holder) {
        if (opId == R.id.Play) {
            holder.splitter1.setVisibility(View.INVISIBLE);
            holder.splitter2.setVisibility(View.VISIBLE);
            holder.splitter3.setVisibility(View.VISIBLE);
        } else if (opId == R.id.Copy) {
            holder.splitter1.setVisibility(View.INVISIBLE);
            holder.splitter2.setVisibility(View.INVISIBLE);
            holder.splitter3.setVisibility(View.VISIBLE);
        } else if (opId == R.id.Order) {
            holder.splitter1.setVisibility(operationMode == 1 ? View.INVISIBLE : View.VISIBLE);
            holder.splitter2.setVisibility(View.INVISIBLE);
            holder.splitter3.setVisibility(View.INVISIBLE);
        } else if (opId == R.id.Delete) {
            holder.splitter1.setVisibility(View.VISIBLE);
            holder.splitter2.setVisibility(View.VISIBLE);
            holder.splitter3.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int[] getPageIndicatorPadding() {
        // Padding arrays here are ordered left, top, right, bottom, the same order their dimension
        // names follow; the indicator gets no left padding.
        return new int[]{0, getResources().getDimensionPixelSize(R.dimen.detail_playlist_indicator_padding_top),
                getResources().getDimensionPixelSize(R.dimen.detail_playlist_indicator_padding_right),
                getResources().getDimensionPixelSize(R.dimen.detail_playlist_indicator_padding_bottom)};
    }

    @Override
    public int[] getTabSubjectionPadding() {
        return new int[]{host.getResources().getDimensionPixelSize(R.dimen.detail_playlist_normal_mode_tab_sub_padding_left),
                host.getResources().getDimensionPixelSize(R.dimen.detail_playlist_normal_mode_tab_sub_padding_top),
                host.getResources().getDimensionPixelSize(R.dimen.detail_playlist_normal_mode_tab_sub_padding_right), 0};
    }

    @Override
    public int[] getTabItemSize() {
        return new int[]{host.getResources().getDimensionPixelSize(R.dimen.detail_playlist_normal_mode_tab_sub_width),
                host.getResources().getDimensionPixelSize(R.dimen.song_list_normal_mode_tab_sub_height)};
    }

    /**
     * Collapsed and expanded layouts use the same sizes, so each collapsed getter returns its
     * normal counterpart.
     */
    @Override
    public int[] getCollapsedTabSubjectionPadding() {
        return getTabSubjectionPadding();
    }

    @Override
    public int[] getCollapsedTabItemSize() {
        return getTabItemSize();
    }

    @Override
    public int[] getPagerPadding() {
        int[] padding = new int[4];
        padding[0] = host.getResources().getDimensionPixelSize(R.dimen.detail_playlist_normal_mode_viewpager_padding_left);
        padding[1] = host.getResources().getDimensionPixelSize(R.dimen.detail_playlist_normal_mode_viewpager_padding_top);
        // Only left and top padding is set; right and bottom stay zero.
        padding[3] = padding[2] = 0;
        return padding;
    }

    @Override
    public int[] getCollapsedPagerPadding() {
        return getPagerPadding();
    }

    @Override
    public int[] getTabContentMargins() {
        int[] viewpager_margins = new int[4];
        viewpager_margins[0] = -35;
        viewpager_margins[1] = viewpager_margins[2] = viewpager_margins[3] = 0;
        return viewpager_margins;
    }

    @Override
    public int[] getCollapsedTabContentMargins() {
        return getTabContentMargins();
    }

    /**
     * Per-row view references, built once in getView and stored as the tag of the container and of
     * each operation button, so any of these views leads back to the row's song and state.
     */
    private class SongViewHolder {
        View itemView;
        View itemBg;
        LinearLayout container;
        View songNameBg;
        View songSingerBg;
        View diyFlagBg;
        TextView nameView;
        TextView singerView;
        TextView durationView;
        ImageView diyFlag;
        View operateRegion;
        View playBg;
        View copyBg;
        View splitter1;
        View splitter2;
        View splitter3;
        FocusedButton playButton;
        FocusedButton copyButton;
        View orderBg;
        FocusedButton orderButton;
        View deleteBg;
        FocusedButton deleteButton;
        /**
         * Song shown in this row; it is rebound whenever the row view is reused.
         */
        Audio audio;
        List<Audio> songs;
        /**
         * Absolute index of the song in songs, that is page offset plus row, used as the start
         * position for playback.
         */
        int position;

        /**
         * Used by the debug logs to print the song name.
         */
        @Override
        public String toString() {
            return nameView.getText().toString();
        }

    }

    /**
     * Passes the whole album entry and the playlist name through MyApplication's transfer store,
     * then starts the player at this row's absolute index. Because audios is the album's own list,
     * the player sees any reordering or deletion made here.
     */
    private void playSong(SongViewHolder holder) {
        int pos = holder.position;
        MyApplication.putTransfer("audio_track_list", albumEntry);
        MyApplication.putTransfer("audio_track_title", playList.name);
        Intent intent = new Intent(host, MusicActivity.class);
        intent.putExtra("player_to_play_position", pos);
        startActivity(intent);
    }

    /**
     * Resets every segment background of the row to default, and with highlight true lights the
     * segments for the button in current_op_id. Play lights the flag, name, singer and play
     * segments, while Copy and Delete light only their own. Order lights its own segment, or in
     * order mode the whole row with the highlighted sort icon and all splitters hidden.
     */
    private void updateItemHighlight(SongViewHolder holder, boolean highlight) {
        // all non-highlight
        holder.diyFlagBg.setBackgroundResource(R.drawable.song_list_selected_item_bg_default);
        holder.songNameBg.setBackgroundResource(R.drawable.song_list_selected_item_bg_default);
        holder.songSingerBg.setBackgroundResource(R.drawable.song_list_selected_item_bg_default);
        holder.playBg.setBackgroundResource(R.drawable.song_list_selected_item_bg_default);
        holder.copyBg.setBackgroundResource(R.drawable.song_list_selected_item_bg_default);
        holder.orderBg.setBackgroundResource(R.drawable.song_list_selected_item_bg_default);
        holder.deleteBg.setBackgroundResource(R.drawable.song_list_selected_item_bg_default);
        if (highlight) {
            int id = (int) holder.container.getTag(R.id.current_op_id);
            switch (id) {
                case R.id.Play:
                    holder.diyFlagBg.setBackgroundResource(R.drawable.song_list_selected_item_bg_highlight);
                    holder.songNameBg.setBackgroundResource(R.drawable.song_list_selected_item_bg_highlight);
                    holder.songSingerBg.setBackgroundResource(R.drawable.song_list_selected_item_bg_highlight);
                    holder.playBg.setBackgroundResource(R.drawable.song_list_selected_item_bg_highlight);
                    break;

                case R.id.Copy:
                    holder.copyBg.setBackgroundResource(R.drawable.song_list_selected_item_bg_highlight);
                    break;

                case R.id.Order:
                    if (operationMode == 1) {
                        highlightForOrderMode(holder);
                        holder.orderButton.setImageResources(R.drawable.song_list_sort_highlight, R.drawable.song_list_sort_normal);
                        holder.splitter1.setVisibility(View.INVISIBLE);
                        holder.splitter2.setVisibility(View.INVISIBLE);
                        holder.splitter3.setVisibility(View.INVISIBLE);
                    } else {
                        holder.orderBg.setBackgroundResource(R.drawable.song_list_selected_item_bg_highlight);
                    }
                    break;

                case R.id.Delete:
                    holder.deleteBg.setBackgroundResource(R.drawable.song_list_selected_item_bg_highlight);
                    break;
            }
        }
    }

    /**
     * Lights every segment of the row, then returns the Copy or Order segment to default when that
     * button is current. With Play or Delete current, the whole row stays lit.
     */
    private void highlightForOrderMode(SongViewHolder holder) {
        holder.diyFlagBg.setBackgroundResource(R.drawable.song_list_selected_item_bg_highlight);
        holder.songNameBg.setBackgroundResource(R.drawable.song_list_selected_item_bg_highlight);
        holder.songSingerBg.setBackgroundResource(R.drawable.song_list_selected_item_bg_highlight);
        holder.playBg.setBackgroundResource(R.drawable.song_list_selected_item_bg_highlight);
        holder.copyBg.setBackgroundResource(R.drawable.song_list_selected_item_bg_highlight);
        holder.orderBg.setBackgroundResource(R.drawable.song_list_selected_item_bg_highlight);
        holder.deleteBg.setBackgroundResource(R.drawable.song_list_selected_item_bg_highlight);
        int id = (int) holder.container.getTag(R.id.current_op_id);
        switch (id) {
            case R.id.Play:
                break;

            case R.id.Copy:
                holder.copyBg.setBackgroundResource(R.drawable.song_list_selected_item_bg_default);
                break;

            case R.id.Order:
                holder.orderBg.setBackgroundResource(R.drawable.song_list_selected_item_bg_default);
                break;

            case R.id.Delete:
                break;
        }
    }

    /**
     * Opens the playlist picker with this row's song; no result is requested.
     */
    private void addToPlaylist(SongViewHolder holder) {
        Intent intent = new Intent(getActivity(), SelectPlaylistActivity.class);
        intent.putExtra("extra_audio", holder.audio);
        startActivity(intent);
    }

    /**
     * Read-only playlists only get a toast. Otherwise the loading indicator is shown while the
     * server deletes the song by playlist id and song id, and both callbacks hide it again.
     */
    private void deleteSong(final SongViewHolder holder) {
        if (readOnly) {
            Toast.makeText(getActivity(), "无法删除系统歌单中的歌！", Toast.LENGTH_SHORT).show();
        } else {
            setLoading(true);
            com.orhanobut.logger.Logger.d("songID:%s", holder.audio.SONG_ID);
            ApiRequests.deletePlaylistSong(playList.playListID, holder.audio.SONG_ID, getActivity(), new ApiRequests.Callback<BaseEntry>() {
                @Override
                public void onSuccess(BaseEntry entry) {
                    setLoading(false);
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.delete_successfully), Toast.LENGTH_SHORT).show();
                    Audio audio = holder.audio;
                    // The song is removed from the shared list first, so the pager rebuilds its
                    // pages from the shortened list when notified.
                    removeSongFromList(audios, audio);
                    viewPager.getAdapter().notifyDataSetChanged();
                    // These position tags were set when the row was last bound, before the delete;
                    // they decide where focus goes next.
                    int pageIndex = (int) holder.container.getTag(R.id.page_index);
                    int rowCoord = (int) holder.container.getTag(R.id.row_coord);
                    int totalCount = (int) holder.container.getTag(R.id.total_count);
                    // If the deleted song was the only one on its page, that page disappears.
                    // Focus then moves to the previous page when one exists; otherwise the tab
                    // region is expanded.
                    if (totalCount - 1 == 0) {
                        if (pageIndex - 1 >= 0) {
                            viewPager.setCurrentItem(pageIndex - 1);
                            viewPager.requestFocus();
                        } else {
                            setTabSubjectionFullShown(true);
                        }
                    } else {
                        if (pageIndex > 0) {
                            viewPager.setCurrentItem(pageIndex);
                        }
                        // Pages are tagged with their position in instantiateItem, which is how
                        // the rebuilt page for pageIndex is found here.
                        AdapterListView listView = (AdapterListView) viewPager.findViewWithTag(pageIndex);
                        // Keeps focus on the same row, or on the new last row if the deleted row
                        // was last. With totalCount 5 and rowCoord 4, row 3 gets focus; with
                        // rowCoord 2, row 2 now holds the song that followed.
                        listView.setFocusedItem((rowCoord >= totalCount - 1) ? (totalCount - 1 - 1) : rowCoord);
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    setLoading(false);
                    Toast.makeText(getActivity(), getResources().getString(R.string.delete_failed), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Removes the first song whose SONG_ID matches and stops, so later duplicates stay. A null
     * list or song, or no match, leaves the list unchanged, and null entries are skipped.
     */
    private void removeSongFromList(List<Audio> songs, Audio audio) {
        if (songs == null || audio == null) {
            return;
        }
        for (int i = 0; i < songs.size(); i++) {
            if (songs.get(i) != null && TextUtils.equals(songs.get(i).SONG_ID, audio.SONG_ID)) {
                songs.remove(i);
                return;
            }
        }

    }

    /**
     * Loads the product categories of the song and opens the subscribe page.
     *
     * @param holder current song view holder
     */
    private void subscribeSong(final SongViewHolder holder) {
        final Audio audio = holder.audio;
        if (null != audio) {
            // A failed category request and a missing song both show the same toast. On success,
            // the song, playlist name and categories are passed to the subscribe page.
            ApiRequests.getProductCategories(audio.SONG_ID, getActivity(), new ApiRequests.Callback<ProductCategoryEntry>() {
                @Override
                public void onSuccess(ProductCategoryEntry entry) {
                    Intent intent = new Intent(getActivity(), SubscribeActivity.class);
                    intent.putExtra("extra_audio", audio);
                    intent.putExtra("extra_album_title", playList.name);
                    intent.putExtra("extra_product_categories", entry);
                    startActivity(intent);
                }

                @Override
                public void onError(String errorMsg) {
                    Toast.makeText(getActivity(), "该歌曲暂不提供订购服务！", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(getActivity(), "该歌曲暂不提供订购服务！", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean moveItemUp(final View focusedChild) {
        // there may be some situations when user presses an UP KEY, e.g.
        // 1. not in mode of MODE_ADJUST_ORDER
        // 2. the top item
        boolean handled = true;
        if (operationMode == 0) {
            // copy mode: consume the key
            handled = true;
        } else if (operationMode == 1) {
            // animate_state is set to 0 by the animation listener and back to 1 when the animation
            // ends or is cancelled. getView also resets it to 1 on every rebind.
            int tag = (int) focusedChild.getTag(R.id.animate_state);
            // 0 means an animation is still running
            if (tag == 0) {
                handled = true;
            } else {
                SongViewHolder holder = (SongViewHolder) focusedChild.getTag();

                int pageIndex = (int) focusedChild.getTag(R.id.page_index);
                final AdapterListView current = (AdapterListView) pageViews.get(pageIndex);
                // Position of the row among the page's child views, used to find its neighbour and
                // to decide whether it is the top row.
                final int index = current.indexOfChild(holder.itemView);
                // Within a page, the row above slides down by one item height while this row
                // slides up. Only after the animation length has passed are the two songs swapped
                // in the list, the page rebound and focus put on the row above; on page 0, moving
                // row 3 up swaps songs 2 and 3.
                if (index > 0) {
                    int duration = this.host.getResources().getInteger(R.integer.song_list_adjust_order_animation_duration);
                    final View view = current.getChildAt(index - 1);
                    int itemHeight = this.host.getResources().getDimensionPixelSize(R.dimen.song_list_item_height);
                    view.animate().translationYBy(itemHeight).setDuration(duration);
                    holder.itemView.animate().translationYBy(-itemHeight).setDuration(duration).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            // no more key
                            focusedChild.setTag(R.id.animate_state, 0);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            focusedChild.setTag(R.id.animate_state, 1);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                            focusedChild.setTag(R.id.animate_state, 1);
                        }
                    });

                    // notify for triggering repaint after animation
                    // the repaint will call SongPageAdapter#getView to update views
                    postDelayed2(new Runnable() {
                        @Override
                        public void run() {
                            // Runs after the animation: the swap and rebind give both rows their
                            // new content, and focus follows the moved song to index - 1.
                            view.clearAnimation();
                            focusedChild.clearAnimation();
                            ((SongPageAdapter) current.getAdapter()).swapSongs(index - 1, index);
                            ((SongPageAdapter) current.getAdapter()).notifyDataSetChanged();
                            current.getChildAt(index - 1).requestFocus();
                        }
                    }, duration);
                } else if (pageIndex > 0) {
                    int curItem = pageIndex;
                    viewPager.setCurrentItem(curItem - 1);
                    ((SongPageAdapter) current.getAdapter()).swapSongs(index - 1, index);
                    ((SongPageAdapter) current.getAdapter()).notifyDataSetChanged();
                    AdapterListView last = (AdapterListView) pageViews.get(curItem - 1);
                    ((SongPageAdapter) last.getAdapter()).notifyDataSetChanged();
                    last.getChildAt(8).requestFocus();
                }
                handled = true;
            }
        } else {
            // In normal mode only the top row handles UP itself, moving to the last row of the
            // previous page. On the first page the key is still consumed, so focus stays; other
            // rows return false and the list moves focus up.
            int coord = (int) focusedChild.getTag(R.id.row_coord);
            handled = false;
            if (coord == 0) {
                int curItem = viewPager.getCurrentItem();
                if (curItem > 0) {
                    viewPager.setCurrentItem(curItem - 1);
                    AdapterListView last = (AdapterListView) pageViews.get(curItem - 1);
                    last.getChildAt(last.getChildCount() - 1).requestFocus();
                }
                handled = true;
            }
        }
        return handled;
    }

    /**
     * Mirror of moveItemUp for DOWN, with the same animate_state guard and the same delayed swap
     * after the animation.
     */
    private boolean moveItemDown(final View focusedChild) {
        /* there may be some situations when user presses a DOWN KEY, e.g.
         * 1. not in mode of MODE_ADJUST_ORDER
         * 2. the bottom item
         */
        boolean handled = true;
        if (operationMode == 0) {
            // copy mode: consume the key
            handled = true;
        } else if (operationMode == 1) {
            int tag = (int) focusedChild.getTag(R.id.animate_state);
            // 0 means an animation is still running
            if (tag == 0) {
                handled = true;
            } else {
                SongViewHolder holder = (SongViewHolder) focusedChild.getTag();
                int pageIndex = (int) focusedChild.getTag(R.id.page_index);
                final AdapterListView current = (AdapterListView) pageViews.get(pageIndex);
                final int index = current.indexOfChild(holder.itemView);
                // A row above the last one on its page swaps, animated, with the row below, for
                // example row 4 of 6 with row 5.
                if (index < (int) focusedChild.getTag(R.id.total_count) - 1) {
                    int duration = this.host.getResources().getInteger(R.integer.song_list_adjust_order_animation_duration);
                    final View view = current.getChildAt(index + 1);
                    int itemHeight = this.host.getResources().getDimensionPixelSize(R.dimen.song_list_item_height);
                    view.animate().translationYBy(-itemHeight).setDuration(duration);
                    holder.itemView.animate().translationYBy(itemHeight).setDuration(duration).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            focusedChild.setTag(R.id.animate_state, 0);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            focusedChild.setTag(R.id.animate_state, 1);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                            focusedChild.setTag(R.id.animate_state, 1);
                        }
                    });

                    // notify for triggering repaint after animation
                    // the repaint will call SongPageAdapter#getView to update views
                    postDelayed2(new Runnable() {
                        @Override
                        public void run() {
                            view.clearAnimation();
                            focusedChild.clearAnimation();
                            ((SongPageAdapter) current.getAdapter()).swapSongs(index, index + 1);
                            ((SongPageAdapter) current.getAdapter()).notifyDataSetChanged();
                            current.getChildAt(index + 1).requestFocus();
                        }
                    }, duration);
                } else if (pageIndex < viewPager.getAdapter().getCount() - 1) {
                    int curItem = pageIndex;
                    viewPager.setCurrentItem(curItem + 1);
                    ((SongPageAdapter) current.getAdapter()).swapSongs(index, index + 1);
                    ((SongPageAdapter) current.getAdapter()).notifyDataSetChanged();
                    AdapterListView next = (AdapterListView) pageViews.get(curItem + 1);
                    ((SongPageAdapter) next.getAdapter()).notifyDataSetChanged();
                    next.getChildAt(0).requestFocus();
                }
                handled = true;
            }
        } else {
            int coord = (int) focusedChild.getTag(R.id.row_coord);
            handled = false;
            // In normal mode only the bottom row handles DOWN itself, moving to the first row of
            // the next page. On the last page the key is still consumed, so focus stays.
            if (coord == (int) focusedChild.getTag(R.id.total_count) - 1) {
                int curItem = viewPager.getCurrentItem();

                if (curItem < viewPager.getAdapter().getCount() - 1) {
                    viewPager.setCurrentItem(curItem + 1);
                    AdapterListView next = (AdapterListView) pageViews.get(curItem + 1);
                    next.getChildAt(0).requestFocus();
                }
                handled = true;
            }
        }
        return handled;
    }

    /**
     * Binds one page: a window of at most nine songs starting at pageOffset in the shared list,
     * turned into row views with their holders, tags and listeners.
     */
    private class SongPageAdapter extends BaseAdapter {
        private AdapterListView gridView;
        private int pageOffset = 0;
        private List<Audio> songs;

        SongPageAdapter(AdapterListView gridView, int pageIndex, List<Audio> songs) {
            this.gridView = gridView;
            // Each page covers nine songs, so page 2 starts at index 18.
            pageOffset = pageIndex * 9;
            this.songs = songs;
        }

        /**
         * Number of songs left after the offset, capped at nine. With 20 songs, pages 0 and 1 have
         * 9 rows and page 2 has 2.
         */
        @Override
        public int getCount() {
            int ret = songs.size() - pageOffset;
            return ret <= 9 ? ret : 9;
        }

        /**
         * getItem returns null and getItemId returns 0; getView reads songs directly by position
         * instead.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Inflates a row and builds its holder on first use, or takes the holder from a reused
         * view. In both cases it then rewrites the tags and song text.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SongViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(host).inflate(R.layout.song_list_item_detail_playlist, null);
                LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, host.getResources().getDimensionPixelSize(R.dimen.song_list_item_actual_height));
                // Every row after the first is pulled up by twice the arrow height, so
                // neighbouring rows overlap.
                if (position > 0) {
                    itemLayoutParams.topMargin = -host.getResources().getDimensionPixelSize(R.dimen.song_list_arrow_height) * 2;
                }
                convertView.setLayoutParams(itemLayoutParams);

                holder = new SongViewHolder();
                holder.itemView = convertView;

                holder.itemBg = convertView.findViewById(R.id.song_list_item_bg);
                holder.container = (LinearLayout) convertView.findViewById(R.id.song_list_item_container);

                holder.diyFlag = (ImageView) holder.container.findViewById(R.id.DiyFlag);
                holder.diyFlagBg = holder.itemView.findViewById(R.id.DiyFlagBg);
                holder.nameView = (TextView) holder.container.findViewById(R.id.SongName);
                holder.songNameBg = holder.itemView.findViewById(R.id.SongNameBg);
                holder.singerView = (TextView) holder.container.findViewById(R.id.SongSinger);
                holder.songSingerBg = holder.itemView.findViewById(R.id.SongSingerBg);
                holder.durationView = (TextView) holder.itemView.findViewById(R.id.SongDuration);
                holder.operateRegion = holder.container.findViewById(R.id.SongOperateRegion);
                holder.splitter1 = holder.operateRegion.findViewById(R.id.Spliter1);
                holder.splitter2 = holder.operateRegion.findViewById(R.id.Spliter2);
                holder.splitter3 = holder.operateRegion.findViewById(R.id.Spliter3);

                holder.playButton = (FocusedButton) holder.operateRegion.findViewById(R.id.Play);
                holder.playBg = holder.itemView.findViewById(R.id.PlayBg);
                holder.playButton.setAnimateOnFocusChanged(false);
                holder.playButton.setImageResources(R.drawable.song_list_play_focused, R.drawable.song_list_play_normal);
                holder.playButton.setOnFocusChangeListener(operationFocusListener);

                holder.copyButton = (FocusedButton) holder.operateRegion.findViewById(R.id.Copy);
                holder.copyBg = holder.itemView.findViewById(R.id.CopyBg);
                holder.copyButton.setAnimateOnFocusChanged(false);
                holder.copyButton.setImageResources(R.drawable.song_list_copy_focused, R.drawable.song_list_copy_normal);
                holder.copyButton.setOnFocusChangeListener(operationFocusListener);

                holder.orderButton = (FocusedButton) holder.operateRegion.findViewById(R.id.Order);
                holder.orderBg = holder.itemView.findViewById(R.id.OrderBg);
                holder.orderButton.setAnimateOnFocusChanged(false);
                holder.orderButton.setImageResources(R.drawable.player_order_focused, R.drawable.icon_subscribe);
                holder.orderButton.setOnFocusChangeListener(operationFocusListener);

                holder.deleteButton = (FocusedButton) holder.operateRegion.findViewById(R.id.Delete);
                holder.deleteBg = holder.itemView.findViewById(R.id.DeleteBg);
                holder.deleteButton.setAnimateOnFocusChanged(false);
                holder.deleteButton.setImageResources(R.drawable.song_list_delete_focused, R.drawable.song_list_delete_normal);
                holder.deleteButton.setOnFocusChangeListener(operationFocusListener);

                holder.container.setTag(holder);
                holder.playButton.setTag(holder);
                holder.copyButton.setTag(holder);
                holder.orderButton.setTag(holder);
                holder.deleteButton.setTag(holder);

                // Play is the row's default first button; itemFocusListener and moveFocusRight
                // fall back to it when nothing is lit.
                holder.container.setNextFocusRightId(R.id.Play);
                // -1 in current_op_id means no operation button is lit on the row.
                holder.container.setTag(R.id.current_op_id, -1);
                holder.container.setOnFocusChangeListener(itemFocusListener);
                holder.container.setOnClickListener(itemClickListener);
            } else {
                // A reused view leads to its holder through the container tag set when the view
                // was created.
                holder = (SongViewHolder) convertView.findViewById(R.id.song_list_item_container).getTag();
            }

            // Position tags are rewritten on every bind so the key handlers and deleteSong read
            // this row's current page, row and page size. page_index is recovered from the offset,
            // as in 18 / 9 = 2.
            holder.container.setTag(R.id.page_index, pageOffset / 9);
            holder.container.setTag(R.id.row_coord, position);
            holder.container.setTag(R.id.total_count, getCount());
            // animate_state: 1 idle, 0 animating
            holder.container.setTag(R.id.animate_state, 1);

            // Absolute index into the shared list; getCount keeps pageOffset + position below the
            // list size.
            Audio audio = songs.get(pageOffset + position);
            holder.nameView.setText(audio.SONG_NAME);
            holder.singerView.setText(audio.SINGER_NAME);

            // A missing length is shown as "-:-".
            holder.durationView.setText(TextUtils.isEmpty(audio.LENGTH) ? "-:-" : audio.LENGTH);
            holder.audio = audio;
            holder.diyFlag.setVisibility(View.GONE);
            holder.diyFlagBg.setVisibility(View.GONE);

            holder.songs = songs;
            holder.position = pageOffset + position;

            return convertView;
        }

        /**
         * Swaps two songs given as page-relative indices in either order, after reordering them so
         * first is the larger. Indices may reach one past either end of the page for moves across
         * pages: on the page at offset 9, (-1, 0) swaps songs 8 and 9. When either absolute index
         * falls outside the list, only a warning is logged.
         */
        public void swapSongs(int first, int second) {
            if (first <= second) {
                int temp = first;
                first = second;
                second = temp;
            }

            if (pageOffset + second >= 0 && pageOffset + first < songs.size()) {
                Log.d(TAG, "src song:" + songs.get((pageOffset + second)).SONG_NAME + "dst song:" + songs.get((pageOffset + first)).SONG_NAME);
                Collections.swap(songs, pageOffset + second, pageOffset + first);
            } else {
                Log.w(TAG, "not swap since src or dst is invalid: src, dst, total: " + (pageOffset + second) + ", " + (pageOffset + first) + ", " + songs.size());
            }
        }

        /**
         * A row gaining focus switches its text to the selected colour and replaces the duration
         * with the operation buttons. It then lights Order in order mode, otherwise the column
         * remembered by the pager adapter, or Play when none is remembered. This keeps the same
         * column lit as focus moves between rows and pages.
         */
        View.OnFocusChangeListener itemFocusListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d(TAG, "onFocusChange: " + hasFocus + ", " + v.getTag());
                final Resources res = host.getResources();
                int normal = res.getColor(R.color.song_list_song_name_normal_color);
                int selected = res.getColor(R.color.song_list_song_name_selected_color);
                SongViewHolder holder = (SongViewHolder) v.getTag();
                if (hasFocus) {
                    int index = (int) v.getTag(R.id.row_coord);
                    holder.nameView.setTextColor(selected);
                    holder.singerView.setTextColor(selected);
                    holder.itemBg.setBackgroundResource(R.drawable.song_list_selected_item_bg_normal);
                    // The focused row index is handed to the list's setOrderOfLastDrawing; rows
                    // overlap because of the negative top margin set in getView.
                    gridView.setOrderOfLastDrawing(index);
                    holder.durationView.setVisibility(View.INVISIBLE);
                    holder.operateRegion.setVisibility(View.VISIBLE);
                    int opId = (operationMode == 1) ? R.id.Order : ((SongPagerAdapter) viewPager.getAdapter()).getSelectedIndex();
                    if (opId == -1) {
                        opId = holder.container.getNextFocusRightId();
                    }
                    if (opId != -1) {
                        holder.container.setTag(R.id.current_op_id, opId);
                        FocusedButton operateButton = (FocusedButton) holder.container.findViewById(opId);
                        operateButton.onFocusChanged(true, View.FOCUS_FORWARD, null);
                        ((SongPagerAdapter) viewPager.getAdapter()).setSelectedIndex(opId);

                        updateOperationVisibility(opId, holder);
                    }
                } else if (operationMode != 0) {
                    Log.d(TAG, "onFocusChange:no focus:not in mode copy");
                    resetItemState(holder);
                }
            }
        };

        /**
         * A click on a row container runs the operation lit in current_op_id. Play starts
         * playback, Copy opens the playlist picker, Order opens the subscribe flow and Delete
         * deletes the song; with nothing lit, the click is only logged.
         */
        View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SongViewHolder holder = (SongViewHolder) v.getTag();
                Log.d(TAG, "onClick: " + holder);
                int opId = (int) holder.container.getTag(R.id.current_op_id);
                if (opId == -1) {
                    Log.i(TAG, "no operation is selected");
                } else {
                    switch (opId) {
                        case R.id.Play:
                            Log.d(TAG, "R.id.Play");
                            playSong(holder);
                            break;

                        case R.id.Copy:
                            Log.d(TAG, "R.id.Copy");
                            addToPlaylist(holder);
                            break;

                        case R.id.Order:
                            Log.d(TAG, "R.id.Order");
                            subscribeSong(holder);
                            break;

                        case R.id.Delete:
                            Log.d(TAG, "R.id.Delete");
                            deleteSong(holder);
                            break;

                        default:
                            Log.w(TAG, "Unknown id: 0x" + Integer.toHexString(opId));
                            break;
                    }
                }
            }
        };

        /**
         * When an operation button itself gains focus, the row is rehighlighted for the button
         * recorded in current_op_id.
         */
        View.OnFocusChangeListener operationFocusListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    SongViewHolder holder = (SongViewHolder) v.getTag();
                    updateItemHighlight(holder, true);
                }
            }
        };
    }

    /**
     * Pages the shared song list nine songs at a time and keeps one remembered operation column
     * for all pages.
     */
    private class SongPagerAdapter extends PagerAdapter {
        private List<Audio> songs;
        /**
         * Id of the last lit operation button, or -1 for none. It is shared across rows, so the
         * lit column carries over when focus moves.
         */
        private int selectedIndex;

        SongPagerAdapter(List<Audio> songs) {
            this.songs = songs;
            selectedIndex = -1;
        }

        public void setSelectedIndex(int index) {
            selectedIndex = index;
        }

        public void clearSelection() {
            selectedIndex = -1;
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }

        @Override
        public int getCount() {
            // Rounds up: 20 songs give (20 + 8) / 9 = 3 pages, 9 give 1 and 0 give 0. A null list
            // counts as no pages.
            return songs == null ? 0 : (songs.size() + 9 - 1) / 9;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes ViewPager destroy and reinstantiate all pages on
            // notifyDataSetChanged. After a delete or cross-page move, each page is therefore
            // rebuilt with a fresh SongPageAdapter over the current list.
            return POSITION_NONE;
        }

        /**
         * Reuses the cached page for this position if there is one. Otherwise it creates the page,
         * tags it with its position for findViewWithTag, and caches it.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            AdapterListView view = (AdapterListView) pageViews.get(position);
            if (view == null) {
                view = createPage(position);
                view.setTag(position);
                view.setAdapter(new SongPageAdapter(view, position, songs));
                pageViews.put(position, view);
            }
            container.addView(view);
            return view;
        }

        /**
         * Dropping the cache entry means a page that comes back gets a new view and a new adapter.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            pageViews.remove(position);
        }
    }
}
