/*
 * Fills a paged grid with marketing items grouped into themes, taken from a MarketingThemesEntry
 * given to newInstance. Each non-null theme becomes a tab through getTabSubjections, and the grid
 * callbacks look items up by theme ID and cell index through findTheme and findItem. Clicking a
 * cell binds its picture and a two-line caption, while activating it opens BrowserActivity on the
 * item's web address. The remaining overrides supply a fixed one-by-three grid and dimension
 * resources for tabs and cells.
 */
package tv.pelbevex.migu.diy;

import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.activities.BrowserActivity;
import tv.pelbevex.migu.webservice.entry.MarketingThemesEntry;
import tv.pelbevex.migu.widgets.BoxView;

public class MarketingFragment extends PagedGridFragment {

    private String mTitle;
    private MarketingThemesEntry mThemes;

    /**
     * Maps a tab's display name to a theme name, keeping insertion order; getThemeName gives null
     * for any name outside these two entries.
     */
    private final LinkedHashMap<String, String> mTypeMap = new LinkedHashMap<String, String>() {
        {
            put("最新活动", "newest_event");
            put("演出活动", "show_event");
        }
    };

    @Override
    public String getThemeName(String typeName) {
        return mTypeMap.get(typeName);
    }

    public static MarketingFragment newInstance(MarketingThemesEntry themes, String title) {
        // The themes and title go straight onto fields rather than into an arguments Bundle, so
        // they exist only on this instance.
        MarketingFragment fragment = new MarketingFragment();
        fragment.mThemes = themes;
        fragment.mTitle = title;
        return fragment;
    }

    @Override
    public int getItemCount(String themeId) {
        int result = 0;
        // A theme that is missing or has no data list counts as zero items.
        MarketingThemesEntry.MarketingTheme theme = findTheme(themeId);
        if (theme != null && theme.datas != null) {
            result = theme.datas.size();
        }
        return result;
    }

    /**
     * Linear scan that returns the first non-null theme whose ID equals themeId; TextUtils.equals
     * treats two nulls as equal, so a null themeId matches a theme whose ID is null.
     */
    private MarketingThemesEntry.MarketingTheme findTheme(String themeId) {
        MarketingThemesEntry.MarketingTheme result = null;
        if (mThemes != null && mThemes.themes != null) {
            for (MarketingThemesEntry.MarketingTheme theme : mThemes.themes) {
                if (theme != null && TextUtils.equals(themeId, theme.ID)) {
                    result = theme;
                    break;
                }
            }
        }
        return result;
    }

    private MarketingThemesEntry.MarketingItem findItem(String themeId, int index) {
        MarketingThemesEntry.MarketingItem result = null;
        MarketingThemesEntry.MarketingTheme theme = findTheme(themeId);
        // An index at or past the end of the data list gives null instead of an item.
        if (theme != null && theme.datas != null && index < theme.datas.size()) {
            result = theme.datas.get(index);
        }
        return result;
    }

    @Override
    public void onCellClicked(BoxView view, String themeId, int index) {
        MarketingThemesEntry.MarketingItem item = findItem(themeId, index);
        if (item != null) {
            if (item.PICTURE_URL != null) {
                view.loadImage(item.PICTURE_URL);
            }
            view.getTextView().setVisibility(View.VISIBLE);
            if (item.MARKET_DATE != null) {
                // Only the text before the first space of MARKET_DATE is shown; a value with no
                // space is kept whole.
                String date = item.MARKET_DATE.split(" ")[0];
                // The caption is name and date on two lines, so the text view is made taller and
                // multi-line, with 24 px text and 10 px vertical padding; without a date none of
                // this runs and no text is set here.
                view.getTextView().getLayoutParams().height = host.getResources().getDimensionPixelSize(R.dimen.fragment_marketing_normal_mode_description_height);
                view.getTextView().setSingleLine(false);
                view.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
                view.getTextView().setPadding(0, 10, 0, 10);
                view.getTextView().setText(item.NAME + "\n" + date);
            }

        }
    }

    @Override
    public void onCellActivated(BoxView view, String themeId, int index) {
        MarketingThemesEntry.MarketingItem item = findItem(themeId, index);
        if (item != null) {
            Intent intent = new Intent(getActivity(), BrowserActivity.class);
            // The item's WEB value travels under the key event_web_url.
            intent.putExtra("event_web_url", item.WEB);

            startActivity(intent);
        }
    }

    @Override
    public ArrayList<TabSubjectionFragment.TabInfo> getTabSubjections() {
        // Returns null when no themes are loaded, otherwise one TabInfo per non-null theme in list
        // order, which may be an empty list.
        ArrayList<TabSubjectionFragment.TabInfo> result = null;
        if (mThemes != null && mThemes.themes != null) {
            result = new ArrayList<TabSubjectionFragment.TabInfo>();
            for (MarketingThemesEntry.MarketingTheme theme : mThemes.themes) {
                if (theme != null) {
                    TabSubjectionFragment.TabInfo subjection = new TabSubjectionFragment.TabInfo();
                    subjection.themeId = theme.ID;
                    subjection.themeName = theme.NAME;
                    result.add(subjection);
                }
            }
        }
        return result;
    }

    @Override
    public int getRowCount() {
        // The grid is declared as one row by three columns together with getColumnCount2.
        return 1;
    }

    @Override
    public int getColumnCount2() {
        return 3;
    }

    @Override
    public String getDefaultThemeId() {
        // The title given to newInstance is returned as the default theme ID, so it is what
        // findTheme compares against theme IDs for that tab.
        return mTitle;
    }

    @Override
    protected int getDefaultImageResId() {
        return R.drawable.default_diy;
    }

    @Override
    public View createCustomView() {
        return null;
    }

    @Override
    public int[] getTabItemSize() {
        // Width then height of a tab item in normal mode; getCollapsedTabItemSize returns the
        // large-mode pair in the same order.
        Resources resources = host.getResources();
        return new int[]{
                resources.getDimensionPixelSize(R.dimen.setting_menu_tab_sub_width_normal),
                resources.getDimensionPixelSize(R.dimen.theme_normal_mode_tab_sub_item_height)

        };
    }

    @Override
    public int[] getCollapsedTabItemSize() {
        Resources resources = host.getResources();
        return new int[]{
                resources.getDimensionPixelSize(R.dimen.setting_menu_tab_sub_width_large_mode),
                resources.getDimensionPixelSize(R.dimen.theme_large_mode_tab_sub_item_height)

        };
    }

    @Override
    protected int[] initTabSubjectionViews() {
        // Cell width then height, taken from the marketing cell dimensions.
        Resources res = host.getResources();
        return new int[]{
                res.getDimensionPixelSize(R.dimen.fragment_marketing_cell_width),
                res.getDimensionPixelSize(R.dimen.fragment_marketing_cell_height)
        };
    }
}
