/*
 * Hosts the TV home screen: a row of focusable text tabs sits above a ViewPager whose pages are
 * panel fragments, each chosen by its box's PANEL_KEY. A search box is added at index 0, so tab
 * index, pager position and boxs index line up. onCreate runs onPreload, loadData and
 * onLoadComplete in that order: the first finds views and dispatches any launch action from the
 * intent, the second builds the tabs from the serialized layout, and the third attaches the
 * adapter and opens page 1. Tab focus drives the pager through each tab's Integer tag, while
 * PageChangeListener reports page analytics, pauses or resumes the MV panel and restyles the tabs.
 * The launch-action router opens other screens, some only after a network call or a login, and
 * shares the actionInProgress flag with those callbacks.
 */
package tv.pelbevex.migu.newappui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Process;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalritix.tv.sdk.pqa.MusicAgent;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.PlaybackManager;
import tv.pelbevex.migu.R;
import tv.pelbevex.migu.activities.DiyActivity;
import tv.pelbevex.migu.activities.MarketingActivity;
import tv.pelbevex.migu.activities.SettingActivity;
import tv.pelbevex.migu.loginmanager.LoginManager;
import tv.pelbevex.migu.newappui.base.BaseActivity;
import tv.pelbevex.migu.newappui.box.PlayLogoBox;
import tv.pelbevex.migu.newappui.fragments.MainMoreFragment;
import tv.pelbevex.migu.newappui.fragments.MainMusicFragment;
import tv.pelbevex.migu.newappui.fragments.MainMusicListFragment;
import tv.pelbevex.migu.newappui.fragments.MainPanelMvFragment;
import tv.pelbevex.migu.newappui.fragments.Panel5Fragment;
import tv.pelbevex.migu.newappui.fragments.RecommendFragment;
import tv.pelbevex.migu.newappui.fragments.SearchFragment;
import tv.pelbevex.migu.newappui.entity.LiveDataEntry;
import tv.pelbevex.migu.newappui.entity.MainPanelLayoutEntry;
import tv.pelbevex.migu.newappui.panel.FocusPanelFragment;
import tv.pelbevex.migu.newappui.appmanage.AppLauncher;
import tv.pelbevex.migu.newappui.appmanage.UpdateManager;
import tv.pelbevex.migu.playback.MovieActivity;
import tv.pelbevex.migu.playback.MusicActivity;
import tv.pelbevex.migu.util.AppUtils2;
import tv.pelbevex.migu.util.Constants;
import tv.pelbevex.migu.webservice.ApiRequests;
import tv.pelbevex.migu.webservice.EventReporter;
import tv.pelbevex.migu.webservice.entry.AudioAlbumEntry;
import tv.pelbevex.migu.webservice.entry.DirectSpeedingUrlEntry;
import tv.pelbevex.migu.webservice.entry.MVAlbumEntry;
import tv.pelbevex.migu.widgets.VerticalViewPager.FixedDurationScroller;

/**
 * Registered as the key listener of every tab in loadData; see onKey.
 */
public class MainActivity extends BaseActivity implements View.OnKeyListener {

    /**
     * Numeric ID given to the search box that loadData inserts at index 0; it is written into
     * BoxInfo.ID as a string.
     */
    public static int searchBoxId = 50341;

    /**
     * These dimension fields are resolved from the inherited resources field in field
     * initializers, as the object is built; this one is only handed to SearchFragment.newInstance.
     */
    private int searchHistoryTextSize = resources.getDimensionPixelSize(R.dimen.search_history_text_size);

    /**
     * Padding applied to all four sides of every tab TextView in loadData.
     */
    private int contentPaddingTop = resources.getDimensionPixelSize(R.dimen.content_padding_top);

    private int contentPaddingLeft = resources.getDimensionPixelSize(R.dimen.content_padding_left);

    private int contentPaddingRight = resources.getDimensionPixelSize(R.dimen.content_padding_right);
    private int contentPaddingBottom = resources.getDimensionPixelSize(R.dimen.content_padding_buttom);

    /**
     * Top margin of every tab, and the base for the spacing between tabs.
     */
    private int contentPaddingTopDefault = resources.getDimensionPixelSize(R.dimen.content_padding_top_defult);

    /**
     * Left margin of every tab after the first; tab 0 gets zero so it sits at the bar's left edge.
     */
    private int contentPaddingLeftDefault = resources.getDimensionPixelSize(R.dimen.content_padding_left_defult);

