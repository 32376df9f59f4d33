/*
 * Shows live concert channels in three tabs: shows that are live now, shows waiting to be
 * performed and finished shows. Each tab has its own horizontal RecyclerViewTV and
 * LivingListAdapter. Startup is a chain of callbacks: onCreate calls loadData, whose result is
 * kept in liveData and passed to loadLiveSource, which may fetch one more entry from a direct URL
 * to find its tab and index before initLists builds the tabs, lists and adapters. initLists must
 * run only after liveData is set, because the tab titles, the adapters and the first focus all
 * read its three lists. Focusing a tab checks it, the checked-change listener shows the matching
 * list or the no-data text, and DPAD_UP on any item returns focus to the checked tab.
 */
package tv.pelbevex.migu.newappui.activities;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalritix.tv.sdk.pqa.MusicAgent;

import java.util.ArrayList;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.R;
import tv.pelbevex.migu.newappui.adapter.LivingListAdapter;
import tv.pelbevex.migu.newappui.base.BaseActivity;
import tv.pelbevex.migu.newappui.box.PlayLogoBox;
import tv.pelbevex.migu.newappui.entity.LiveAttendEntry;
import tv.pelbevex.migu.newappui.entity.LiveDataEntry;
import tv.pelbevex.migu.newappui.entity.MainPanelLayoutEntry;
import tv.pelbevex.migu.newappui.views.recycler.FocusListener;
import tv.pelbevex.migu.newappui.views.recycler.RecyclerViewTV;
import tv.pelbevex.migu.newappui.views.recycler.TvLayoutManager;
import tv.pelbevex.migu.newappui.views.recycler.TvListAdapter;
import tv.pelbevex.migu.util.AppUtils2;
import tv.pelbevex.migu.webservice.ApiRequests;

public class MiguLiveActivity extends BaseActivity {
    private RadioGroup tabGroup;
    private LiveDataEntry liveData;

