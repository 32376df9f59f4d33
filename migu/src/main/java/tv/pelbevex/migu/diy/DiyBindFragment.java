/*
 * Shows an album's songs in pages of nine in a D-pad-driven list, next to a gallery box that holds
 * the chosen cover image and a reflected copy of it. newInstance stores the song list in the
 * arguments, and onCreate reads it back along with the gallery id and cover URL from the hosting
 * activity. onResume loads the cover with Fresco, and imageListener then builds the reflection and
 * fades in the tab content. Focusing a row changes the gallery box text and rebuilds the
 * reflection. Clicking a row asks the server for a DIY work; each successful result is collected
 * and handed to MyApplication in onPause.
 */
package tv.pelbevex.migu.diy;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.R;
import tv.pelbevex.migu.activities.DiyBindActivity;
import tv.pelbevex.migu.loginmanager.LoginManager;
import tv.pelbevex.migu.util.BitmapUtils;
import tv.pelbevex.migu.webservice.ApiRequests;
import tv.pelbevex.migu.webservice.entry.AudioAlbumEntry;
import tv.pelbevex.migu.webservice.entry.MakeDiyEntry;
import tv.pelbevex.migu.widgets.AdapterListView;

/**
 *
 * diy bind fragment
 *
 * Lists the songs of an album; clicking a song makes a DIY work
 * from that song and the chosen gallery image.
 */

public class DiyBindFragment extends TabSubjectionFragment {

    /**
     * Shared by both adapters: the page count and each page's rows are derived from this list, so
     * it must not change size while pages exist.
     */
    private List<AudioAlbumEntry.Audio> audios; // the songs
    /**
     * Filled only after a request returns a non-null diy, and checked before each request, so a
     * song made once in this fragment gets a toast instead of a second request.
     */
    private List<String> diySongIds = new ArrayList<String>();//the song id that have been diyed
    /**
     * Written by createCustomView, the row focus listener and the click listener;
     * initTabSubjectionViews copies it into galleryDescription.
     */
    private String songName; // placeholder to show the song name that focused
    private String imageUrl; // the cover image Url that diy based upon
    /**
     * Read from DiyBindActivity in onCreate and sent unchanged with every createDiy request.
     */
    private String galleryId;

    private ImageView reflectedImage;
    private View galleryBox;
    private TextView galleryDescription;
    private SimpleDraweeView galleryBoxImage;
    /**
     * Each successful response's diy is appended here; onPause hands this list on only once it
     * holds at least one entry.
     */
    private ArrayList<AudioAlbumEntry.Audio> diyResults = new ArrayList<AudioAlbumEntry.Audio>();

    /**
     * Attached to the controller built in onResume, so it runs each time a cover image finishes
     * loading.
     */
    private ControllerListener<ImageInfo> imageListener = new BaseControllerListener<ImageInfo>() {
        @Override
        public void onFinalImageSet(String s, ImageInfo imageInfo, Animatable animatable) {
            applyFinalImage(s, imageInfo, animatable);
        }

        // The description text is set and the reflection capture is posted before galleryBox is
        // made transparent and reflectedImage shown. tabContent, hidden in onCreateView, then
        // fades in over 300 ms.
        private void applyFinalImage(String s, ImageInfo imageInfo, Animatable animatable) {
            super.onFinalImageSet(s, imageInfo, animatable);

            initTabSubjectionViews();
            galleryBox.setAlpha(0f);
            reflectedImage.setVisibility(View.VISIBLE);
            setTabSubjectionFullShown(false);

            tabContent.animate().alpha(1f).setDuration(300).start();
        }
    };

    public static DiyBindFragment newInstance(AudioAlbumEntry entry) {
        DiyBindFragment fragment = new DiyBindFragment();
        // A null song list becomes an empty list, so later size() calls in updatePageIndex and the
        // adapters do not fail; the Serializable cast needs the list's runtime class to be
        // Serializable.
        fragment.audios = entry.audios == null ? new ArrayList<AudioAlbumEntry.Audio>() : entry.audios;
        // Kept in the arguments too, so a fragment the system recreates reads it back in onCreate.
        Bundle arguments = new Bundle();
        arguments.putSerializable("audios", (Serializable) fragment.audios);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces whatever newInstance assigned with the list from the arguments; the cast is
        // unchecked.
        audios = (List<AudioAlbumEntry.Audio>) getArguments().getSerializable("audios");

        // Both values come from DiyBindActivity. The cast throws ClassCastException if getActivity() returns
        // any other type.
        galleryId = ((DiyBindActivity)getActivity()).getGalleryId();
        imageUrl = ((DiyBindActivity)getActivity()).getCoverUrl();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setLoading(false);

        View viewRoot = super.onCreateView(inflater, container, savedInstanceState);
        pageIndexView.setVisibility(View.VISIBLE);
        // Kept invisible until imageListener's callback animates it to full alpha.
        tabContent.setAlpha(0f);

        return viewRoot;
    }