    /**
     * Tab text sizes in pixels, applied with COMPLEX_UNIT_PX: normal for unselected tabs, select
     * for the focused tab or the current page's tab.
     */
    private int textSizeHeadNormal = resources.getDimensionPixelSize(R.dimen.text_size_head_normal);
    private int textSizeHeadSelect = resources.getDimensionPixelSize(R.dimen.text_size_head_select);

    RelativeLayout rootLayout;

    private LinearLayout tabLayout;

    private ViewPager contentPager;

    /**
     * Tab of the current page; set to tab 1 in loadData, moved by updateTabStyles, and read by
     * tabTextContains and focusSelectedTab.
     */
    private View selectedTabView;

    private BoxPagerAdapter pagerAdapter;

    /**
     * Pager position whose page-start event was last sent to MusicAgent, so onPageSelected can
     * send the matching end event.
     */
    private int currentPageIndex = 0;

    private final PageChangeListener pageChangeListener = new PageChangeListener();

    /**
     * Layout taken from the launching intent; after loadData prepends the search box, its boxs
     * list is indexed by pager position everywhere.
     */
    private MainPanelLayoutEntry panelLayout;

    /**
     * Panel fragments, created lazily by BoxPagerAdapter.getItem and kept here so page changes and
     * back handling can call into them; each stays null until its page is first built.
     */
    private RecommendFragment panel1;
    private MainMusicFragment panel2;
    private MainMusicListFragment panel3;
    private MainPanelMvFragment panel4;
    private Panel5Fragment panel5;
    private SearchFragment searchPanel;
    private MainMoreFragment panel6;

    private LinearLayout headerLayout;
    private TextView versionText;
    private String channelCode;
    private String versionLabel;
    /**
     * PANEL_KEY of the page that was current before the latest onPageSelected; that method reads
     * it to tell whether the MV panel is being left.
     */
    public String currentPanelKey = "";
    /**
     * Both flags are passed unchanged to each panel's moveFocus in onPageSelected.
     */
    public boolean forceReload;
    public boolean forceRefresh;
    /**
     * Set to true at the end of onPageSelected and back to false on any scroll-state change; onKey
     * returns it.
     */
    public boolean pageSettled;
    /**
     * Time of the last back press that reached the exit check, compared against backExitInterval
     * (2000 ms) for the double-press exit.
     */
    private long lastBackPressTime;
    private final long backExitInterval = 2000;
    /**
     * False until the MV page is first selected; that first arrival resets its box selection, and
     * every later one resumes playback.
     */
    private boolean panelFourInitialized;
    /**
     * Set while an intent action is being dispatched or is waiting on a network or login result;
     * handleIntentAction returns early while it is true.
     */
    boolean actionInProgress = false;