    private String[] tabTitles;
    /**
     * Direct URL from the launching intent; when it is empty, the lists open without locating any
     * entry.
     */
    private String speedingUrl;
    private RecyclerViewTV livingList;
    private RecyclerViewTV overList;
    private RecyclerViewTV waitList;
    /**
     * Tab index 0, 1 or 2 set by locateLive for the entry from the direct URL; -1 means no entry
     * was located, and initLists then picks the first non-empty tab itself.
     */
    private int focusedTab = -1;
    /**
     * Position of the located entry in the list of focusedTab; it is read only when focusedTab is
     * not -1.
     */
    private int itemIndex;
    private LivingListAdapter livingAdapter;
    private LivingListAdapter waitAdapter;
    private TextView noDataText;
    private String tabTitle;
    /**
     * Attend data from getLiveAttend, which is also handed to waitAdapter; it stays null until
     * that request succeeds with code "1".
     */
    private ArrayList<LiveAttendEntry.LiveAttend> attendList;
    private LivingListAdapter overAdapter;
    private MainPanelLayoutEntry.listInfo panelInfo;
    /**
     * Name of the page last started through MusicAgent; it is null before the first tab is
     * checked, and switchPage uses it to end that page before starting the next.
     */
    private String openPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_migu_live);

        // Read before loading starts because loadLiveSource decides from it whether a second
        // request is needed.
        speedingUrl = getIntent().getStringExtra("DirectSpeedingUrl");

        ((RelativeLayout) findViewById(R.id.root_view)).addView(contentView, 0, 0);

        searchLoading = (RelativeLayout) findViewById(R.id.search_loading);

        playLogo = (PlayLogoBox) findViewById(R.id.play_logo_liner);
        playLogo.setVisibility(View.INVISIBLE);

        tabGroup = (RadioGroup) findViewById(R.id.tab_group);
        // No tab takes the window's first focus before initLists has set the listeners and lists.
        tabGroup.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        // The loading view stays up until loadLiveSource clears it on its way to initLists, or
        // until a failed load clears it and closes the screen.
        setLoading(true);

        // initLists passes panelInfo.NAME to every adapter, so an object must be stored under this
        // key when the activity starts.
        panelInfo = (MainPanelLayoutEntry.listInfo) MyApplication.takeTransfer("audio_track_panle_bi");

        loadData();

    }

    @Override
    public void loadData() {
        // Fetches the three channel lists. A result with oper_code "1" goes on to loadLiveSource;
        // a null result, any other code or an error shows a failure dialog and closes the
        // activity.
        ApiRequests.getLiveChannels(this, new ApiRequests.Callback<LiveDataEntry>() {
            @Override
            public void onSuccess(LiveDataEntry liveDataEntry) {
                // A result that arrives after the activity has begun finishing is dropped, so no
                // dialog or lists are built for a closing screen.
                if (!isFinishing()) {
                    liveData = liveDataEntry;
                    if (liveData == null || !liveData.oper_code.equals("1")) {
                        setLoading(false);
                        AppUtils2.showDialog(MiguLiveActivity.this, "获取信息失败", false);
                        finish();
                    } else {
                        loadLiveSource();
                    }
                }
            }

            @Override
            public void onError(String error) {
                setLoading(false);
                AppUtils2.showDialog(MiguLiveActivity.this, "获取信息失败", false);
                finish();
            }
        });
        super.loadData();
    }

    /**
     * Called only after liveData holds a valid result. It builds the lists, asks for attend data
     * for the waiting list, then unblocks the tabs and moves focus to the starting tab and item.
     */
    private void initLists() {
        // The tab listeners touch the lists and noDataText, which are assigned below. The tabs take
        // focus only from the switch at the end, which unblocks them.
        initTabs();

        noDataText = (TextView) findViewById(R.id.live_no_data);

        livingList = (RecyclerViewTV) findViewById(R.id.living_list);
        overList = (RecyclerViewTV) findViewById(R.id.over_list);
        waitList = (RecyclerViewTV) findViewById(R.id.wait_list);

        // Each list gets its own TvLayoutManager bound to that list. All three share itemListener,
        // so a focus move in any list drives the same highlight in contentView.
        final TvLayoutManager layoutManager = new TvLayoutManager(this, livingList);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        final TvLayoutManager waitLayoutManager = new TvLayoutManager(this, waitList);
        waitLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        final TvLayoutManager overLayoutManager = new TvLayoutManager(this, overList);
        overLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        livingList.setLayoutManager(layoutManager);
        waitList.setLayoutManager(waitLayoutManager);
        overList.setLayoutManager(overLayoutManager);

        layoutManager.setFocusListener(itemListener);
        waitLayoutManager.setFocusListener(itemListener);
        overLayoutManager.setFocusListener(itemListener);
        int space = getResources().getDimensionPixelSize(R.dimen.living_item_space);

        // Every item gets space pixels on both its left and its right, so two neighbouring items
        // end up 2 × space apart.
        livingList.addItemDecoration(new SpaceItemDecoration(space));
        // The LiveStatus tells each adapter which group it holds: START for live now, PERFORMED
        // for waiting, END for finished.
        livingAdapter = new LivingListAdapter(this, liveData.liveIng, this, LiveStatus.START, panelInfo.NAME);
        livingList.setAdapter(livingAdapter);

        waitList.addItemDecoration(new SpaceItemDecoration(space));
        waitAdapter = new LivingListAdapter(this, liveData.waitShow, this, LiveStatus.PERFORMED, panelInfo.NAME);
        waitList.setAdapter(waitAdapter);

        overList.addItemDecoration(new SpaceItemDecoration(space));
        overAdapter = new LivingListAdapter(this, liveData.over, this, LiveStatus.END, panelInfo.NAME);
        overList.setAdapter(overAdapter);

        livingAdapter.setOnItemKeyListener(keyListener);
        waitAdapter.setOnItemKeyListener(keyListener);
        overAdapter.setOnItemKeyListener(keyListener);

        // Attend data only reaches waitAdapter; a failed request or a code other than "1" leaves
        // the lists without it.
        ApiRequests.getLiveAttend(this, new ApiRequests.Callback<LiveAttendEntry>() {
            @Override
            public void onSuccess(LiveAttendEntry liveAttend) {
                if (isFinishing() || liveAttend == null)
                    return;
                if(liveAttend.oper_code.equals("1")) {
                    attendList = liveAttend.data;
                    waitAdapter.setAttendList(liveAttend.data);
                }
            }

            @Override
            public void onError(String error) {

            }
        });

        tabGroup.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        // Restore focus to the tab and item located from the direct URL, if any
        switch (focusedTab) {
            case -1:
                // With no located entry, focus goes to the first tab whose list is non-empty, in
                // the order living, waiting, over; when all three lists are empty, no tab is given
                // focus here.
                if (liveData.liveIng.size() > 0) {
                    tabGroup.getChildAt(0).requestFocus();
                } else if (liveData.waitShow.size() > 0) {
                    tabGroup.getChildAt(1).requestFocus();
                } else if (liveData.over.size() > 0) {
                    tabGroup.getChildAt(2).requestFocus();
                }
                playLogo.setVisibility(View.VISIBLE);
                break;
            // The tab is focused first, which checks it and makes its list visible. The list then
            // scrolls to itemIndex, and after 500 ms the view at that position is focused, giving
            // the scroll time to lay it out. Example: an entry at index 7 of the living list
            // scrolls to 7, then the view at 7 takes focus.
            case 0:
                tabGroup.getChildAt(focusedTab).requestFocus();
                livingList.scrollToPosition(itemIndex);
                livingList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        layoutManager.findViewByPosition(itemIndex).requestFocus();
                        playLogo.setVisibility(View.VISIBLE);
                    }
                }, 500);
                break;
            // Same sequence as for the living list, applied to the waiting list.
            case 1:
                tabGroup.getChildAt(focusedTab).requestFocus();
                waitList.scrollToPosition(itemIndex);
                waitList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        waitLayoutManager.findViewByPosition(itemIndex).requestFocus();
                        playLogo.setVisibility(View.VISIBLE);

                    }
                }, 500);
                break;
            // Same sequence as for the living list, applied to the finished list.
            case 2:
                tabGroup.getChildAt(focusedTab).requestFocus();
                overList.scrollToPosition(itemIndex);
                overList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        overLayoutManager.findViewByPosition(itemIndex).requestFocus();
                        playLogo.setVisibility(View.VISIBLE);

                    }
                }, 500);
                break;
        }

    }


    /**
     * Without a direct URL, the lists open at once. With one, the returned entry is located first,
     * and initLists still runs after a failed result or an error; only a success that arrives
     * while the activity is finishing skips it.
     */
    private void loadLiveSource() {
        if (TextUtils.isEmpty(speedingUrl)) {
            setLoading(false);
            initLists();
        } else {
            // The application's session tag is appended as channelCode; for example, URL u and tag
            // t give u?channelCode=t.
            ApiRequests.getLiveData(this.speedingUrl + "?channelCode=" + MyApplication.getInstance().getSessionTag(), this, new ApiRequests.Callback<LiveDataEntry>() {
                @Override
                public void onSuccess(LiveDataEntry liveData) {
                    if (!isFinishing()) {
                        if (liveData != null && liveData.oper_code.equals("1")) {
                            locateLive(liveData.data);
                        }
                        setLoading(false);
                        initLists();
                    }
                }

                @Override
                public void onError(String error) {
                    setLoading(false);
                    initLists();
                }
            });
        }
    }

    /**
     * The parameter shadows the field, hence this.liveData for the lists. Searches living, then
     * waiting, then finished entries for an equal id and records the first match as tab and index.
     * With no match, focusedTab stays -1; an id present in two lists is placed in the earlier one.
     */
    private void locateLive(LiveDataEntry.Live liveData) {
        {
            for (int i = 0; i < this.liveData.liveIng.size(); i++) {
                if (this.liveData.liveIng.get(i).id.equals(liveData.id)) {
                    focusedTab = 0;
                    itemIndex = i;
                    return;
                }
            }
            for (int i = 0; i < this.liveData.waitShow.size(); i++) {
                if (this.liveData.waitShow.get(i).id.equals(liveData.id)) {
                    focusedTab = 1;
                    itemIndex = i;
                    return;
                }
            }
            for (int i = 0; i < this.liveData.over.size(); i++) {
                if (this.liveData.over.get(i).id.equals(liveData.id)) {
                    focusedTab = 2;
                    itemIndex = i;
                    return;
                }
            }
        }
    }

    @SuppressLint("StringFormatMatches")
    private void initTabs() {
        tabTitles = new String[3];
        // Each title format is filled with the size of its list; for example, with 3 live entries
        // the first tab's string is formatted with 3.
        tabTitles[0] = String.format(getResources().getString(R.string.text_living), liveData.liveIng.size());
        tabTitles[1] = String.format(getResources().getString(R.string.text_wait_live),liveData.waitShow.size());
        tabTitles[2] = String.format(getResources().getString(R.string.text_back_live), liveData.over.size());
        // Expects tabGroup's first three children to be RadioButtons in the order living, waiting,
        // finished, the same indices initLists uses for focus.
        for (int i = 0; i < tabTitles.length; i++) {
            final RadioButton radioButton = (RadioButton) tabGroup.getChildAt(i);
            radioButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // Both gaining and losing focus move the highlight to the tab, hide
                    // contentView and check the button, so the checked tab follows focus and
                    // onCheckedChanged runs.
                    getContentView().moveToView(view);
                    contentView.setVisibility(View.GONE);
                    radioButton.setChecked(true);
                    // Keeps the title of the tab losing focus. Page names are tracked separately
                    // in openPage.
                    if (!hasFocus) {
                        tabTitle = radioButton.getText() + "";
                    }
                }
            });
            radioButton.setText(tabTitles[i]);
        }
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // i is the id of the newly checked button, matched against the three tab ids.
                boolean isEmpty = false;
                // Each case ends the open page, if any, and starts its own with MusicAgent before
                // it switches list visibility.
                switch (i) {
                    case R.id.radio_living:
                        switchPage("直播中");
                        livingList.setVisibility(View.VISIBLE);
                        waitList.setVisibility(View.GONE);
                        overList.setVisibility(View.GONE);
                        if (liveData.liveIng.size() == 0)
                            isEmpty = true;
                        break;
                    case R.id.radio_live_wait:
                        switchPage("待演出");
                        livingList.setVisibility(View.GONE);
                        waitList.setVisibility(View.VISIBLE);
                        overList.setVisibility(View.GONE);
                        if (liveData.waitShow.size() == 0)
                            isEmpty = true;
                        break;
                    case R.id.radio_live_over:
                        switchPage("精彩回顾");
                        livingList.setVisibility(View.GONE);
                        waitList.setVisibility(View.GONE);
                        overList.setVisibility(View.VISIBLE);
                        if (liveData.over.size() == 0)
                            isEmpty = true;
                        break;
                }
                // An empty group hides all three lists and shows noDataText instead, overriding
                // the visibility set in the case above.
                if (isEmpty) {
                    noDataText.setVisibility(View.VISIBLE);
                    livingList.setVisibility(View.GONE);
                    waitList.setVisibility(View.GONE);
                    overList.setVisibility(View.GONE);
                } else {
                    noDataText.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Ends the previous page before starting the new one, so calls from here never leave two pages
     * open; the first call has nothing to end.
     */
    private void switchPage(String page) {
        if (openPage != null)
            MusicAgent.onPageEnd(MiguLiveActivity.this, openPage);
        MusicAgent.onPageStart(MiguLiveActivity.this, page);
        openPage = page;
    }

    /**
     * Handed to LivingListAdapter to mark which group a list holds.
     */
    public enum LiveStatus {
        START, PERFORMED, END
    }

    /**
     * A DPAD_UP press on any item sends focus back to the checked tab and consumes the event.
     * Other keys, key releases, or having no checked tab return false, so default handling runs.
     */
    private TvListAdapter.OnItemKeyListener keyListener = new TvListAdapter.OnItemKeyListener() {
        @Override
        public boolean onItemKey(View view, int keyCode, KeyEvent keyEvent) {
            switch (keyEvent.getAction()) {
                case KeyEvent.ACTION_DOWN:
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_UP:
                            for (int i = 0; i < tabGroup.getChildCount(); i++) {
                                RadioButton radioButton = (RadioButton) tabGroup.getChildAt(i);
                                if (radioButton.isChecked()) {
                                    radioButton.requestFocus();
                                    return true;
                                }
                            }
                            break;
                    }
                    break;
            }
            return false;
        }
    };
    /**
     * When focus moves between items, the contentView highlight follows the item and is shown
     * again after a tab hid it; onFocusAligned shifts the highlight vertically to the aligned
     * position.
     */
    private FocusListener itemListener = new FocusListener() {
        @Override
        public void onFocusMoved(RecyclerView parent, View view, int direction, int numItemsScrolled) {
            getContentView().highlightViewPlain(view);
            contentView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFocusAligned(View parent, int alignedPosition, int direction) {
            getContentView().highlightViewShiftedY(parent,alignedPosition);
        }
    };

    @Override
    protected void onDestroy() {
        // livingAdapter is null when initLists never ran, for example after a failed load, so the
        // timer is stopped only when the adapter exists.
        if (livingAdapter != null)
            livingAdapter.stopTimer();
        super.onDestroy();
    }

    /**
     * Gives every item equal left and right offsets of space pixels; the top and bottom offsets
     * are left unchanged.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.right = space;
            outRect.left = space;
        }
    }
}
