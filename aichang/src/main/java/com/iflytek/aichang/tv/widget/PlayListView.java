/*
 * A panel that inflates a layout holding a custom list, an empty-state label and a "more" hint,
 * and forwards the list's events to a PlayListAdapter. Selection and clicks pass the list's
 * current mode flag, which the left and right keys flip, to the adapter. Showing the panel through
 * toggle adds an observer to the shared AppDataManager, and hide deletes it, so the two calls must
 * stay paired.
 */
package com.iflytek.aichang.tv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.iflytek.aichang.tv.IdRes;
import com.iflytek.aichang.tv.LayoutRes;
import com.iflytek.aichang.tv.adapter.PlayListAdapter;
import com.iflytek.aichang.tv.componet.AppDataManager;
import com.iflytek.log.AppLogger;

import java.util.Observer;

public class PlayListView
        extends FrameLayout
        implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
    PlayListAdapter adapter;
    MyListView listView;
    View emptyView;
    /**
     * Created once per view, so the same instance is added on show and deleted on hide.
     */
    Observer observer=new PlayListObserver(this);
    private Context context;
    
    public PlayListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflated without a parent and then added, so the layout's views are children of this
        // frame before initViews looks them up.
        addView(View.inflate(context, LayoutRes.layout_frame_play_list, null));
        initViews(context);
    }
    
    private void initViews(Context context) {
        listView = (MyListView) findViewById(IdRes.lv_play_list);
        emptyView = findViewById(IdRes.tv_empty);
        adapter = new PlayListAdapter(context);
        listView.setOnItemClickListener(this);
        listView.setOnItemSelectedListener(this);
        listView.setOnScrollListener(this);
        listView.setOnChangeModeListener(new PlayListModeListener(this));
        listView.setAdapter(adapter);
    }
    
    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }
    
    public void toggle() {
        if (getVisibility() == View.VISIBLE) {
            hide();
            return;
        }
        // The adapter is refreshed before isEmpty is checked, so the empty label matches current
        // data. Focus is then forced onto the list, even in touch mode.
        setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
        listView.requestFocus();
        listView.setFocusableInTouchMode(true);
        listView.requestFocusFromTouch();
        
        AppDataManager.getInstance().addObserver(observer);
    }
    
    public void hide() {
        AppLogger.getInstance().log("MyListView deleteObserver-");
        AppDataManager.getInstance().deleteObserver(observer);
        setVisibility(View.GONE);
    }
    
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        adapter.selectItem(position, listView.isSetTop());
    }
    
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The hint shows only when the list holds more rows than fit and the last row is not yet
        // visible. Example: 10 rows, 6 visible, last visible position 5, so it is shown.
        if ((totalItemCount > visibleItemCount) && (listView.getLastVisiblePosition() < totalItemCount - 1)) {
            findViewById(IdRes.tv_more).setVisibility(View.VISIBLE);
        } else {
            findViewById(IdRes.tv_more).setVisibility(View.INVISIBLE);
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listView.isSetTop()) {
            adapter.clickItemSetTop(position);
        } else {
            adapter.clickItem(position);
        }
    }
    
}