    @Override
    public ArrayList<TabInfo> getTabSubjections() {
        return null;
    }

    @Override
    public String getThemeName(String s) {
        return null;
    }

    @Override
    public String getDefaultThemeId() {
        return null;
    }

    @Override
    public View createCustomView() {
        // Inflated with no parent. The first song's name becomes the initial description, and the
        // description view is made visible only when there is a non-null first song.
        View viewRoot = LayoutInflater.from(host).inflate(R.layout.diy_bind_tab_subjection, null);
        reflectedImage = (ImageView) viewRoot.findViewById(R.id.reflected_image);
        galleryBox = viewRoot.findViewById(R.id.diy_bind_gallery_box);
        galleryBoxImage = (SimpleDraweeView) viewRoot.findViewById(R.id.gallery_box_image);
        galleryDescription = (TextView) viewRoot.findViewById(R.id.gallery_box_description);
        if (audios != null && audios.size() > 0 && audios.get(0) != null) {
            songName = audios.get(0).SONG_NAME;
            galleryDescription.setVisibility(View.VISIBLE);
        }

        return viewRoot;
    }

    @Override
    public void updatePageIndex(String key, int currentPage) {
        super.updatePageIndex(key, currentPage);
        // The label ignores key and currentPage and shows the total song count followed by a fixed
        // suffix, e.g. 20 songs give "20 首".
        pageIndexView.setText(audios.size() + " 首");
    }

    /**
     * loads the gallery image into the gallery box
     */
    @Override
    public void onResume() {
        super.onResume();

        // Every resume builds and sets a fresh controller, so the load, the reflection and the
        // fade-in run again.
        if (imageUrl != null) {
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(imageListener)
                    .setUri(Uri.parse(imageUrl))
                    .build();
            galleryBoxImage.setController(controller);
        }
    }

    @Override
    public PagerAdapter createPageAdapter(String key) {
        return new GalleryPagerAdapter();
    }

    @Override
    public boolean isTabNavigable() {
        return true;
    }

    /**
     * The capture is posted so it runs after pending layout; the size check skips it while
     * galleryBox still has zero width or height. This means a bitmap is never made from an
     * unmeasured view.
     */
    private void initTabSubjectionViews() {
        galleryDescription.setText(songName);
        galleryBox.post(new Runnable() {
            @Override
            public void run() {
                if (galleryBox.getWidth() > 0 && galleryBox.getHeight() > 0) {
                    Bitmap originalBitmap = BitmapUtils.captureView(galleryBox);
                    Bitmap reflectedBitmap = BitmapUtils.addReflection(originalBitmap);
                    reflectedImage.setImageBitmap(reflectedBitmap);
                }
            }
        });
    }

    private class GalleryPagerAdapter extends PagerAdapter {
        /**
         * Live page views keyed by page position. instantiateItem fills the map, and destroyItem
         * empties it. getPageView returns null for a page that is not currently instantiated, and
         * moveToPreviousPage and focusSongAt rely on this lookup.
         */
        private HashMap<Integer, AdapterListView> pageViews = new HashMap<Integer, AdapterListView>();

        private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The holder was set as the row's tag in getView, so this listener only works on
                // rows built there.
                SongViewHolder holder = (SongViewHolder) v.getTag();
                Resources res = host.getResources();
                int normal = res.getColor(R.color.song_list_song_name_normal_color);
                int selected = res.getColor(R.color.song_list_song_name_selected_color);
                holder.nameView.setTextColor(hasFocus ? selected : normal);
                holder.singerView.setTextColor(hasFocus ? selected : normal);

