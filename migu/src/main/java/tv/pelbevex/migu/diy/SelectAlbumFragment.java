/*
 * Lets the user pick a photo album from one of two fixed tabs and hands the choice back to the
 * hosting activity as its result. The gallery lists given to newInstance become AlbumSection
 * objects in onCreate. Each section is stored under the same key that getTabSubjections gives out
 * as a tab theme id, so the inherited grid's calls to getItemCount, onCellClicked and
 * onCellActivated turn a tab id into its section. Activating a cell does one of two things. In
 * mode 1 it asks the server to build a DIY item from the album and the target id. In mode 0 it
 * finishes at once with the album's cover, its '#'-joined photo paths and its title.
 */
package tv.pelbevex.migu.diy;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.loginmanager.LoginManager;
import tv.pelbevex.migu.webservice.ApiRequests;
import tv.pelbevex.migu.webservice.entry.AudioAlbumEntry;
import tv.pelbevex.migu.webservice.entry.GalleryEntry;
import tv.pelbevex.migu.webservice.entry.MakeDiyEntry;
import tv.pelbevex.migu.widgets.BoxView;

public class SelectAlbumFragment extends PagedGridFragment {

    private final static String tag = SelectAlbumFragment.class.getSimpleName();

    /**
     * Raw lists from newInstance; only loadGalleries reads them, so they must be set before
     * onCreate runs.
     */
    private List<GalleryEntry.Gallery> galleries;
    private List<GalleryEntry.Gallery> userGalleries;

    /**
     * Filled by loadGalleries; a key is absent when its source list was null, and lookups for it
     * then give an empty tab.
     */
    private Map<String, AlbumSection> sectionsByKey = new HashMap<String, AlbumSection>();

    // tab display name -> section key
    private LinkedHashMap<String, String> sectionNames = new LinkedHashMap<String, String>() {
        {
            // Insertion order of this LinkedHashMap is the tab order built in getTabSubjections;
            // the values must match the keys loadGalleries stores.
            put("咪咕图库", "migu_gallery");
            put("我的相册", "user_gallery");
        }
    };

    /**
     * Chooses what activation does: 1 calls makeDiy with targetId, 0 returns the album's photo
     * paths.
     */
    private int mode;
    /**
     * Passed to createDiy as the audio id when mode is 1.
     */
    private String targetId;