    /**
     * Shared by every tab. Gaining focus highlights the tab, moves the content view onto it and
     * hides that view 100 ms later, then switches the pager to the tab's tag. Losing focus returns
     * the tab to mid gray, and to normal size while isTabBarFocused still reports focus in the tab
     * bar. Otherwise the tab turns pink at its current size, marking the current page's tab.
     */
    public View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if (v instanceof TextView) {
                    TextView textView = (TextView) v;
                    textView.setTextColor(Constants.COLOR_LIGHT_GRAY);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeHeadSelect);
                    getContentView().moveToView(v);
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getContentView().setVisibility(View.GONE);
                        }
                    }, 100);
                }
                // The tag is the tab's index from loadData; if contentPager is still null, the
                // page switch is skipped.
                if (v.getTag() != null && contentPager != null) {
                    contentPager.setCurrentItem((Integer) v.getTag());
                }
            } else {
                if (v instanceof TextView) {
                    TextView textView = (TextView) v;
                    textView.setTextColor(Constants.COLOR_MID_GRAY);
                    if (isTabBarFocused()) {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeHeadNormal);
                    } else {
                        ((TextView) v).setTextColor(Constants.COLOR_PINK);
                    }
                }
            }
        }
    };

    /**
     * Runs before onCreate and reads the session tag from the application. versionLabel becomes
     * the version name, a dash and that tag; loadData shows it behind a V- prefix.
     */
    public MainActivity() {
        channelCode = MyApplication.getInstance().getSessionTag();
        versionLabel = AppUtils2.getVersionName() + "-" + channelCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        onPreload();
        loadData();
        onLoadComplete();
    }

    @Override
    public void onPreload() {
        super.onPreload();
        disablePermanentMenuKey();
        rootLayout = (RelativeLayout) findViewById(R.id.MiguMusicRoot);
        searchLoading = (RelativeLayout) findViewById(R.id.search_loading);
        // The loading view stays up until focusFirstTab clears it.
        setLoading(true);
        versionText = (TextView) findViewById(R.id.version_code);
        playLogo = (PlayLogoBox) findViewById(R.id.play_logo_liner);
        tabLayout = (LinearLayout) findViewById(R.id.activity_main_tab_linear);
        contentPager = (ViewPager) findViewById(R.id.activity_main_fragment_pager);
        headerLayout = (LinearLayout) findViewById(R.id.activity_main_head_linear);
        handleIntentAction();
    }

    @Override
    public void loadData() {
        panelLayout = (MainPanelLayoutEntry) getIntent().getSerializableExtra(Constants.MAIN_PANEL_LAYOUT_KEY);
        // The inherited contentView is added with width and height 0; the focus listener later
        // moves it onto focused tabs.
        rootLayout.addView(contentView, 0, 0);
        versionText.setText("V-" + versionLabel);
        if (panelLayout.boxs == null || panelLayout.boxs.size() == 0) {
            AppUtils2.showDialogById(this, R.string.get_server_data_fail, true);
        } else {
            MainPanelLayoutEntry.BoxInfo searchBox = new MainPanelLayoutEntry.BoxInfo();
            searchBox.ID = "" + searchBoxId;
            searchBox.NAME = getResources().getString(R.string.app_search);
            searchBox.PANEL_KEY = "P0";
            // Inserting at index 0 shifts every server box one place to the right, so pager
            // position i maps to boxs.get(i), with the search page at 0.
            panelLayout.boxs.add(0, searchBox);
            int size = panelLayout.boxs.size();
            // 加载头
            for (int i = 0; i < size; i++) {
                TextView textView = new TextView(this);
                textView.setPadding(
                        contentPaddingLeft,
                        contentPaddingTop,
                        contentPaddingRight,
                        contentPaddingBottom
                );
                // Tab 0 gets no left margin; each later tab is spaced by
                // contentPaddingLeftDefault.
                if (i == 0) {
                    LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    linearParams.setMargins(0, contentPaddingTopDefault, 0, 0);
                    textView.setLayoutParams(linearParams);
                } else {
                    LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    linearParams.setMargins(contentPaddingLeftDefault, contentPaddingTopDefault, 0, 0);
                    textView.setLayoutParams(linearParams);
                }
                textView.setTextColor(Constants.COLOR_SILVER);
                textView.setFocusable(true);
                textView.setBackgroundResource(R.drawable.background_tab);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeHeadNormal);
                // The index tag is how the focus listener finds the pager page for this tab.
                textView.setTag(i);
                // A box named exactly MV is shown with a space on each side; other names are shown
                // as given.
                if (panelLayout.boxs.get(i).NAME.equals("MV")) {
                    textView.setText(" MV ");
                } else {
                    textView.setText(panelLayout.boxs.get(i).NAME);
                }
                textView.setOnFocusChangeListener(focusChangeListener);
                textView.setOnKeyListener(this);
                // Tab 1 is the first server box and the page that onLoadComplete opens, so it
                // starts as the selected tab.
                if (i == 1) {
                    selectedTabView = textView;
                }
                tabLayout.addView(textView);
            }
            // Created only on this branch; a non-null adapter tells onLoadComplete that the tabs
            // were built.
            pagerAdapter = new BoxPagerAdapter(getSupportFragmentManager());
            UpdateManager.getInstance(this).checkUpdate();
            super.loadData();
        }

    }

    @Override
    public void onLoadComplete() {
        super.onLoadComplete();
        // Null when loadData found no boxes; the pager then stays empty.
        if (pagerAdapter == null) return;
        contentPager.setAdapter(pagerAdapter);
        // Pages within four positions of the current one keep their views while nearby tabs are
        // switched.
        contentPager.setOffscreenPageLimit(4);
        // The search tab is made unfocusable so initial focus can't land on it; focusFirstTab
        // makes it focusable again.
        tabLayout.getChildAt(0).setFocusable(false);
        // The listener is added only after this call, so selecting page 1 fires no onPageSelected;
        // the index and the start event are set by hand instead.
        contentPager.setCurrentItem(1);
        currentPageIndex = 1;
        MusicAgent.onPageStart(this, panelLayout.boxs.get(1).NAME);
        contentPager.addOnPageChangeListener(pageChangeListener);
        // mScroller is a private ViewPager field reached by reflection. If it can't be found or
        // set, the exception is printed and the default scroller stays in place.
        try {
            // Replace the pager's scroller to control the page switch duration
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            FixedDurationScroller mScroller = new FixedDurationScroller(contentPager.getContext(), new AccelerateDecelerateInterpolator());
            mScroller.setDuration(Constants.DELAY_MS);
            mField.set(contentPager, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setHeaderVisible(boolean visible) {
        if (visible) {
            headerLayout.setVisibility(View.GONE);
            versionText.setVisibility(View.GONE);
        } else {
            headerLayout.setVisibility(View.VISIBLE);
            versionText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Waits 100 ms, makes the search tab focusable again and focuses tab 1, whose focus listener
     * moves the pager to page 1. 500 ms later it hides the loading view and calls
     * panel1.showPanel.
     */
    public void focusFirstTab() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tabLayout.getChildAt(0).setFocusable(true);
                tabLayout.getChildAt(1).requestFocus();
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setLoading(false);
                        panel1.showPanel();
                    }
                }, 500);
            }
        }, 100);
    }

    @Override
    public void onBackPressed() {
        if (getCurrentTabIndex() != 0 || (searchPanel == null || searchPanel.handleBack())) {
            // When the selected tab shows panel5's title, panel5 gets the press next; it only
            // falls through when restoreMyLayout returns true.
            if (panel5 == null || !tabTextContains(panel5.pageTitle) || panel5.restoreMyLayout()) {
                if (lastBackPressTime + backExitInterval > System.currentTimeMillis()) {
                    super.onBackPressed();
                    // Ends the whole process after the normal finish, not just this activity.
                    Process.killProcess(Process.myPid());
                } else {
                    Toast.makeText(this, R.string.go_out, Toast.LENGTH_LONG).show();
                }
                lastBackPressTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Equals the index into panelLayout.boxs, with 0 as the search page.
     */
    public int getCurrentTabIndex() {
        return contentPager.getCurrentItem();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning true consumes the key on the tab. This happens only once a page change has
        // finished, and lasts until the listener's onPageScrollStateChanged call clears pageSettled.
        return pageSettled;
    }

    /**
     * Keeps analytics, MV playback, panel focus and tab styling in step with the pager's selected
     * page.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            pageSettled = false;
        }

        @Override
        public void onPageSelected(int position) {
            // currentPageIndex still holds the previous page here, so the end event goes to the
            // old name before the index moves. The first call ends index 1, the starting page.
            MusicAgent.onPageEnd(MainActivity.this, panelLayout.boxs.get(currentPageIndex).NAME);
            currentPageIndex = position;
            MusicAgent.onPageStart(MainActivity.this, panelLayout.boxs.get(position).NAME);
            // currentPanelKey still names the page being left, so the MV panel is paused only when
            // leaving a P4 page for one with another key.
            if (!panelLayout.boxs.get(position).PANEL_KEY.equals("P4")
                    && panel4 != null && currentPanelKey.equals("P4")) {
                panel4.pausePlayback();
            }
            // When focus is inside the content rather than the tab bar, the new panel takes focus
            // through moveFocus, or focusSearchInput for the search panel. When focus is on the
            // tabs, the panels are left unfocused and only MV playback is handled.
            if (!isTabBarFocused()) {
                if (panelLayout.boxs.get(position).PANEL_KEY.equals("P1")) {
                    if (panel1 != null) {
                        panel1.moveFocus(forceReload, forceRefresh);
                    }
                } else if (panelLayout.boxs.get(position).PANEL_KEY.equals("P2")) {
                    if (panel2 != null) {
                        panel2.moveFocus(forceReload, forceRefresh);
                    }
                } else if (panelLayout.boxs.get(position).PANEL_KEY.equals("P3")) {
                    if (panel3 != null) {
                        panel3.moveFocus(forceReload, forceRefresh);
                    }
                } else if (panelLayout.boxs.get(position).PANEL_KEY.equals("P4")) {
                    if (panel4 != null) {
                        panel4.moveFocus(forceReload, forceRefresh);
                        // The first arrival on the MV page resets its box selection; each later
                        // arrival resumes the playback paused when the page was left.
                        if (!panelFourInitialized) {
                            panel4.resetBoxSelection();
                            panelFourInitialized = true;
                        } else {
                            panel4.resumePlayback();
                        }
                    }
                } else if (panelLayout.boxs.get(position).PANEL_KEY.equals("P5")) {
                    if (panel5 != null) {
                        panel5.moveFocus(forceReload, forceRefresh);
                    }
                } else if (panelLayout.boxs.get(position).PANEL_KEY.equals("P6")) {
                    if (panel6 != null) {
                        panel6.moveFocus(forceReload, forceRefresh);
                    }
                } else if (panelLayout.boxs.get(position).PANEL_KEY.equals("P0")) {
                    if (searchPanel != null) {
                        searchPanel.focusSearchInput();
                    }
                }
            } else {
                if (panelLayout.boxs.get(position).PANEL_KEY.equals("P4")) {
                    if (panel4 != null) {
                        if (!panelFourInitialized) {
                            panel4.resetBoxSelection();
                            panelFourInitialized = true;
                        } else {
                            panel4.resumePlayback();
                        }
                    }
                }
            }
            // Updated only after the pause check above, which needs the previous key.
            currentPanelKey = panelLayout.boxs.get(position).PANEL_KEY;
            updateTabStyles(position);
            pageSettled = true;
        }
    }

    /**
     * Matches by substring against the selected tab's label, so a padded label such as " MV "
     * still matches MV.
     */
    public boolean tabTextContains(String name) {
        return ((TextView) selectedTabView).getText().toString().contains(name);
    }

    /**
     * Name of the box on the current page; position 0 gives the search box name taken from
     * R.string.app_search.
     */
    public String getCurrentBoxName() {
        return panelLayout.boxs.get(contentPager.getCurrentItem()).NAME;
    }

    public void focusSelectedTab() {
        selectedTabView.requestFocus();
    }

    /**
     * findFocus searches the tab bar and its children, so this is true whenever any tab holds
     * focus.
     */
    public boolean isTabBarFocused() {
        return tabLayout.findFocus() != null;
    }

    /**
     * Sets ViewConfiguration's private sHasPermanentMenuKey flag to false through reflection, so
     * hasPermanentMenuKey reports no hardware menu key; any reflection failure is printed and
     * ignored.
     */
    private void disablePermanentMenuKey() {
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            menuKeyField.setAccessible(true);
            menuKeyField.setBoolean(config, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets every tab to normal size and mid gray, then gives the tab at position the selected
     * size and makes it selectedTabView. That tab turns pink when focus is outside the tab bar and
     * light gray when a tab holds focus. The loop runs to boxs.size(), the same count of tabs that
     * loadData built.
     */
    private void updateTabStyles(int position) {
        for (int i = 0; i < panelLayout.boxs.size(); i++) {
            View view = tabLayout.getChildAt(i);
            if (view instanceof TextView) {
                ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeHeadNormal);
                ((TextView) view).setTextColor(Constants.COLOR_MID_GRAY);
                if (i == position) {
                    selectedTabView = view;
                    ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeHeadSelect);
                    if (!isTabBarFocused()) {
                        ((TextView) view).setTextColor(Constants.COLOR_PINK);
                    } else {
                        ((TextView) view).setTextColor(Constants.COLOR_LIGHT_GRAY);
                    }
                }
            }
        }
    }

    /**
     * Reads the action and action_url extras and opens the matching screen; actions are compared
     * case-insensitively, and with no action it does nothing. The item goes into the application's
     * transfer map before dispatch so the opened screen can read it. Branches that only start an
     * activity clear actionInProgress at once. PlayAudio, the direct-open action and PlayVideo
     * clear it in their network callbacks.
     */
    private void handleIntentAction() {
        String action = getIntent().getStringExtra("action");
        String action_url = getIntent().getStringExtra("action_url");
        if(action != null) {
            // Only a non-empty URL is decoded; the single-argument URLDecoder.decode uses the
            // platform default charset.
            if(action_url != null && action_url.length() > 0){
                action_url = URLDecoder.decode(action_url);
            }
            // Returns early while an earlier action is still pending.
            if (actionInProgress) {
                return;
            } else {
                actionInProgress = true;
            }
            MainPanelLayoutEntry.listInfo item = new MainPanelLayoutEntry.listInfo();
            item.ACTION = action;
            item.ACTION_URL = action_url;
            MyApplication.putTransfer("audio_track_panle_bi", item);
            if ("OpenAudioList".equalsIgnoreCase(item.ACTION)) {
                startActivity(new Intent(MainActivity.this, MiguRankActivity.class));
                actionInProgress = false;
            } else if ("PlayAudio".equalsIgnoreCase(item.ACTION)) {
                // Reports the action before fetching the album named by ACTION_URL. MusicActivity
                // opens only when the album has at least one audio; otherwise an empty-list dialog
                // is shown.
                EventReporter.report(new EventReporter.LogEvent("4", " ", item.ACTION, item.ACTION_URL));
                ApiRequests.loadAudioAlbum(item.ACTION_URL,this,new ApiRequests.Callback<AudioAlbumEntry>() {
                    @Override
                    public void onSuccess(AudioAlbumEntry response) {
                        actionInProgress = false;
                        if (response.audios != null && response.audios.size() != 0) {
                            MyApplication.putTransfer("audio_track_list", response);
                            Intent intent = new Intent(MainActivity.this, MusicActivity.class);
                            startActivity(intent);
                        } else {
                            AppUtils2.showDialogById(MainActivity.this, R.string.get_list_empty,true);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        actionInProgress = false;
                        AppUtils2.showDialogById(MainActivity.this, R.string.get_server_data_fail,true);
                    }
                });

            } else if (Constants.ACTION_OPEN_DIRECT.equalsIgnoreCase(item.ACTION)) {
                // Appends the session tag as a channelCode query parameter to ACTION_URL and hands
                // the result to loadLiveData.
                loadLiveData(item.ACTION_URL + "?channelCode=" + MyApplication.getInstance().getSessionTag());
            } else if ("OpenVideoTheme".equalsIgnoreCase(item.ACTION)) {
                startActivity(new Intent(this, MvListActivity.class));
                actionInProgress = false;
            } else if (Constants.ACTION_OPEN_SINGER.equalsIgnoreCase(item.ACTION)) {
                startActivity(new Intent(this, PopSingerActivity.class));
                actionInProgress = false;
            } else if (Constants.ACTION_OPEN_HOME_STATION.equalsIgnoreCase(item.ACTION)) {
                startActivity(new Intent(MainActivity.this, HomeStationActivity.class));
                actionInProgress = false;
            } else if (Constants.ACTION_OPEN_MUSIC_THEME.equalsIgnoreCase(item.ACTION)) {
                startActivity(new Intent(MainActivity.this, MusicSpecialActivity.class));
                actionInProgress = false;
            } else if (Constants.ACTION_OPEN_MIGU_ALBUM.equalsIgnoreCase(item.ACTION)) {
                Intent intent = new Intent(this, MusicAlbumActivity.class);
                startActivity(intent);
                actionInProgress = false;
            } else if (item.ACTION != null && item.ACTION.equalsIgnoreCase(Constants.ACTION_OPEN_SINGER_INFORMATION)) {
                startActivity(new Intent(this, SingerInformationActivity.class));
                actionInProgress = false;
            } else if (item.ACTION != null && item.ACTION.equalsIgnoreCase("PlayVideo")) {
                // Loads the MV album at ACTION_URL with an empty theme name.
                openThemeList(item.ACTION_URL, "");
            } else if (item.ACTION != null && item.ACTION.equalsIgnoreCase(Constants.KALA_OK_KEY)) {
                // Launches or installs through AppLauncher with no transition, then disconnects
                // the playback manager.
                new AppLauncher().launchOrInstall(this);
                this.overridePendingTransition(0, 0);
                PlaybackManager.getInstance().disconnect();
                actionInProgress = false;
            } else if (item.ACTION != null && item.ACTION.equalsIgnoreCase(Constants.NEAR_PLAY_KEY)) {
                startActivity(new Intent(this, RecentPlayActivity.class));
                actionInProgress = false;
            } else if (item.ACTION != null && item.ACTION.equalsIgnoreCase(Constants.USER_CENTER_KEY)) {
                actionInProgress = false;
                onNoAction();
            } else if (item.ACTION != null && item.ACTION.equalsIgnoreCase(Constants.COLOR_RING_ORDER_TONE_KEY)) {
                // The login-gated branches clear the flag first; if the user is not logged in,
                // isLoggedIn starts a login whose listener clears it again.
                actionInProgress = false;
                openMemberService();
            } else if (item.ACTION != null && item.ACTION.equalsIgnoreCase(Constants.MUSIC_DIY_KEY)) {
                actionInProgress = false;
                openDiy();
            } else if (item.ACTION != null && item.ACTION.equalsIgnoreCase(Constants.MY_SONG_PLAYLIST_KEY)) {
                actionInProgress = false;
                openMySongList();
            } else if (item.ACTION != null && item.ACTION.equalsIgnoreCase(Constants.MY_FAVORITE_KEY)) {
                actionInProgress = false;
                openMyCollection();
            } else if (item.ACTION != null && item.ACTION.equalsIgnoreCase("fuction_intro")) {
                startActivity(new Intent(this, IntroductionActivity.class));
                actionInProgress = false;
            } else if (item.ACTION != null && item.ACTION.equalsIgnoreCase("version_update")) {
                startActivity(new Intent(this, SettingActivity.class));
                this.overridePendingTransition(0, 0);
                actionInProgress = false;
            } else if (item.ACTION != null && item.ACTION.equalsIgnoreCase("about_us")) {
                Intent intent = new Intent(this, SettingActivity.class);
                // Differs from the version_update branch only by this setting extra with the value
                // 1.
                intent.putExtra("setting", "1");
                startActivity(intent);
                this.overridePendingTransition(0, 0);
                actionInProgress = false;
            } else if (item.ACTION != null && item.ACTION.equalsIgnoreCase(Constants.ACTIVITY_ZONE_KEY)) {
                startActivity(new Intent(MainActivity.this, MarketingActivity.class));
                this.overridePendingTransition(0, 0);
                actionInProgress = false;
            } else if (item.ACTION != null && item.ACTION.equalsIgnoreCase(Constants.CLEAR_CACHE_KEY)) {
                startActivity(new Intent(MainActivity.this , CleanCacheActivity.class));
                this.overridePendingTransition(0, 0);
                actionInProgress = false;
            }else if (item.ACTION != null && "directSeeding".equalsIgnoreCase(item.ACTION)) {
                Intent intent = new Intent(this, MiguLiveActivity.class);
                // The URL is passed as DirectSpeedingUrl only when non-empty; otherwise
                // MiguLiveActivity starts without it.
                if (item.ACTION_URL != null && item.ACTION_URL.length() > 0) {
                    intent.putExtra("DirectSpeedingUrl", item.ACTION_URL);
                }
                startActivity(intent);
                this.overridePendingTransition(0, 0);
                actionInProgress = false;
            }
        }
    }
    
    /**
     * First of two requests for the direct-open action. It fetches live data and, for a non-null
     * response, hands its data to openLiveStream, which fetches the play URL; both callbacks clear
     * actionInProgress.
     */
    public void loadLiveData(String url) {
        ApiRequests.getLiveData(url, this, new ApiRequests.Callback<LiveDataEntry>() {
            @Override
            public void onSuccess(LiveDataEntry response) {
                actionInProgress = false;
                if (response != null) {
                    openLiveStream(response.data);
                } else {
                    AppUtils2.showDialogById(MainActivity.this,R.string.get_list_empty,true);
                }
            }

            @Override
            public void onError(String error) {
                actionInProgress = false;
                AppUtils2.showDialogById(MainActivity.this,R.string.get_server_data_fail,true);
            }
        });
    }

    /**
     * Asks for a play URL for the live item. When one comes back, it wraps it in a one-item MV
     * list stored under extra_mv_list for MovieActivity, marked miguLive and carrying the live
     * entry. PRICE is 300 when live.free equals 1 and 0 otherwise. An empty URL or an error shows
     * a short toast.
     */
    public void openLiveStream(final LiveDataEntry.Live live) {
        ApiRequests.getDirectSpeedingUrl(live, this, new ApiRequests.Callback<DirectSpeedingUrlEntry>() {
            @Override
            public void onSuccess(DirectSpeedingUrlEntry response) {
                actionInProgress = false;
                if (response.playurl != null && response.playurl.length() > 0) {
                    MVAlbumEntry.MV item = new MVAlbumEntry.MV(response.playurl);
                    item.CONTENT_ID = live.id;
                    item.CONTENT_NAME = live.title;
                    item.miguLive = true;
                    if (live.free.equals("1")) {
                        item.PRICE = "300";
                    } else {
                        item.PRICE = "0";
                    }
                    item.directseeding = live;
                    ArrayList<MVAlbumEntry.MV> extra = new ArrayList<>();
                    extra.add(item);
                    MyApplication.putTransfer("extra_mv_list", extra);
                    Intent mvIntent = new Intent(MainActivity.this, MovieActivity.class);
                    startActivity(mvIntent);
                } else {
                    Toast.makeText(MainActivity.this, "暂时无法获取数据", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String error) {
                actionInProgress = false;
                Toast.makeText(MainActivity.this, "暂时无法获取数据", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the MV album at url. A non-empty list goes to MovieActivity through the transfer
     * map, with name as both theme and album name. An empty list is routed into onError, so both
     * failures show the same dialog and clear the flag.
     */
    private void openThemeList(String url, final String name) {
        ApiRequests.getMvAlbum(url, this, new ApiRequests.Callback<MVAlbumEntry>() {
            @Override
            public void onSuccess(MVAlbumEntry response) {
                actionInProgress = false;
                if (response.data != null && response.data.size() != 0) {
                    Intent intent = new Intent(MainActivity.this, MovieActivity.class);
                    intent.putExtra("mSelectedThemeName", name);
                    intent.putExtra("mSelectedAlbumName", name);
                    MyApplication.putTransfer("extra_mv_list", response.data);
                    MainActivity.this.startActivity(intent);
                    MainActivity.this.overridePendingTransition(0, 0);
                } else {
                    onError(MainActivity.this.getResources().getString(R.string.get_server_data_fail));
                }
            }

            @Override
            public void onError(String error) {
                actionInProgress = false;
                AppUtils2.showDialog(MainActivity.this, MainActivity.this.getResources().getString(R.string.get_server_data_fail),true);
            }
        });
    }

    public void onNoAction() {
    }

    /**
     * Each open method starts its screen only when already logged in; otherwise isLoggedIn begins
     * a login and nothing opens on this call.
     */
    public void openMyCollection() {
        if (isLoggedIn()) {
            startActivity(new Intent(this, MyCollectionActivity.class));
        }
    }

    public void openMemberService() {
        if (isLoggedIn()) {
            startActivity(new Intent(this, MemberServiceActivity.class));
        }
    }

    public void openMySongList() {
        if (isLoggedIn()) {
            startActivity(new Intent(this, MySongListActivity.class));
        }
    }

    public void openDiy() {
        if (isLoggedIn()) {
            startActivity(new Intent(this, DiyActivity.class));
        }
    }

    /**
     * Returns true at once when logged in. Otherwise it starts the login flow and returns false.
     * When the login state changes, the listener clears actionInProgress and broadcasts a global
     * message through the BaseActivity in tv.pelbevex.migu.base, with a fixed what code and arg1
     * set to 1 for logged in or 0 for not.
     */
    public boolean isLoggedIn() {
        if (LoginManager.getInstance().isLoggedIn()) {
            return true;
        } else {
            LoginManager.getInstance().login(this, new LoginManager.LoginStateListener() {
                @Override
                public void onLoginStateChanged(boolean state) {
                    actionInProgress = false;
                    Message msg = Message.obtain();
                    msg.what = 67108865;
                    msg.arg1 = state ? 1 : 0;
                    tv.pelbevex.migu.base.BaseActivity.sendGlobalMessage(msg);
                }
            });
            return false;
        }
    }

    /**
     * Builds pages on demand from the PANEL_KEY of the box at each position and caches each
     * fragment in its panel field. FragmentPagerAdapter calls getItem only when it has no fragment
     * for a position yet, and the null checks reuse an already-built panel.
     */
    public class BoxPagerAdapter extends FragmentPagerAdapter {


        public BoxPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            FocusPanelFragment fragment = null;
            // A String switch compares with equals, so keys must match exactly, unlike the
            // case-insensitive action checks.
            switch (panelLayout.boxs.get(position).PANEL_KEY) {
                case "P0":
                    if (searchPanel == null) {
                        searchPanel = SearchFragment.newInstance(searchHistoryTextSize);
                    }
                    fragment = searchPanel;
                    break;
                case "P1":
                    if (panel1 == null) {
                        panel1 = RecommendFragment.newInstance(panelLayout.boxs.get(position));
                    }
                    fragment = panel1;
                    break;
                case "P2":
                    if (panel2 == null) {
                        panel2 = MainMusicFragment.newInstance(panelLayout.boxs.get(position));
                    }
                    fragment = panel2;
                    break;
                case "P3":
                    if (panel3 == null) {
                        panel3 = MainMusicListFragment.newInstance(panelLayout.boxs.get(position));
                    }
                    fragment = panel3;
                    break;
                case "P4":
                    if (panel4 == null) {
                        panel4 = MainPanelMvFragment.newInstance(panelLayout.boxs.get(position));
                    }
                    fragment = panel4;
                    break;
                case "P5":
                    if (panel5 == null) {
                        panel5 = Panel5Fragment.newInstance(panelLayout.boxs.get(position));
                    }
                    fragment = panel5;
                    break;
                case "P6":
                    if (panel6 == null) {
                        panel6 = MainMoreFragment.newInstance(panelLayout.boxs.get(position));
                    }
                    fragment = panel6;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return panelLayout.boxs.size();
        }
    }
}