                // Only a gained focus updates songName and rebuilds the reflection, so the gallery
                // box text follows the focused row.
                if (hasFocus) {
                    holder.container.setBackgroundColor(host.getResources().getColor(R.color.diy_bind_song_list_item_bg));

                    songName = holder.nameView.getText().toString();

                    initTabSubjectionViews();
                } else {
                    holder.container.setBackgroundResource(R.drawable.search_result_item_normal_bg);
                }
            }
        };

        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SongViewHolder holder = (SongViewHolder) v.getTag();
                // The index is the row's position within its page, not within the whole album, and
                // it is reused after the response to put focus back on the same row.
                final int index = (Integer) v.getTag(R.id.row_coord);
                final String song_id =  holder.songId;
                songName = holder.nameView.getText().toString();

                com.orhanobut.logger.Logger.d("identityID:%s, songID = %s, galleryID = %s",
                        LoginManager.getInstance().getIdentityId(),
                        song_id, galleryId);

                // A song id is added only on success, so a failed song can be clicked again.
                if (diySongIds.contains(song_id)) {
                    showToast("已DIY过该歌曲！");
                } else {
                    // Loading is cleared in both callbacks, but only when isAdded() returns true.
                    setLoading(true);
                    ApiRequests.createDiy(LoginManager.getInstance().getIdentityId(),
                            song_id,
                            galleryId,
                            getActivity(), new ApiRequests.Callback<MakeDiyEntry>() {
                                @Override
                                public void onSuccess(MakeDiyEntry response) {
                                    if (isAdded()) {
                                        setLoading(false);
                                        // Focus goes back to the same row index on the page shown
                                        // now, which may differ from the page that was clicked if
                                        // the pager moved meanwhile.
                                        focusSongAt(index);

                                        if(response.diy != null) {
                                            showToast("太棒了，你已成功完成DIY音乐作品！");
                                            diyResults.add( response.diy );
                                            diySongIds.add(song_id);
                                        } else {
                                            // A null diy is passed to onError, which ignores the
                                            // message and shows the failure toast; on this path
                                            // loading is cleared and focus restored a second time.
                                            onError("");
                                        }

                                    }
                                }

                                @Override
                                public void onError(String message) {
                                    if(isAdded()) {
                                        showToast("DIY音乐作品失败，请稍后再试！");
                                        setLoading(false);
                                        focusSongAt(index);
                                    }
                                }
                            });
                }
            }
        };

        public AdapterListView getPageView(int index) {
            return pageViews.get(index);
        }

        // nine songs per page
        @Override
        public int getCount() {
            // Ceiling division by nine: 20 songs give (20 + 8) / 9 = 3 pages, 9 songs give 1 page,
            // no songs give 0 pages, and a null list gives 1.
            return (audios == null) ? 1 : (audios.size() + 9 - 1) / 9;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        // POSITION_NONE: pages are always recreated
        @Override
        public int getItemPosition(Object object) {
            return -2;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // Dropping the cache entry makes the next instantiateItem for this position build a
            // new list view and adapter.
            pageViews.remove(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // A cached page is re-added as is, keeping its adapter and its rows.
            AdapterListView pageView = pageViews.get(position);
            if (pageView == null) {
                pageView = createPageView(position);
                pageView.setAdapter(new SongPageAdapter(position));
                pageViews.put(position, pageView);
            }

            container.addView(pageView);
            return pageView;
        }

        private class SongPageAdapter extends BaseAdapter {
            private int offset;
            private int totalCount;

            /**
             * Page 2 starts at song 18. totalCount is the song count at construction and does not
             * follow later changes to audios.
             */
            public SongPageAdapter(int page) {
                this.offset = page * 9;
                this.totalCount = audios.size();
            }

            @Override
            public int getCount() {
                // With 20 songs, page 0 shows 9 rows, page 1 shows 9 and page 2 shows 20 - 18 = 2.
                int itemCount = totalCount - offset;
                if(itemCount > 9) itemCount = 9;

                return itemCount;
            }

            @Override
            public Object getItem(int i) {
                return null;
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup viewGroup) {
                SongViewHolder holder;

                if (convertView == null) {
                    convertView = LayoutInflater.from(host).inflate(R.layout.fragment_search_result_list_item, null);
                    // The extra top margin is applied only when a view is inflated at row 0; a
                    // recycled view keeps the layout params it got when created.
                    int topMargin = (position == 0) ? host.getResources().getDimensionPixelSize(R.dimen.search_content_padding_top) : 0;
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            host.getResources().getDimensionPixelSize(R.dimen.search_list_item_height));
                    params.topMargin = topMargin;
                    convertView.setLayoutParams(params);
                    convertView.setOnFocusChangeListener(focusListener);
                    convertView.setOnClickListener(clickListener);

                    holder = new SongViewHolder();
                    holder.container = convertView.findViewById(R.id.search_list_item_container);
                    holder.nameView = (TextView) convertView.findViewById(R.id.song_name);
                    holder.singerView = (TextView) convertView.findViewById(R.id.fragment_mv_singer_name);
                    convertView.setTag(holder);
                } else {
                    holder = (SongViewHolder) convertView.getTag();
                }

                // These tags are set on every call, recycled view or not, because the click
                // listener and the page-move methods read them from the focused row. total_count
                // is the number of rows on this page.
                convertView.setTag(R.id.row_coord, position);
                convertView.setTag(R.id.total_count, getCount());
                convertView.setTag(R.id.page_index, (offset / 9));

                // When the index is out of range or the song is null, the row keeps the text and
                // songId it had before.
                if(offset + position < totalCount) {
                    final AudioAlbumEntry.Audio audio = audios.get(offset + position);
                    if (audio != null) {
                        holder.nameView.setText(audio.SONG_NAME);
                        holder.singerView.setText(audio.SINGER_NAME);

                        holder.songId = audio.SONG_ID;
                    }
                }

                return convertView;
            }
        }

    }

    private class SongViewHolder {
        public View container;
        public TextView nameView;
        public TextView singerView;
        public String songId;
    }

    /**
     * Builds one list per page. pageIndex lets the fade-in run only for the page the pager
     * currently shows, and the list overrides D-pad handling so vertical keys at a page edge cross
     * pages.
     */
    private AdapterListView createPageView(final int pageIndex) {
        AdapterListView listView = new AdapterListView(host) {
            private final Runnable fadeIn = new Runnable() {
                @Override
                public void run() {
                    if(pageIndex == viewPager.getCurrentItem()) {
                        viewPager.setAlpha(0f);
                        viewPager.animate()
                                .alpha(1f)
                                .setDuration(300)
                                .start();
                    }
                }
            };

            @Override
            protected void onSizeChanged(int i, int i2, int i3, int i4) {
                super.onSizeChanged(i, i2, i3, i4);

                // Removing the pending fade before posting it again means several size changes
                // within 100 ms produce one fade.
                viewPager.removeCallbacks(fadeIn);
                viewPager.postDelayed(fadeIn, 100);
            }

            @Override
            public boolean dispatchKeyEvent(KeyEvent keyEvent) {
                boolean handled = false;
                // Only ACTION_DOWN of the arrow keys is intercepted; when no row holds focus, or a
                // key is not consumed, the event goes to the normal list handling.
                View focused = findFocus();
                if(focused == null) {
                    handled = super.dispatchKeyEvent(keyEvent);
                } else {
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyEvent.getKeyCode()) {
                            case KeyEvent.KEYCODE_DPAD_DOWN: {
                                handled = moveToNextPage(focused);

                                break;
                            }
                            case KeyEvent.KEYCODE_DPAD_UP: {
                                handled = moveToPreviousPage(focused);

                                break;
                            }
                            case KeyEvent.KEYCODE_DPAD_LEFT:
                            case KeyEvent.KEYCODE_DPAD_RIGHT:
                                // horizontal moves are swallowed
                                handled = true;
                                break;
                            default:
                                break;
                        }
                    }

                    if (!handled) handled = super.dispatchKeyEvent(keyEvent);
                }

                return handled;
            }
        };
        listView.setTag(Integer.valueOf(pageIndex));
        // The list itself cannot take focus or clicks, so focus and clicks land on its rows.
        listView.setFocusable(false);
        listView.setFocusableInTouchMode(false);
        listView.setClickable(false);

        return listView;
    }

    /**
     * Acts only on row 0 of a page after the first. It switches the pager back one page and
     * focuses the last child of that page's cached list, which is the last row currently laid out.
     */
    private boolean moveToPreviousPage(View focused) {
        boolean handled = false;
        final int currentPageIndex = viewPager.getCurrentItem();
        // Reads the tag set in getView; a focused view without it would throw on unboxing.
        int row_coord = (Integer) focused.getTag(R.id.row_coord);
        if(row_coord == 0 && currentPageIndex > 0) {
            viewPager.setCurrentItem(currentPageIndex - 1);
            GalleryPagerAdapter adapter = (GalleryPagerAdapter) viewPager.getAdapter();
            AdapterListView pageView = adapter.getPageView(currentPageIndex - 1);
            View lastView = pageView.getChildAt(pageView.getChildCount() - 1);
            lastView.requestFocus();
            handled = true;
        }

        return handled;
    }

    /**
     * Acts only on the last row of a page before the last page, then gives focus to the pager
     * instead of to a chosen row.
     */
    private boolean moveToNextPage(View focused) {
        boolean handled = false;
        final int currentPageIndex = viewPager.getCurrentItem();
        int row_coord = (Integer) focused.getTag(R.id.row_coord);
        int total_count = (Integer) focused.getTag(R.id.total_count);
        // With 9 rows, DOWN on row 8 of page 0 of 3 turns the page; on row 5, or on the last page,
        // it returns false and the list handles the key.
        if(row_coord == total_count - 1 && currentPageIndex < viewPager.getAdapter().getCount() - 1) {
            viewPager.setCurrentItem(currentPageIndex + 1);
            viewPager.requestFocus();
            handled = true;
        }

        return handled;
    }

    /**
     * index is a row within a page and is looked up on the page shown now. The bound check uses
     * that page's row count, and getChildAt picks the laid-out child at that index.
     */
    private void focusSongAt(int index) {
        final int currentIndex = viewPager.getCurrentItem();
        GalleryPagerAdapter adapter = (GalleryPagerAdapter) viewPager.getAdapter();
        AdapterListView pageView = adapter.getPageView(currentIndex);

        if(index >= 0 && index <= pageView.getAdapter().getCount() - 1) {
            View songView = pageView.getChildAt(index);
            songView.requestFocus();
        }
    }

    @Override
    public int[] getTabSubjectionPadding() {
        // Only the first two entries get dimension values; the other two stay zero.
        int []output = new int[4];

        Resources res = host.getResources();
        output[0] = res.getDimensionPixelSize(R.dimen.diy_bind_tab_sub_padding_left);
        output[1] = res.getDimensionPixelSize(R.dimen.diy_bind_tab_sub_padding_top);
        output[2] = output[3] = 0;

        return output;
    }

    @Override
    public int[] getTabItemSize() {
        return new int[]{
                host.getResources().getDimensionPixelSize(R.dimen.diy_bind_tab_sub_width),
                0
        };
    }

    @Override
    public int[] getTabContentMargins() {
        int[] output = new int[4];

        // Reads resources through getActivity(), while the other layout hooks use host.
        Resources res = getActivity().getResources();
        output[0] = res.getDimensionPixelSize(R.dimen.diy_bind_list_padding_left);
        output[1] = res.getDimensionPixelSize(R.dimen.diy_bind_list_padding_top);
        output[2] = res.getDimensionPixelSize(R.dimen.diy_bind_list_padding_right);
        output[3] = 0;

        return output;
    }

    @Override
    public int[] getPageIndicatorPadding() {
        int []output = new int[4];
        output[0] =
                output[1] =
                        output[2] =
                                output[3] = 0;

        output[0] = host.getResources().getDimensionPixelSize(R.dimen.song_list_page_indicator_padding_left);
        output[1] = host.getResources().getDimensionPixelSize(R.dimen.song_list_page_indicator_padding_top);
        output[2] = host.getResources().getDimensionPixelSize(R.dimen.song_list_page_indicator_padding_right);
        output[3] = host.getResources().getDimensionPixelSize(R.dimen.song_list_page_indicator_padding_bottom);

        return output;
    }

    @Override
    public int[] getPagerPadding() {
        int []result = new int[4];
        result[0] =
                result[1] =
                        result[3] = 0;
        // Only the third entry is non-zero, and it uses the same dimension as the third tab
        // content margin.
        result[2] = host.getResources().getDimensionPixelSize(R.dimen.diy_bind_list_padding_right);

        return result;
    }

    @Override
    public int[] getPageIndexMargins() {
        int []output = new int[4];
        output[0] = output[1] = 0;
        Resources res = host.getResources();
        output[2] = res.getDimensionPixelSize(R.dimen.diy_bind_page_index_normal_mode_margin_right);
        output[3] = res.getDimensionPixelSize(R.dimen.diy_bind_page_index_normal_mode_margin_bottom);

        return output;
    }

    @Override
    public void onPause() {
        // The fragment's own list is passed under the key "make_diy_rsp_list" each time the
        // fragment pauses with at least one result.
        super.onPause();
        if(diyResults.size() != 0) {
            MyApplication.putTransfer("make_diy_rsp_list", diyResults);
        }
    }

}
