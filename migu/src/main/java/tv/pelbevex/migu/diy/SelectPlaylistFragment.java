/*
 * Lets the user pick one of their own playlists to add a given song to. The playlist list and the
 * song are stored both in fields and in the arguments Bundle. onCreate reloads them from the
 * arguments and drops playlists whose createType is "1" or "2", leaving the list that the single
 * tab's grid reads by index. Activating a cell sends an add request, and on success shows a dialog
 * and finishes the activity.
 */
package tv.pelbevex.migu.diy;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.util.AppUtils2;
import tv.pelbevex.migu.webservice.ApiRequests;
import tv.pelbevex.migu.webservice.entry.AudioAlbumEntry;
import tv.pelbevex.migu.webservice.entry.BaseEntry;
import tv.pelbevex.migu.webservice.entry.PlayListEntry;
import tv.pelbevex.migu.widgets.BoxView;

public class SelectPlaylistFragment extends PagedGridFragment {
    private final static String tag = SelectPlaylistFragment.class.getSimpleName();

    /**
     * Filtered in onCreate; after that, grid indexes are positions in this filtered list.
     */
    private List<PlayListEntry.PlayList> playlists;
    /**
     * The song whose SONG_ID, SONG_NAME and SINGER_NAME are sent with the add request.
     */
    private AudioAlbumEntry.Audio song;


    public static SelectPlaylistFragment newInstance(List<PlayListEntry.PlayList> playlists, AudioAlbumEntry.Audio song) {
        final SelectPlaylistFragment fragment = new SelectPlaylistFragment();
        fragment.playlists = playlists;
        fragment.song = song;
        // Kept in the arguments too, so a fragment the system recreates reads them back in onCreate.
        Bundle arguments = new Bundle();
        // The cast throws ClassCastException unless the list passed in implements Serializable, as
        // ArrayList does.
        arguments.putSerializable("playlists", (Serializable) playlists);
        arguments.putSerializable("song", song);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the arguments that newInstance sets; these values replace the ones newInstance put
        // in the fields.
        playlists = (List<PlayListEntry.PlayList>) getArguments().getSerializable("playlists");
        song = (AudioAlbumEntry.Audio) getArguments().getSerializable("song");
        //remove playlists whose createType is "1" or "2"
        for (int i = 0; i < playlists.size(); ) {
            PlayListEntry.PlayList playList = playlists.get(i);
            if (TextUtils.equals("1", playList.createType) || TextUtils.equals("2", playList.createType)) {
                playlists.remove(i);
                continue;
            }
            i++;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // Same top-right tip as the album screen, with a raw pixel text size of 24.
        TextView tipView = new TextView(getActivity());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.fragment_select_playlist_tip_margin_right);
        layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.fragment_select_playlist_tip_margin_top);
        layoutParams.gravity = Gravity.RIGHT;
        tipView.setText("提示：按“OK”键选择歌单");
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
        tipView.setTextColor(Color.WHITE);

        tabContent.addView(tipView, layoutParams);
        return rootView;
    }

    @Override
    public int getItemCount(String themeId) {
        return playlists.size();
    }

    @Override
    public void onCellClicked(BoxView cell, String themeId, int clickedIndex) {
        // Shows the playlist name, and its cover only when one is set.
        PlayListEntry.PlayList playlist = playlists.get(clickedIndex);
        if (playlist != null) {
            cell.getTextView().setVisibility(View.VISIBLE);
            cell.getTextView().setText(playlist.name);
            if (playlist.coverPhoto != null) {
                cell.loadImage(playlist.coverPhoto);
            }
        }
    }

    @Override
    public void onCellActivated(BoxView cell, String themeId, int clickedIndex) {
        // Loading stays on until one of the request callbacks switches it off.
        this.setLoading(true);
        PlayListEntry.PlayList playlist = playlists.get(clickedIndex);
        if (playlist != null && song != null) {
            Log.d(tag, "SONG_NAME:" + song.SONG_NAME + ";SINGER_NAME: " + song.SINGER_NAME + ";songID: " + song.SONG_ID + ";playListID: " + playlist.playListID);
            // The callbacks run after the reply arrives; once the fragment is detached,
            // getActivity() returns null, which is what the isAdded() checks guard against.
            ApiRequests.addSongToPlaylist(playlist.playListID, song.SONG_ID, song.SONG_NAME, song.SINGER_NAME, this.getActivity(), new ApiRequests.Callback<BaseEntry>() {
                @Override
                public void onSuccess(BaseEntry result) {
                    // Both callbacks return without touching the UI when isAdded() is false.
                    if (!isAdded()) {
                        return;
                    }
                    setLoading(false);
                    AppUtils2.showDialog(getActivity(), "成功添加歌曲！", false);
                    // Success leaves the screen without calling setResult.
                    getActivity().finish();
                }

                @Override
                public void onError(String errorMsg) {
                    if (!isAdded()) {
                        return;
                    }
                    setLoading(false);
                    // On failure the screen stays open, so another playlist can be chosen.
                    AppUtils2.showDialog(getActivity(), "添加失败，请稍后再试！", true);
                }
            });
        }
    }

    @Override
    protected boolean isCollapsible() {
        return false;
    }

    @Override
    protected int[] initTabSubjectionViews() {
        return new int[]{
                getResources().getDimensionPixelSize(R.dimen.fragment_select_album_cell_width),
                getResources().getDimensionPixelSize(R.dimen.fragment_select_album_cell_height)
        };
    }

    @Override
    public int[] getTabItemSize() {
        int[] r = new int[2];
        r[0] = host.getResources().getDimensionPixelSize(R.dimen.setting_menu_tab_sub_width_normal);
        r[1] = host.getResources().getDimensionPixelSize(R.dimen.theme_normal_mode_tab_sub_item_height);
        return r;
    }

    @Override
    public int[] getTabContentMargins() {
        int[] margins = new int[4];
        // -20 in the first slot is the only nonzero value; the album screen uses all zeros here.
        margins[0] = -20;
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
    public int[] getPageIndexMargins() {
        // Right comes from a theme dimension; bottom is a fixed 120 pixels rather than a resource.
        int[] margins = new int[4];
        Resources resources = host.getResources();
        margins[0] = 0;
        margins[1] = 0;
        margins[2] = resources.getDimensionPixelSize(R.dimen.theme_page_index_normal_mode_margin_right);
        margins[3] = 120;
        return margins;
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
        // One fixed tab; its id is not read by getItemCount or the cell methods.
        ArrayList<TabSubjectionFragment.TabInfo> result = new ArrayList<TabSubjectionFragment.TabInfo>();
        TabSubjectionFragment.TabInfo tabInfo = new TabSubjectionFragment.TabInfo();
        tabInfo.themeId = "theme_id_user_playlist";
        tabInfo.themeName = "我的歌单";
        result.add(tabInfo);
        return result;
    }
}
