/*
 * Builds a scrollable tag picker and reports which tags the user chose. The fragment is built
 * once, from the tag groups in its arguments. Each group gets a header row (a tab icon and the
 * group name) followed by an eight-column GridView whose height is computed from its row count.
 * Taps from every grid come back to onItemClick, which toggles a tag's selection through the
 * view's tag value and the shared selectedTags list, with at most three selected at a time.
 * getSelectedLabels reads that list. After building, two chained 300 ms posts reveal the list and
 * then tell the host LabelActivity to end its loading state.
 */
package tv.pelbevex.migu.newappui.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.R;
import tv.pelbevex.migu.newappui.activities.LabelActivity;
import tv.pelbevex.migu.newappui.adapter.LabelAdapter;
import tv.pelbevex.migu.newappui.base.TitleBarActivity;
import tv.pelbevex.migu.webservice.entry.AllTagListEntry;

public class LabelFragment extends Fragment implements LabelAdapter.OnItemClickListener{
    /**
     * Reassigned on each pass of the group loop in initViews, so after building it refers only to
     * the last group's adapter.
     */
    private LabelAdapter adapter;

    private AllTagListEntry tagList;

    /**
     * Pixel gap between grid rows, also counted once per row in each grid's computed height.
     */
    private int verticalSpacing;

    /**
     * Pixel width given to every grid's layout params.
     */
    private int gridWidth;

    private int rowHeight;

    /**
     * Pixels subtracted once from each grid's computed height.
     */
    private int extraHeight;

    /**
     * Used for the grid row count and passed to setNumColumns, so the computed grid heights match
     * the rows drawn.
     */
    private int columnCount = 8;

    private ScrollView scrollView;

    private int paddingLeft;

    private int paddingTop;

    /**
     * Selected tag views in the order they were picked. getSelectedLabels keeps this order, and
     * onItemClick caps the list at three.
     */
    private List<View> selectedTags;

    private LinearLayout contentLayout;

    /**
     * Cached so onCreateView builds the views only once; later calls return the same tree with its
     * selections intact.
     */
    private View rootView;


    /**
     * Pixel size applied with COMPLEX_UNIT_PX, so setTextSize does not scale it again.
     */
    private int textSize;

