/*
 * Shows tag lists as tabs of a 5 by 5 grid of tag cells and lets the user pick up to five tags
 * across all tabs. selectedIds and selectedNames are parallel lists that onCellActivated changes
 * together. Each pick also adds a chip to a row at the bottom of the screen, and that chip is
 * found again by the id stored as its view tag. returnTagsResult joins the picked names with '#'
 * and sets them as the activity result under extra_tags_string; it does not finish the activity.
 */
package tv.pelbevex.migu.diy;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.webservice.entry.AllTagListEntry;
import tv.pelbevex.migu.widgets.BoxView;

public class SelectTagsFragment extends PagedGridFragment {

    private final static String tag = SelectTagsFragment.class.getSimpleName();

    /**
     * Each TagList becomes one tab whose theme id is its tagID; must be non-null before
     * getTabSubjections runs.
     */
    private List<AllTagListEntry.TagList> tagLists;

    /**
     * Holds picked ids across all tabs; onCellClicked redraws a cell's selected state from this
     * list, so a cell bound again shows its earlier choice.
     */
    private List<String> selectedIds = new ArrayList<String>();
    /**
     * Kept in step with selectedIds, with the same order and added and removed together; this is
     * what returnTagsResult joins.
     */
    private List<String> selectedNames = new ArrayList<String>();

    /**
     * The first child is the fixed hint label; each later child is one selected tag.
     */
    private LinearLayout tagContainer;

    public static SelectTagsFragment newInstance(List<AllTagListEntry.TagList> tagLists) {
        SelectTagsFragment fragment = new SelectTagsFragment();
        fragment.tagLists = tagLists;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // The data arrives through newInstance, so loading is switched off at once.
        setLoading(false);

        TextView tipView = new TextView(getActivity());
        // -1 in addRule is RelativeLayout.TRUE; the tip sits centered at the bottom, 20 pixels up.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        layoutParams.bottomMargin = 20;
        this.rootView.addView(tipView, layoutParams);
        tipView.setText(getResources().getString(R.string.select_tags_tip));
        tipView.setTextColor(getResources().getColor(android.R.color.darker_gray));
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18);

        // The chip row sits 65 pixels from the bottom, above the tip, and 50 from the left; it
        // goes into the inherited rootView, not tabContent.
        tagContainer = new LinearLayout(this.getActivity());
        RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        containerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        containerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        containerLayoutParams.bottomMargin = 65;
        containerLayoutParams.leftMargin = 50;

        this.rootView.addView(tagContainer, containerLayoutParams);


        TextView tagsHint = new TextView(getActivity());
        LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        hintParams.gravity = Gravity.CENTER_VERTICAL;

