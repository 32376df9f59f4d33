/*
 * Shows a vertical list of quality choices in a popup placed above an anchor view.
 * createContentView keeps the row container and activity; populate then builds one focusable
 * TextView per Urllist and tags the row with its entry. A row that gains focus turns black on
 * white, and one that loses focus goes back to white on clear. A click hands the tagged entry to
 * the QualityListener, records its index and closes the popup, and selectedIndex lets
 * requestSelectedFocus return focus to the last chosen row.
 */
package tv.pelbevex.migu.newappui.views;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.R;
import tv.pelbevex.migu.playback.popup.AnchoredPopupWindow;
import tv.pelbevex.migu.webservice.entry.MvGetReaUrl;

public class QualityPopupWindow extends AnchoredPopupWindow implements View.OnClickListener, View.OnFocusChangeListener {
    private LinearLayout container;
    /**
     * Read from app resources once per instance; itemWidth is also the popup width and the basis
     * for centering it.
     */
    private int itemWidth = MyApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.popwindow_re_w);
    private int textSize = MyApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.popwindow_text_s);
    private int smallPadding = MyApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.popwindow_btn_15);
    private int largePadding = MyApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.popwindow_btn_30);
    private TextView itemView;
    Activity activity;
    /**
     * Row to focus in requestSelectedFocus; populate resets it to 0 and a click sets it from the
     * row's Urllist index.
     */
    int selectedIndex;
    private QualityListener qualityListener;
    private FocusGainListener focusGainListener ;

    public void setQualityListener(QualityListener qualityListener) {
        this.qualityListener = qualityListener;
    }

    public void setFocusGainListener(FocusGainListener focusGainListener) {
        this.focusGainListener = focusGainListener;
    }

    public QualityPopupWindow(Activity context) {
        super(context);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Rebuilds all rows from data.data and resets selectedIndex to 0. Each Urllist gets its list
     * position written into i, and onClick reads it back. An empty list leaves no rows, and
     * showAboveAnchor cannot measure an empty list.
     */
    public void populate(MvGetReaUrl data) {
        selectedIndex = 0;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Old rows go first, so repeated calls replace the list rather than add to it.
        container.removeAllViews();
        for (int i = 0; i < data.data.size(); i++) {
            data.data.get(i).i = i;
            itemView = new TextView(activity);
            itemView.setBackgroundResource(0);
            itemView.setTag(data.data.get(i));
            itemView.setText(data.data.get(i).name);
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            itemView.setGravity(Gravity.CENTER);
            // With three entries, row 0 gets a large top and small bottom, row 1 small both, and
            // row 2 small top and large bottom; a single entry takes only this branch.
            if (i == 0) {
                itemView.setPadding(0, largePadding, 0, smallPadding);
            } else if (i == data.data.size() - 1) {
                itemView.setPadding(0, smallPadding, 0, largePadding);
            } else {
                itemView.setPadding(0, smallPadding, 0, smallPadding);
            }
            itemView.setLayoutParams(params);
            itemView.setFocusable(true);
            itemView.setTypeface(MyApplication.getInstance().getCustomFont());
            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);
            container.addView(itemView);


        }
        setWidth(itemWidth);
    }


    @Override
    public View createContentView(Activity context) {
        // container and activity are set only here, and populate, requestSelectedFocus and
        // showAboveAnchor all use them.
        View contentView = LayoutInflater.from(context).inflate(R.layout.select_quality_mv_layout, null);
        container = (LinearLayout) contentView.findViewById(R.id.liner_mv_pop);
        activity = context;

        return contentView;
    }

    @Override
    public void onClick(View v) {
        // Without a QualityListener the row is not highlighted and selectedIndex is kept, but the
        // popup still closes.
        if (qualityListener != null) {
            ((TextView) v).setTextColor(0xFF000000);
            v.setBackgroundColor(Color.parseColor("#FFFFFF"));
            MvGetReaUrl.Urllist list = (MvGetReaUrl.Urllist) (v).getTag();
            qualityListener.onQualitySelected((MvGetReaUrl.Urllist) (v).getTag());
            selectedIndex = list.i;
        }
        dismiss();
    }

    public void requestSelectedFocus() {
        View child = container.getChildAt(selectedIndex);
        child.requestFocus();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            focusGainListener.onFocusGained();
            ((TextView) v).setTextColor(0xFF000000);
            v.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else {
            ((TextView) v).setTextColor(0xFFFFFFFF);
            v.setBackgroundColor(0);
        }
    }

    @Override
    public void showAboveAnchor(View anchor, int vertPos) {
        if (anchor != null) {
            // UNSPECIFIED specs let the rows report their natural height; rows of 60 px, 4 rows
            // and a 20 px dimension give 20 + 2 + 240 = 262.
            getContentView().measure(0, 0);
            int height = container.getChildAt(0).getMeasuredHeight();
            int count = container.getChildCount();
            height = (int) activity.getResources().getDimension(R.dimen.popwindow_mv_b) + 2 + height * count;
            setHeight(height);
            // The y offset lifts the popup from below the anchor to above it, and the x offset
            // centers it; an anchor of 200 px and itemWidth of 120 px give 100 - 60 = 40.
            showAsDropDown(anchor, anchor.getWidth() / 2 - itemWidth / 2, -height - anchor.getHeight());
        }
    }

    public interface QualityListener {
        public void onQualitySelected(MvGetReaUrl.Urllist qualitySelected);
    }
    public interface FocusGainListener {
        public void onFocusGained();
    }
}