    /**
     * The entry's tags list is kept in the arguments too, so a fragment the system recreates
     * rebuilds tagList from it in onCreate. It must be non-null with a non-null tags list, because
     * initViews reads tagList.tags unchecked.
     */
    public static LabelFragment newInstance(AllTagListEntry entry) {
        LabelFragment fragment = new LabelFragment();
        fragment.tagList = entry;
        Bundle arguments = new Bundle();
        arguments.putSerializable("tags", entry.tags);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh entry holding only the tags list from the arguments replaces the one set in
        // newInstance, so no other field of that entry survives. getArguments is non-null only
        // when the fragment came from newInstance.
        tagList = new AllTagListEntry();
        tagList.tags = (ArrayList<AllTagListEntry.TagList>) getArguments().getSerializable("tags");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.layout_label_fragment, container, false);
            // All sizes are read in pixels from the application resources and must be set before
            // initViews, which uses every one of them.
            textSize = MyApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.label_scrollview_text_s);
            paddingLeft = MyApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.label_scrollview_padding_l);
            paddingTop = MyApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.label_scrollview_padding_t);
            verticalSpacing = MyApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.label_scrollview_padding_s);
            gridWidth  = MyApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.Label_w);
            rowHeight = MyApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.Label_s);
            extraHeight = MyApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.Label_ten);

            initViews();
            initSelectedTags();
        }
        return rootView;
    }

    /**
     * Joins the selected texts with '#' and adds none after the last: "Rock" and "Jazz" give
     * "Rock#Jazz", and no selection gives "". Call it only after onCreateView has run, since
     * selectedTags is created there.
     */
    public String getSelectedLabels() {
        String name = "";
        for(int i = 0;i < selectedTags.size();i ++) {
            if(i < selectedTags.size() -1 ) {
                name += (((TextView)selectedTags.get(i)).getText().toString() + "#");
            } else {
                name += (((TextView)selectedTags.get(i)).getText().toString());
            }

        }

        return name;
    }

    public void initViews() {
        contentLayout= new LinearLayout(getActivity());
        contentLayout.setOrientation(LinearLayout.VERTICAL);


        scrollView = ((ScrollView)rootView.findViewById(R.id.label_scrollview));
        for(int i = 0;i < tagList.tags.size();i ++) {
            LinearLayout parentLayout = new LinearLayout(getActivity());

            TextView textView = new TextView(getActivity());
            textView.setTextColor(Color.parseColor("#e9e9e9"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
            textView.setText(tagList.tags.get(i).tagName);

            TextView tab = new TextView(getActivity());

            // Left and top padding move the group name off the tab icon added just before it.
            textView.setPadding(paddingLeft, paddingTop, 0, 0);
            tab.setBackgroundResource(R.drawable.tab_icon);
            parentLayout.addView(tab);
            parentLayout.addView(textView);

            ArrayList<AllTagListEntry.Tag> first8Entity = tagList.tags.get(i).tags;
            adapter = new LabelAdapter(getActivity(),first8Entity,i);

            GridView gridView = new GridView(getActivity());
            // Every group's adapter reports to this fragment, so the three-tag cap counts
            // selections across all groups.
            adapter.setOnItemClickListener(this);


            gridView.setNumColumns(columnCount);
            gridView.setVerticalSpacing(verticalSpacing);
            int paddingBottom = 0;



            // Row count is the ceiling of tags / columnCount: 16 tags give 2 rows, 10 tags give 10
            // / 8 + 1 = 2, and 0 tags give 0.
            if(tagList.tags.get(i).tags.size() % columnCount == 0) {
                paddingBottom = (tagList.tags.get(i).tags.size() / columnCount);
            } else {
                paddingBottom = tagList.tags.get(i).tags.size() / columnCount + 1;
            }

            int height = (gridWidth);
            // Height = rows × (rowHeight + verticalSpacing) − extraHeight; for 2 rows that is
            // 2·rowHeight + 2·verticalSpacing − extraHeight.
            int dHeight = (rowHeight * paddingBottom) + (verticalSpacing * (paddingBottom)) - extraHeight;

            gridView.setLayoutParams(new LinearLayout.LayoutParams(height , dHeight));
            // The grid takes focus itself only when none of its items will, so D-pad focus lands
            // on the tag items.
            gridView.setDescendantFocusability(android.widget.GridView.FOCUS_AFTER_DESCENDANTS);
            gridView.setAdapter(adapter);
            contentLayout.addView(parentLayout);
            contentLayout.addView(gridView);

        }
        // A ScrollView holds a single direct child, so all headers and grids go into contentLayout
        // first.
        scrollView.addView(contentLayout);

        //post a task to queue
        TitleBarActivity.postToMainDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 300 ms after initViews; the nested post below runs 300 ms after that, about
                // 600 ms in all.
                scrollView.fullScroll(0);
                scrollView.setVisibility(View.VISIBLE);

                TitleBarActivity.postToMainDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may be detached before the second post runs; otherwise the
                        // host is cast to LabelActivity, so it must be one.
                        if (getActivity() == null) {
                            return;
                        }
                        ((LabelActivity) getActivity()).setLoading(false);
                        ((LabelActivity) getActivity()).getContentView().setVisibility(View.VISIBLE);
                        ((LabelActivity) getActivity()).removeLabelView();
                    }
                }, 300);
            }
        }, 300);



    }

    /**
     * Replaces the list only; views already tagged as selected keep their tag value and
     * background.
     */
    public void initSelectedTags() {
        selectedTags = new ArrayList<View>();	//最多选3个
    }

    /**
     * A view's tag is null when never tapped, 1 when selected and 0 when deselected. At three
     * selections, a tap is refused only if the view is not already selected, so deselecting still
     * works. For example, with three picked, a fourth tag shows the toast, while tapping a picked
     * one unselects it.
     */
    @Override
    public void onItemClick(int position, View view) {
        if(selectedTags.size() > 2 &&
                (view.getTag() == null || (Integer)view.getTag() != 1)) {
            Toast.makeText(getActivity(), "最多选择3个标签", Toast.LENGTH_SHORT).show();

        } else {
            if(view.getTag() == null) {
                view.setTag(1);
                selectedTags.add(view);
                view.setBackgroundResource(R.drawable.label_back_select);
                ((TextView) view).setTextColor(Color.parseColor("#e9e9e9"));
            } else {
                if((Integer)view.getTag() == 0) {
                    view.setTag(1);
                    selectedTags.add(view);
                    view.setBackgroundResource(R.drawable.label_back_select);
                    ((TextView) view).setTextColor(Color.parseColor("#e9e9e9"));
                } else {
                    // Deselection restores the unselected background and dimmer text and drops the
                    // view from the list.
                    view.setTag(0);
                    selectedTags.remove(view);
                    view.setBackgroundResource(R.drawable.label_back);
                    ((TextView)view).setTextColor(Color.parseColor("#a2a2a2"));
                }
            }

        }
    }
}