        tagContainer.addView(tagsHint, hintParams);
        tagsHint.setGravity(Gravity.CENTER);
        tagsHint.setText("已选标签：");
        tagsHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20);
        tagsHint.setTextColor(this.getResources().getColor(android.R.color.darker_gray));

        return rootView;
    }

    /**
     * Appends a chip with the selected background and white text (-1 is opaque white); the id
     * stored with setTag is what removeSelectedTag matches on.
     */
    private void addSelectedTag(String name, String id) {
        TextView tag = new TextView(this.getActivity());

        LinearLayout.LayoutParams tagLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tagLayoutParams.leftMargin = 28;
        tagLayoutParams.gravity = Gravity.CENTER;
        tagContainer.addView(tag, tagLayoutParams);

        tag.setGravity(Gravity.CENTER);
        tag.setText(name);
        tag.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20);
        tag.setBackgroundResource(R.drawable.bg_tag_selected);
        tag.setTextColor(-1);

        tag.setTag(id);
    }

    /**
     * Matches children by view tag; the hint label carries no tag, so it never matches a non-null
     * id.
     */
    private void removeSelectedTag(String id) {
        int childCount = tagContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = tagContainer.getChildAt(i);
            if (child == null) continue;
            String tag = (String) child.getTag();
            if (TextUtils.equals(tag, id)) {
                tagContainer.removeViewAt(i);
            }
        }
    }

    /**
     * Names "rock","pop" give "rock#pop"; with nothing picked the string is empty and is still set
     * with RESULT_OK.
     */
    public void returnTagsResult() {
        StringBuilder builder = new StringBuilder();
        for (String name : selectedNames) {
            builder.append(name + "#");
        }
        if (builder.length() != 0) {
            builder.deleteCharAt(builder.length() - 1);//删除最后一个#
        }
        Log.d(tag, "return tags string:" + builder.toString());
        final Intent data = new Intent();
        data.putExtra("extra_tags_string", builder.toString());
        getActivity().setResult(Activity.RESULT_OK, data);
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
        // One tab per list, in tagLists order; tagLists and its entries must be non-null here.
        for (AllTagListEntry.TagList tagList : tagLists) {
            TabSubjectionFragment.TabInfo tabInfo = new TabSubjectionFragment.TabInfo();
            tabInfo.themeName = tagList.tagName;
            tabInfo.themeId = tagList.tagID;
            result.add(tabInfo);
        }
        return result;
    }

    /**
     * Linear search by tagID that skips null entries; null when no list matches.
     */
    private AllTagListEntry.TagList findTagList(String tagListId) {
        for (AllTagListEntry.TagList tagList : tagLists) {
            if (tagList == null) continue;
            if (TextUtils.equals(tagListId, tagList.tagID)) {
                return tagList;
            }
        }

        return null;
    }

    @Override
    public int getItemCount(String tagListId) {
        // Zero for an unknown id or for a list with no tags.
        AllTagListEntry.TagList tagList = findTagList(tagListId);
        if (tagList == null || tagList.tags == null) return 0;
        return tagList.tags.size();
    }

    @Override
    public void onCellClicked(BoxView cell, String tagListId, int i) {
        // Binds a cell: the selected flag and background image come from selectedIds, the cell's
        // own text is hidden, and a new centered label is added inside PanelBoxContent.
        AllTagListEntry.TagList tagList = findTagList(tagListId);
        if (tagList != null && tagList.tags != null && tagList.tags.get(i) != null) {

            AllTagListEntry.Tag tag = tagList.tags.get(i);

            cell.setSelected(selectedIds.contains(tag.tagID));

            cell.setBackgroundResource(0);
            cell.getTextView().setVisibility(View.GONE);

            cell.getImageView().setImageResource(selectedIds.contains(tag.tagID) ?
                    R.drawable.bg_tag_selected : R.color.transparent);

            final RelativeLayout panelBoxContent = (RelativeLayout) cell.findViewById(R.id.PanelBoxContent);
            final TextView textView = new TextView(this.getActivity());

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

            textView.setText(tag.tagName);
            textView.setTextColor(-1);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20);
            textView.setGravity(Gravity.CENTER);
            textView.setFocusable(false);
            // The view id is the tag id parsed as an int, so tagID must be a decimal integer
            // string, or parseInt throws NumberFormatException.
            textView.setId(Integer.parseInt(tag.tagID));

            panelBoxContent.addView(textView, layoutParams);
        }
    }

    @Override
    protected void onCellActivated(BoxView cell, String tagListId, int i) {
        AllTagListEntry.TagList tagList = findTagList(tagListId);
        if (tagList != null && tagList.tags != null && tagList.tags.get(i) != null) {
            AllTagListEntry.Tag tag = tagList.tags.get(i);
            // The cell's selected flag, not the lists, decides whether this is a removal or an
            // addition.
            boolean selected = cell.isSelected();
            if (selected) {
                // List.remove(Object) drops the first equal entry in each list, keeping both lists
                // the same length.
                selectedIds.remove(tag.tagID);
                selectedNames.remove(tag.tagName);
                removeSelectedTag(tag.tagID);
                cell.setSelected(!selected);
            } else {
                // The limit applies only to additions: with five picked, a sixth shows a toast and
                // nothing changes, while removals still work.
                if (selectedIds.size() == 5) {
                    Toast.makeText(this.getActivity(), "最多只能选取5个标签！", Toast.LENGTH_SHORT).show();
                    return;
                }

                selectedIds.add(tag.tagID);
                selectedNames.add(tag.tagName);
                addSelectedTag(tag.tagName, tag.tagID);
                cell.getImageView().setImageResource(R.drawable.bg_tag_selected);

                cell.setSelected(!selected);
            }
            // Cleared after a toggle in either direction.
            cellClickLocked = false;
        }
    }

    @Override
    protected int getDefaultImageResId() {
        return R.color.transparent;
    }

    @Override
    protected boolean isCollapsible() {
        return false;
    }

    @Override
    protected boolean canReuseCells() {
        return false;
    }

    @Override
    public int getRowCount() {
        // Together with getColumnCount2, which also returns 5, this gives a 5 by 5 layout.
        return 5;
    }

    @Override
    public int getColumnCount2() {
        return 5;
    }

    @Override
    protected int[] getCellSpacing() {
        // Horizontal then vertical spacing between cells.
        int[] r = new int[2];
        Resources resources = this.host.getResources();
        r[0] = resources.getDimensionPixelSize(R.dimen.select_tags_cell_horizontal_spacing);
        r[1] = resources.getDimensionPixelSize(R.dimen.select_tags_cell_vertical_spacing);
        return r;
    }

    @Override
    protected int[] initTabSubjectionViews() {
        Resources resources = this.host.getResources();
        return new int[]{
                resources.getDimensionPixelSize(R.dimen.fragment_select_tags_cell_width),
                resources.getDimensionPixelSize(R.dimen.fragment_select_tags_cell_height)
        };
    }

    @Override
    public int[] getTabSubjectionContainerMargins() {
        // Only top and bottom are set, from the theme top padding and a tags-specific bottom
        // margin.
        final int[] rs = new int[4];
        rs[0] = 0;
        rs[1] = getResources().getDimensionPixelSize(R.dimen.theme_normal_mode_tab_sub_padding_top);
        rs[2] = 0;
        rs[3] = getResources().getDimensionPixelSize(R.dimen.select_tags_normal_mode_tag_sub_margin_bottom);
        return rs;
    }

    @Override
    public int[] getTabSubjectionPadding() {
        int[] r = new int[4];
        r[0] = getResources().getDimensionPixelSize(R.dimen.theme_normal_mode_tab_sub_padding_left);
        r[1] = 0;
        r[2] = 0;
        r[3] = 0;
        return r;
    }

    @Override
    public int[] getCollapsedTabSubjectionPadding() {
        int r[] = new int[4];
        // Same shape as getTabSubjectionPadding, but the left value comes from the large-mode
        // dimension.
        r[0] = getResources().getDimensionPixelSize(R.dimen.theme_large_mode_tab_sub_padding_left);
        r[1] = 0;
        r[2] = 0;
        r[3] = 0;
        return r;
    }

    @Override
    public int[] getTabItemSize() {
        // Tab items use a tags-specific width and the theme's normal item height.
        int[] r = new int[2];
        r[0] = getResources().getDimensionPixelSize(R.dimen.select_tags_tab_subjection_width);
        r[1] = getResources().getDimensionPixelSize(R.dimen.theme_normal_mode_tab_sub_item_height);
        return r;
    }
}
