/*
 * Shows the song queue through PlayListAdapter and stays registered as an Observer of
 * AppDataManager while alive, so every data change refreshes the list, the empty-state view and
 * the shuffle button. The shuffle button reorders the queue and tags the list so the resulting
 * update leaves focus alone. The menu key jumps to the current challenge with the observer
 * detached for that call. The static PlayListAdapter.selectedItem is cleared on create, destroy
 * and shuffle.
 */
package com.iflytek.aichang.tv.app;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ListView;

import com.iflytek.aichang.tv.AnimRes;
import com.iflytek.aichang.tv.DimenRes;
import com.iflytek.aichang.tv.DrawableRes;
import com.iflytek.aichang.tv.IdRes;
import com.iflytek.aichang.tv.LayoutRes;
import com.iflytek.aichang.tv.adapter.PlayListAdapter;
import com.iflytek.aichang.tv.componet.AppDataManager;
import com.iflytek.aichang.util.ThirdPartyLog;

import java.util.Observable;
import java.util.Observer;

/**
 * 播放列表
 */
@ThirdPartyLog.PageName("page_already_choosed")
public class PlayListActivity extends BaseActivity implements View.OnClickListener, Observer {

    private Button btnRandomList;
    /**
     * Set on the list just before a shuffle so the next update knows not to move focus to the
     * list.
     */
    private final String randomListTag = "random_list";
    private View noDataView;
    private ListView listView;

    private PlayListAdapter adapter;

    Animation zoomAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_playlist);
        initViews();
        AppDataManager.getInstance().addObserver(this);
        // selectedItem is static on the adapter, so it is cleared here and in onDestroy to keep a
        // selection from carrying over between screen instances.
        PlayListAdapter.selectedItem = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the list and button state on return to this screen; the adapter exists only
        // after initViews.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            listView.requestFocus();
            initServices();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering keeps AppDataManager from notifying a destroyed activity.
        AppDataManager.getInstance().deleteObserver(this);
        PlayListAdapter.selectedItem = null;
    }

    private void initViews() {
        zoomAnimation = AnimationUtils.loadAnimation(this, AnimRes.scale_zoom_anim);
        btnRandomList = (Button) findViewById(IdRes.btn_randomlist);
        Drawable luanxu = getResources().getDrawable(DrawableRes.ico_luanxu);
        int width = (int) getResources().getDimension(DimenRes.dp_37);
        int height = (int) getResources().getDimension(DimenRes.dp_28);
        // setCompoundDrawables uses the drawable's bounds, so they are set explicitly to dp_37 by
        // dp_28.
        luanxu.setBounds(0, 0, width, height);
        btnRandomList.setCompoundDrawables(luanxu, null, null, null);
        btnRandomList.setOnClickListener(this);
        btnRandomList.setOnFocusChangeListener(setupExceptionHandler());
        noDataView = findViewById(IdRes.no_data_view);
        listView = (ListView) findViewById(IdRes.palylist_listview);
        adapter = new PlayListAdapter(this);
        listView.setAdapter(adapter);
        listView.setFocusable(true);
        listView.setItemsCanFocus(true);
        adapter.notifyDataSetChanged();
        initServices();
    }

    private View.OnFocusChangeListener setupExceptionHandler() {

        return new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Zooms the button on focus only while no list item is selected.
                if (hasFocus && PlayListAdapter.selectedItem == null) {
                    v.startAnimation(zoomAnimation);
                }
            }
        };
    }

    private boolean initServices() {
        // Example: empty queue gives a disabled button, a visible no-data view, focus on the
        // button and a return of true; one song enables the button but keeps it invisible; two or
        // more show it.
        boolean hasSong = adapter.getCount() > 0;
        btnRandomList.setEnabled(hasSong);
        noDataView.setVisibility(hasSong ? View.GONE : View.VISIBLE);
        btnRandomList.setVisibility(adapter.getCount() > 1 ? View.VISIBLE : View.INVISIBLE);
        if (!hasSong)
            btnRandomList.requestFocus();
        return !hasSong;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == IdRes.btn_randomlist) {       // 点击随机列表
            // The tag is read and cleared in update after the shuffle's notification.
            listView.setTag(randomListTag);
            PlayListAdapter.selectedItem = null;

            releaseServices();
        }
    }

    private void releaseServices() {
        AppDataManager.getInstance().shuffle();
    }

    @Override
    public void onMenuKeyPressed() {
        uploadCovers();
    }

    private void uploadCovers() {
        // Observable notifies synchronously, so changes made during startCurrentChallenge are not
        // delivered here; the observer is reattached afterwards.
        AppDataManager.getInstance().deleteObserver(this);
        ActivityJump.startCurrentChallenge();
        AppDataManager.getInstance().addObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        adapter.notifyDataSetChanged();
        if (!initServices()) {
            // For a non-empty list, a tagged update just clears the tag; otherwise the list takes
            // focus only when this is the current activity.
            if (listView.getTag() != null && randomListTag.equals((String) listView.getTag())) {
                listView.setTag(null);
            } else {
                if (currentActivity == this)
                    listView.requestFocus();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consume = true;
        switch (keyCode) {
            // The menu key is consumed here without base key handling; other keys go to the base
            // class.
            case KeyEvent.KEYCODE_MENU:
                break;
            default:
                consume = super.onKeyDown(keyCode, event);
        }
        return consume;
    }


}
