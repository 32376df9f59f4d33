/*
 * Fills a PagedGridFragment with a given array of image URLs. The cell count is the array length,
 * and clicking a cell loads that cell's URL into it. The other hooks give the base class fixed or
 * dimension-based layout numbers and return null for tab subjections and the custom view. The
 * array is set only in newInstance; while it is null the grid has no cells.
 */
package tv.pelbevex.migu.diy;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.widgets.BoxView;

/**
 * diy browse fragment shows the images available for diy in a paged grid
 */

public class DiyBrowseFragment extends PagedGridFragment {

    /**
     * One image URL per grid cell, indexed by the position the base class passes to the cell
     * callbacks.
     */
    private String[] items;

    public static DiyBrowseFragment newInstance(String[] imageUrls) {
        DiyBrowseFragment fragment = new DiyBrowseFragment();
        fragment.items = imageUrls;

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setLoading(false);

        View viewRoot = super.onCreateView(inflater, container, savedInstanceState);
        pageIndexView.setVisibility(View.VISIBLE);
        setTabSubjectionFullShown(false);
        // The pager takes focus at once so D-pad input reaches the grid without a first key press
        // to focus it.
        viewPager.requestFocus();

        return viewRoot;
    }

    @Override
    public int getItemCount(String category) {
        return (items == null) ? 0 : items.length;
    }

    @Override
    public void onCellClicked(BoxView cell, String category, int position) {
        // A null array or a null entry leaves the cell unchanged; a non-null URL is loaded into
        // the clicked cell.
        if(items == null || items[position] == null) return;
        cell.loadImage(items[position]);
    }

    @Override
    public void onCellActivated(BoxView cell, String category, int position) {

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
    public View createCustomView() {
        return null;
    }

    @Override
    public int[] getTabSubjectionPadding() {
        // All four entries are zero, and the collapsed variant returns this same kind of array.
        int []output = new int[4];
        output[0] =
                output[1] =
                        output[2] =
                                output[3] = 0;
        return output;
    }

    @Override
    public int[] getCollapsedTabSubjectionPadding() {
        return getTabSubjectionPadding();
    }

    /**
     * Returns the cell width and height, in that order, read from dimension resources.
     */
    @Override
    protected int[] initTabSubjectionViews() {
        Resources res = host.getResources();
        int cell_width = res.getDimensionPixelSize(R.dimen.diy_browse_cell_width);
        int cell_height = res.getDimensionPixelSize(R.dimen.diy_browse_cell_height);

        return new int[] {
                cell_width,
                cell_height
        };
    }

    /**
     * Returns four offsets: left and top from the browse dimensions, right and bottom from the
     * theme large-mode dimensions.
     */
    @Override
    protected int[] updatePageIndexLayout() {
        Resources res = host.getResources();
        int offsetX = res.getDimensionPixelSize(R.dimen.diy_browse_content_padding_left);
        int offsetY = res.getDimensionPixelSize(R.dimen.diy_browse_content_padding_top);
        int offsetRight = res.getDimensionPixelSize(R.dimen.theme_large_mode_content_padding_right);
        int offsetBottom = res.getDimensionPixelSize(R.dimen.theme_large_mode_content_padding_bottom);

        return new int[] {
                offsetX,
                offsetY,
                offsetRight,
                offsetBottom
        };
    }

    @Override
    public int[] getCollapsedTabContentMargins() {
        return new int[] {
                0, 0, 0, 0
        };
    }

    @Override
    public int[] getCollapsedPageIndexMargins() {
        // These entries are fixed numbers rather than resource dimensions, so they are the same on
        // every screen density.
        Resources res = host.getResources();
        return new int[] {
                0, 0,
                50, 5
        };
    }

    @Override
    public int[] getTabItemSize() {
        return new int[] {
                0, 0
        };
    }

    @Override
    public int[] getCollapsedTabItemSize() {
        return new int[] {
                0, 0
        };
    }
}