    /**
     * Values go into plain fields; no arguments Bundle is set.
     */
    public static SelectAlbumFragment newInstance(List<GalleryEntry.Gallery> galleries, List<GalleryEntry.Gallery> userGalleries, int mode, String targetId) {
        SelectAlbumFragment fragment = new SelectAlbumFragment();

        fragment.galleries = galleries;
        fragment.userGalleries = userGalleries;
        fragment.mode = mode;
        fragment.targetId = targetId;

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds the sections from the lists given to newInstance before any view exists.
        loadGalleries();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // Adds a tip label pinned top-right over the inherited tabContent; its margins reuse the
        // playlist screen's dimensions, and size 24 is raw pixels, not sp.
        TextView tipView = new TextView(getActivity());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.fragment_select_playlist_tip_margin_right);
        layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.fragment_select_playlist_tip_margin_top);
        layoutParams.gravity = Gravity.RIGHT;
        tipView.setText("提示：按OK键选择相册");
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
        tipView.setTextColor(Color.WHITE);

        tabContent.addView(tipView, layoutParams);
        return rootView;
    }

    /**
     * Each non-null list becomes one section whose AlbumItems copy title, thumbnail, id and photo
     * paths in list order; a null list leaves its key out of sectionsByKey, while an empty list
     * gives a section with no items.
     */
    private void loadGalleries() {
        if (galleries != null) {
            AlbumSection section = new AlbumSection();
            section.name = "migu_gallery";
            for (GalleryEntry.Gallery gallery : galleries) {
                AlbumItem item = new AlbumItem(gallery.TITLE, gallery.THUMB_PATH);
                item.id = gallery.ID;
                item.photos = gallery.PHOTOS;
                section.items.add(item);
            }
            sectionsByKey.put("migu_gallery", section);
        }

        if (userGalleries != null) {
            AlbumSection section = new AlbumSection();
            section.name = "user_gallery";
            for (GalleryEntry.Gallery gallery : userGalleries) {
                AlbumItem item = new AlbumItem(gallery.TITLE, gallery.THUMB_PATH);
                item.id = gallery.ID;
                item.photos = gallery.PHOTOS;
                section.items.add(item);
            }
            sectionsByKey.put("user_gallery", section);
        }
    }

    /**
     * Null for any id other than the two keys loadGalleries stores.
     */
    private AlbumSection findSection(String sectionId) {
        return sectionsByKey.get(sectionId);
    }

    @Override
    public String getThemeName(String themeId) {
        return sectionNames.get(themeId);
    }

    public static class AlbumSection {
        public String name;
        public List<AlbumItem> items = new ArrayList<AlbumItem>();
    }

    /**
     * photos holds the gallery's array and is what mode 0 joins into the result string.
     */
    public static class AlbumItem {
        public String title;
        public String thumbPath;
        public String id;
        public String[] photos;

        public AlbumItem(String title, String thumbPath) {
            this.title = title;
            this.thumbPath = thumbPath;
        }
    }

    @Override
    protected boolean isCollapsible() {
        return false;
    }

    @Override
    public int[] getPageIndexMargins() {
        // Slots 2 and 3 take the right and bottom dimensions; the first two stay zero.
        int[] margins = new int[4];
        Resources resources = host.getResources();
        margins[0] = 0;
        margins[1] = 0;
        margins[2] = resources.getDimensionPixelSize(R.dimen.fragment_select_album_page_index_margin_right);
        margins[3] = resources.getDimensionPixelSize(R.dimen.fragment_select_album_page_index_margin_bottom);
        return margins;
    }

    @Override
    public int[] getTabItemSize() {
        // Width then height of each tab item, read through the inherited host's resources.
        int[] r = new int[2];
        r[0] = host.getResources().getDimensionPixelSize(R.dimen.setting_menu_tab_sub_width_normal);
        r[1] = host.getResources().getDimensionPixelSize(R.dimen.theme_normal_mode_tab_sub_item_height);
        return r;
    }

    @Override
    public int[] getTabContentMargins() {
        int[] margins = new int[4];
        margins[0] = 0;
        margins[1] = 0;
        margins[2] = 0;
        margins[3] = 0;
        return margins;
    }

    @Override
    public int[] getTabSubjectionPadding() {
        int[] padding = new int[4];
        padding[0] = getResources().getDimensionPixelSize(R.dimen.fragment_select_album_tab_sub_padding_left);
        padding[1] = getResources().getDimensionPixelSize(R.dimen.fragment_select_album_tab_sub_padding_top);
        padding[2] = 0;
        padding[3] = 0;
        return padding;
    }

    @Override
    protected int[] initTabSubjectionViews() {
        // Cell width and height, the same dimensions the playlist screen uses.
        return new int[] {
                getResources().getDimensionPixelSize(R.dimen.fragment_select_album_cell_width),
                getResources().getDimensionPixelSize(R.dimen.fragment_select_album_cell_height)
        };
    }

    @Override
    public String getDefaultThemeId() {
        return null;
    }

    @Override
    public View createCustomView() {
        return null;
    }

    @Override
    public ArrayList<TabSubjectionFragment.TabInfo> getTabSubjections() {
        ArrayList<TabSubjectionFragment.TabInfo> result = new ArrayList<TabSubjectionFragment.TabInfo>();
        // One tab per sectionNames entry, even when that section's list was null; such a tab
        // reports zero items.
        for (Map.Entry<String, String> entry : sectionNames.entrySet()) {
            TabSubjectionFragment.TabInfo tabInfo = new TabSubjectionFragment.TabInfo();
            tabInfo.themeName = entry.getKey();
            tabInfo.themeId = entry.getValue();
            result.add(tabInfo);
        }
        return result;
    }

    @Override
    public int getItemCount(String sectionId) {
        AlbumSection section = findSection(sectionId);
        if (section == null || section.items == null) return 0;
        return section.items.size();
    }

    @Override
    public void onCellClicked(BoxView cell, String sectionId, int i) {
        // Fills a cell with the item's title and thumbnail; i must be below getItemCount, since
        // List.get throws for an index out of range.
        AlbumSection section = findSection(sectionId);
        if (section != null && section.items != null && section.items.get(i) != null) {
            AlbumItem item = section.items.get(i);
            cell.getTextView().setVisibility(View.VISIBLE);
            cell.getTextView().setText(item.title);
            cell.loadImage(item.thumbPath);
        }
    }

    @Override
    public void onCellActivated(BoxView cell, String sectionId, int i) {
        // Loading is shown first; the no-item branch and the null-photos branch switch it off
        // again, and makeDiy's callbacks do so in mode 1.
        this.setLoading(true);
        AlbumSection section = findSection(sectionId);
        if (section != null && section.items != null && section.items.get(i) != null) {
            AlbumItem item = section.items.get(i);
            String photoId = item.id;
            // Mode 1 hands off to the server request; the outcome arrives through makeDiy's
            // callback.
            if (mode == 1) {
                makeDiy(photoId, targetId);
            } else if (mode == 0) {
                String[] photos = item.photos;
                if (photos == null) {
                    setLoading(false);
                    return;
                }
                //拼接字符串（以#分隔）
                StringBuilder sb = new StringBuilder();
                // For photos {"a.jpg","b.jpg"} this builds "a.jpg#b.jpg#", and the trim below
                // leaves "a.jpg#b.jpg"; an empty array leaves an empty string.
                for (int j = 0; j < photos.length; j++) {
                    sb.append(photos[j]).append("#");
                }
                if (sb.length() != 0) {
                    sb.deleteCharAt(sb.length()-1);//删除最后一个#
                }

                finishWithPhotos(item.thumbPath, sb.toString(), item.title);
            }
        } else {
            setLoading(false);
        }
    }

    /**
     * Sends the user's identity id, the audio id and the album id to createDiy. On success with a
     * non-null background list it shows a toast, puts the list as a String array under
     * extra_background_list, sets RESULT_OK and finishes the activity; otherwise it falls through
     * to onError.
     */
    private void makeDiy(String photoId, String audioId) {
        setLoading(true);
        ApiRequests.createDiy(LoginManager.getInstance().getIdentityId(), audioId, photoId, getActivity(),
                new ApiRequests.Callback<MakeDiyEntry>() {
                    @Override
                    public void onSuccess(MakeDiyEntry result) {
                        // cellClickLocked is cleared in both callbacks, so the grid state is reset
                        // whether the reply succeeds or fails.
                        cellClickLocked = false;
                        setLoading(false);

                        AudioAlbumEntry.Audio audio = result.diy;
                        if (audio != null && audio.BACKGROUNDS != null) {
                            Toast.makeText(getActivity(), "成功选择相册！", Toast.LENGTH_SHORT).show();
                            List<String> backgroundPaths = audio.BACKGROUNDS;

                            Intent data = new Intent();
                            data.putExtra("extra_background_list", backgroundPaths.toArray(new String[backgroundPaths.size()]));
                            getActivity().setResult(Activity.RESULT_OK, data);
                            getActivity().finish();
                        } else {
                            // A reply with no diy item or no backgrounds gets the same failure
                            // toast as an error reply; the empty message is never shown.
                            onError("");
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        cellClickLocked = false;
                        setLoading(false);
                        Toast.makeText(getActivity(), "暂时无法选择该相册，请稍后再试！", Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    /**
     * Result extras are the cover under extra_cover_photo, the '#'-joined paths under
     * extra_play_photo and the title under extra_photo_album_title; the activity finishes right
     * after setResult.
     */
    private void finishWithPhotos(String coverPath, String photosPaths, String albumTitle) {
        setLoading(false);
        Intent data = new Intent();
        data.putExtra("extra_cover_photo", coverPath);
        data.putExtra("extra_play_photo", photosPaths);
        data.putExtra("extra_photo_album_title", albumTitle);
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }
}
