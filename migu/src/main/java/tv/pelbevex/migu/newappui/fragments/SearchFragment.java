/*
 * Runs a remote-control search screen where the user types a keyword and presses one of four
 * buttons (song, singer, album, MV). Each press records the type in searchType, shows the loading
 * panel, sends a request through the SearchRequester and adds the keyword to the history list. The
 * outcome comes back through the SearchResultView methods: showResults counts pages, switches to
 * one result panel and binds a new pager adapter, while showError returns to the first page. The
 * first page shows hot keywords from the server and history keywords as focusable labels; clicking
 * one fills the edit box and clicks the matching button. onCreateView runs onInitView,
 * onResumeData and onPageShow in that order, because each step uses views or objects set up by the
 * one before.
 */
package tv.pelbevex.migu.newappui.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.R;
import tv.pelbevex.migu.newappui.activities.MainActivity;
import tv.pelbevex.migu.newappui.base.BaseActivity;
import tv.pelbevex.migu.newappui.adapter.FiveColumnBoxPagerAdapter;
import tv.pelbevex.migu.newappui.adapter.FiveColumnPagerAdapter;
import tv.pelbevex.migu.newappui.adapter.FourColumnPagerAdapter;
import tv.pelbevex.migu.newappui.adapter.SearchPagerAdapter2;
import tv.pelbevex.migu.newappui.entity.SearchKeyword;
import tv.pelbevex.migu.newappui.panel.FocusPanelFragment;
import tv.pelbevex.migu.newappui.views.EveryoneSearchViewGroup;
import tv.pelbevex.migu.ui.search.SearchItem;
import tv.pelbevex.migu.ui.search.SearchPresenter;
import tv.pelbevex.migu.ui.search.SearchRequester;
import tv.pelbevex.migu.ui.search.SearchResultView;
import tv.pelbevex.migu.util.AppUtils2;
import tv.pelbevex.migu.util.Constants;
import tv.pelbevex.migu.webservice.ApiRequests;
import tv.pelbevex.migu.webservice.entry.SearchTipsEntry;
import tv.pelbevex.migu.widgets.VerticalViewPager.FixedDurationScroller;
import tv.pelbevex.migu.widgets.materialize.ProgressWheel;

/**
 * Implements SearchResultView to receive search outcomes. It is also registered as the key
 * listener of the buttons, the edit box and every keyword label, so all D-pad routing goes through
 * onKey.
 */
public class SearchFragment extends FocusPanelFragment implements SearchResultView
{
    // 翻页
    private ViewPager songPager;
    /**
     * All four pagers share one page-change listener, which branches on searchType to decide which
     * indicator and arrows to update.
     */
    private ViewPager singerPager;
    private ViewPager albumPager;
    private ViewPager mvPager;

    // 适配器
    private SearchPagerAdapter2 songAdapter;
    /**
     * A new adapter is built for every search, so these always hold the adapter for the most
     * recent result of their type.
     */
    private FiveColumnBoxPagerAdapter singerAdapter;
    private FiveColumnPagerAdapter albumAdapter;
    private FourColumnPagerAdapter mvAdapter;

    // 搜索话题
    private TextView tipsText;

    /**
     * Holds the text that is searched. Setting it from a keyword label resets inputCommitted
     * through inputWatcher.
     */
    private EditText searchEditText;

    /**
     * Its visibility is the "first page is showing" flag read by handleBack, onKey and the
     * RIGHT-key rule for the MV button.
     */
    private LinearLayout firstPageLayout;

    private View rootView;

    private RelativeLayout songPagerLayout;
    private RelativeLayout singerPagerLayout;
    private RelativeLayout albumPagerLayout;
    private RelativeLayout mvPagerLayout;
    /**
     * Shown when a search starts and hidden through hideLoading; setLoadingVisible also starts and
     * stops its progress wheel.
     */
    private RelativeLayout loadingLayout;

    /**
     * Hot keywords from the server. In onKey, DOWN from the edit box or a button lands on its
     * first child when it has one.
     */
    private EveryoneSearchViewGroup hotKeywordGroup;

    /**
     * Recent searches. It is cleared and refilled after every search, so its children always match
     * keywordHistory.
     */
    private EveryoneSearchViewGroup historyKeywordGroup;

    // 按钮
    private Button songButton;
    private Button singerButton;
    private Button albumButton;
    private Button mvButton;

    private ImageView songLeftArrow;
    private ImageView songRightArrow;
    private ImageView singerLeftArrow;
    private ImageView singerRightArrow;
    private ImageView albumLeftArrow;
    private ImageView albumRightArrow;
    private ImageView mvLeftArrow;
    private ImageView mvRightArrow;

    private TextView songKeywordCount;
    private TextView songCurrentPage;
    private TextView songPageCount;
    private TextView singerKeywordCount;
    private TextView singerCurrentPage;
    private TextView singerPageCount;
    private TextView albumKeywordCount;
    private TextView albumCurrentPage;
    private TextView albumPageCount;
    private TextView mvKeywordCount;
    private TextView mvCurrentPage;
    private TextView mvPageCount;

    /**
     * Created in onResumeData, so no search button may be clicked before that step has run.
     */
    private SearchRequester searchPresenter;
    /**
     * Stays empty. It only gives songPager an adapter before the first search.
     */
    private List<SearchItem> searchUnits;
    /**
     * Loaded from the application's history store in onCreate and then edited in memory by the
     * search click handler, so the history row can be redrawn without reloading.
     */
    private List<SearchKeyword.SearchInfo> keywordHistory;

    // 输入字体大小
    private int textSize;

    // 搜索类型
    private int searchType;

    // 搜索关键字
    private String searchKeyword;

    // 页码
    private int pageIndex;

    // 搜索结果来源信息
    private String firstParam;
    /**
     * showResults sets these from each outcome; every bind method passes them to setSourceInfo in
     * the order fourth, first, second, third, fifth.
     */
    private String secondParam;
    private String thirdParam;
    private String fourthParam;
    private String fifthParam;

    /**
     * True after a search click and false after any text change. When the edit box regains focus
     * while it is true, the old query is cleared. For example, search "abc", press back, and the
     * box is empty again.
     */
    private boolean inputCommitted;

    /**
     * textSize is stored straight in the field, not in an arguments bundle. It is used as a pixel
     * size for every keyword label.
     */
    public static SearchFragment newInstance(int textSize)
    {
        SearchFragment fragment = new SearchFragment();
        fragment.textSize = textSize;
        return fragment;
    }

    /**
     * keywordHistory must be non-null before any search click, because the click handler walks and
     * edits it without a null check.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        searchUnits = new ArrayList<SearchItem>();
        keywordHistory = MyApplication.searchHistory.getRecentSearches();
    }

    /**
     * 点击返回键
     * @return true - 退出,false - 返回首页
     */
    public boolean handleBack()
    {
        // While a result panel is showing, back returns to the first page and reports false; only
        // on the first page does it report true.
        if (firstPageLayout.getVisibility() != View.VISIBLE)
        {
            showFirstPage();
            return false;
        }
        return true;
    }

    /**
     * Fetches search tips from the server and shows the text of the first tip in tipsText; later
     * tips are ignored.
     */
    public void loadSearchTips()
    {
        ApiRequests.getSearchTips(getActivity(), new ApiRequests.Callback<SearchTipsEntry>()
        {
            @Override
            public void onSuccess(SearchTipsEntry result)
            {
                // The callback can arrive after the fragment is detached. isAdded stops it from
                // touching views in that case.
                if (!isAdded() || result == null)
                    return;

                if (result.toolTips.size() > 0)
                {
                    tipsText.setText(result.toolTips.get(0).TEXT);
                }
            }

            @Override
            public void onError(String error)
            {
                // A failed tip request shows the generic server-failure dialog and leaves tipsText
                // unchanged.
                AppUtils2.showDialogById(getActivity(), R.string.get_server_data_fail, true);;
            }
        });
    }

    /**
     * Only adds labels; it never removes old ones. Callers that rebuild the row must clear
     * historyKeywordGroup first, as the search click handler does, or entries are shown twice.
     */
    public void refreshHistory()
    {
        if (keywordHistory != null && keywordHistory.size() > 0)
        {
            addHistoryItems();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The inflated view is kept across onCreateView calls, so setup, data loading and listener
        // wiring happen once, and later calls return the same view with its state intact.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.layout_main_search_fragment, container, false);

            statsEnabled = true;
            onInitView();
            onResumeData();
            onPageShow();
        }
        return rootView;
    }

    /**
     * 初始化控件
     */
    @Override
    public void onInitView()
    {
        super.onInitView();

        loadingLayout = (RelativeLayout) rootView.findViewById(R.id.search_loading);
        songPagerLayout = (RelativeLayout) rootView.findViewById(R.id.search_song_pager);
        singerPagerLayout = (RelativeLayout) rootView.findViewById(R.id.search_singer_pager);
        albumPagerLayout = (RelativeLayout) rootView.findViewById(R.id.search_album_pager);
        mvPagerLayout = (RelativeLayout) rootView.findViewById(R.id.search_mv_pager);

        firstPageLayout = (LinearLayout) rootView.findViewById(R.id.search_frist_pager);

        searchEditText = (EditText) rootView.findViewById(R.id.search_editText);

        songButton = (Button) rootView.findViewById(R.id.search_button_song);
        singerButton = (Button) rootView.findViewById(R.id.search_button_singer);
        albumButton = (Button) rootView.findViewById(R.id.search_button_album);
        mvButton = (Button) rootView.findViewById(R.id.search_button_mv);

        tipsText = (TextView) rootView.findViewById(R.id.search_message);

        // All four pagers use the same id, search_viewpager. Each lookup is therefore scoped to
        // its own pager layout; a lookup on rootView would find only one of them.
        songPager = (ViewPager) songPagerLayout.findViewById(R.id.search_viewpager);
        // Keeps up to ten song pages on each side of the current one alive, so page views are not
        // rebuilt as the user moves between them.
        songPager.setOffscreenPageLimit(10);

        singerPager = (ViewPager) singerPagerLayout.findViewById(R.id.search_viewpager);

        albumPager = (ViewPager) albumPagerLayout.findViewById(R.id.search_viewpager);

        mvPager = (ViewPager) mvPagerLayout.findViewById(R.id.search_viewpager);

        songKeywordCount = (TextView)rootView.findViewById(R.id.search_key_word_num_song);
        songCurrentPage = (TextView)rootView.findViewById(R.id.search_num_song);
        songPageCount = (TextView)rootView.findViewById(R.id.search_num_all_song);

        songRightArrow  = (ImageView) rootView.findViewById(R.id.song_right_image);
        songLeftArrow  = (ImageView) rootView.findViewById(R.id.song_left_image);

        singerKeywordCount = (TextView)rootView.findViewById(R.id.search_key_word_num_singer);
        singerCurrentPage = (TextView)rootView.findViewById(R.id.search_num_singer);
        singerPageCount = (TextView)rootView.findViewById(R.id.search_num_all_singer);

        singerRightArrow = (ImageView) rootView.findViewById(R.id.singer_right_image);
        singerLeftArrow = (ImageView) rootView.findViewById(R.id.singer_left_image);

        albumKeywordCount = (TextView)rootView.findViewById(R.id.search_key_word_num_album);
        albumCurrentPage = (TextView)rootView.findViewById(R.id.search_num_album);
        albumPageCount = (TextView)rootView.findViewById(R.id.search_num_all_album);

        albumRightArrow = (ImageView) rootView.findViewById(R.id.album_right_image);
        albumLeftArrow = (ImageView) rootView.findViewById(R.id.album_left_image);

        mvKeywordCount = (TextView)rootView.findViewById(R.id.search_key_word_num_mv);
        mvCurrentPage = (TextView)rootView.findViewById(R.id.search_num_mv);
        mvPageCount = (TextView)rootView.findViewById(R.id.search_num_all_mv);

        mvRightArrow = (ImageView) rootView.findViewById(R.id.mv_right_image);
        mvLeftArrow = (ImageView) rootView.findViewById(R.id.mv_left_image);

        hotKeywordGroup = (EveryoneSearchViewGroup) rootView.findViewById(R.id.search_search_all_frist_iteam);

        historyKeywordGroup = (EveryoneSearchViewGroup) rootView.findViewById(R.id.search_search_all_frist_iteam_history);
    }

    /**
     * 获取数据
     */
    @Override
    public void onResumeData()
    {
        super.onResumeData();

        setFocusViews(mvButton, mvButton, mvButton, mvButton);

        // 加载搜索词
        loadSearchTips();
        refreshHistory();

        // 加载热词
        searchPresenter = new SearchPresenter(getActivity(),this);

        // pageIndex is assigned only here, so every search asks for page 1, together with the
        // literal "50".
        pageIndex = 1;

        // Hot keywords are drawn only when the response has data; an empty list leaves the row
        // blank and a failure shows the server-failure dialog.
        ApiRequests.getSearchKeywords(getActivity(), new ApiRequests.Callback<SearchKeyword>()
        {
            @Override
            public void onSuccess(SearchKeyword result)
            {
                if (!isAdded() || result == null)
                    return;
                if (result.datas.size() > 0)
                {
                    showHotKeywords(result);
                }
            }

            @Override
            public void onError(String error)
            {
                AppUtils2.showDialogById(getActivity(), R.string.get_server_data_fail, true);;
            }
        });

        // Binds an adapter over the empty searchUnits so songPager has an adapter before the first
        // search result replaces it.
        songAdapter = new SearchPagerAdapter2(getActivity(), searchUnits, songPager, songButton);
        songPager.setAdapter(songAdapter);
    }

    /**
     * 设置监听
     */
    @Override
    public void onPageShow()
    {
        super.onPageShow();

        // One listener serves all four pagers; it decides what to update from searchType, not from
        // which pager fired.
        songPager.setOnPageChangeListener(pageChangeListener);
        singerPager.setOnPageChangeListener(pageChangeListener);
        albumPager.setOnPageChangeListener(pageChangeListener);
        mvPager.setOnPageChangeListener(pageChangeListener);

        // Replaces ViewPager's private mScroller field by reflection so that page turns last
        // Constants.DELAY_MS. If the field cannot be found or set, the exception is printed and
        // the pagers keep their default scroller.
        try
        {
            // 替换ViewPager的滚动器以固定翻页时长
            Field scroller = ViewPager.class.getDeclaredField("mScroller");

            scroller.setAccessible(true);
            // One Field object serves all four pagers because it belongs to the ViewPager class.
            // Each pager gets its own scroller built from its own context.
            FixedDurationScroller viewPagerScroller = new FixedDurationScroller(songPager.getContext(), new AccelerateDecelerateInterpolator());
            viewPagerScroller.setDuration(Constants.DELAY_MS);
            scroller.set(songPager, viewPagerScroller);

            FixedDurationScroller viewPagerScroller2 = new FixedDurationScroller(singerPager.getContext(), new AccelerateDecelerateInterpolator());
            viewPagerScroller2.setDuration(Constants.DELAY_MS);
            scroller.set(singerPager, viewPagerScroller2);

            FixedDurationScroller viewPagerScroller3 = new FixedDurationScroller(albumPager.getContext(), new AccelerateDecelerateInterpolator());
            viewPagerScroller3.setDuration(Constants.DELAY_MS);
            scroller.set(albumPager, viewPagerScroller3);

            FixedDurationScroller viewPagerScroller4 = new FixedDurationScroller(mvPager.getContext(), new AccelerateDecelerateInterpolator());
            viewPagerScroller4.setDuration(Constants.DELAY_MS);
            scroller.set(mvPager, viewPagerScroller4);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // The edit box and the four buttons share one focus listener. That listener casts every
        // view except the edit box to Button, which holds only because these are the views
        // registered.
        songButton.setOnFocusChangeListener(focusChangeListener);
        singerButton.setOnFocusChangeListener(focusChangeListener);
        albumButton.setOnFocusChangeListener(focusChangeListener);
        mvButton.setOnFocusChangeListener(focusChangeListener);
        searchEditText.setOnFocusChangeListener(focusChangeListener);

        songButton.setOnClickListener(searchClickListener);
        singerButton.setOnClickListener(searchClickListener);
        albumButton.setOnClickListener(searchClickListener);
        mvButton.setOnClickListener(searchClickListener);

        songButton.setOnKeyListener(this);
        singerButton.setOnKeyListener(this);
        albumButton.setOnKeyListener(this);
        mvButton.setOnKeyListener(this);
        searchEditText.setOnKeyListener(this);
        // onKey tests plain tags 1, 2 and 0 and R.id.row_down tags 10 and 9. These are the same
        // numbers given here to the hot and history groups, so focus moves between the two rows.
        hotKeywordGroup.setTags(1);
        hotKeywordGroup.setLine(3);
        hotKeywordGroup.setDown(10);
        historyKeywordGroup.setTags(2);
        historyKeywordGroup.setLine(2);
        historyKeywordGroup.setUp(true);
        historyKeywordGroup.setDown(9);
        searchEditText.addTextChangedListener(inputWatcher);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Pressing Done on the keyboard runs a song search. Returning false leaves the
                // action unconsumed, so the keyboard's own Done handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    songButton.performClick();
                    songButton.requestFocus();
                }
                return false;
            }
        });
    }

    /**
     * 加载热词
     *
     * @param result 热词
     */
    public void showHotKeywords(SearchKeyword result)
    {
        // Builds one focusable label per hot keyword. Each label carries its TYPE and NAME as
        // tags, which tagClickListener reads back, and uses textSize as a pixel size.
        for (int i = 0; i < result.datas.size(); i++)
        {
            TextView textView = new TextView(getActivity());
            textView.setText(result.datas.get(i).NAME);
            textView.setGravity(Gravity.CENTER);
            textView.setFocusable(true);
            textView.setTag(R.id.search_key_type,result.datas.get(i).TYPE);
            textView.setTag(R.id.search_key_name,result.datas.get(i).NAME);
            textView.setTextColor(Constants.COLOR_GRAY);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.setBackgroundResource(R.drawable.search_text_back);
            hotKeywordGroup.addView(textView);
            textView.setOnFocusChangeListener(focusScrollListener);
            textView.setOnKeyListener(this);
            textView.setFocusableInTouchMode(true);
            textView.setOnClickListener(tagClickListener);
        }
    }

    /**
     * 加载历史词
     */
    public void addHistoryItems()
    {
        // Builds the history row the same way as the hot row, in list order, so the most recently
        // searched keyword, which the click handler appends at the end, appears last.
        for (int i = 0; i < keywordHistory.size(); i++)
        {
            TextView textView = new TextView(getActivity());
            textView.setText(keywordHistory.get(i).NAME);
            textView.setGravity(Gravity.CENTER);
            textView.setFocusable(true);
            textView.setTag(R.id.search_key_type,keywordHistory.get(i).TYPE);
            textView.setTag(R.id.search_key_name,keywordHistory.get(i).NAME);
            textView.setTextColor(Constants.COLOR_GRAY);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.setBackgroundResource(R.drawable.search_text_back);
            historyKeywordGroup.addView(textView);
            textView.setOnFocusChangeListener(focusScrollListener);
            textView.setOnKeyListener(this);
            textView.setOnClickListener(tagClickListener);
        }
    }

    /**
     * 点击关键字标签进行搜索
     */
    public View.OnClickListener tagClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // TYPE must be a numeric string, or Integer.valueOf throws. 1 maps to song, 2 to
            // singer, 3 to album and any other number to MV. For example, a label tagged "2" with
            // name "abc" puts "abc" in the box and clicks the singer button.
            int type = Integer.valueOf(v.getTag(R.id.search_key_type).toString());
            String name = String.valueOf(v.getTag(R.id.search_key_name));
            // Setting the text fires inputWatcher, which resets inputCommitted before the button
            // click sets it true again.
            searchEditText.setText(name);
            if (Integer.valueOf(type) == 1)
            {
                songButton.requestFocus();
                songButton.performClick();
            }
            else if (Integer.valueOf(type) == 2)
            {
                singerButton.requestFocus();
                singerButton.performClick();
            }
            else if (Integer.valueOf(type) == 3)
            {
                albumButton.requestFocus();
                albumButton.performClick();
            }
            else
            {
                mvButton.requestFocus();
                mvButton.performClick();
            }
        }
    };

    public void focusSearchInput()
    {
        searchEditText.requestFocus();
    }

    /**
     * 显示歌曲结果
     */
    public void showSongResults()
    {
        // Each show method makes exactly one of the five panels visible and strips the child views
        // of all four pagers, so the next adapter starts from an empty pager.
        firstPageLayout.setVisibility(View.GONE);
        songPagerLayout.setVisibility(View.VISIBLE);
        singerPagerLayout.setVisibility(View.GONE);
        albumPagerLayout.setVisibility(View.GONE);
        mvPagerLayout.setVisibility(View.GONE);

        songPager.removeAllViews();
        singerPager.removeAllViews();
        albumPager.removeAllViews();
        mvPager.removeAllViews();
    }

    /**
     * 绑定歌曲结果
     * @param searchUnits 查询结果
     */
    private void bindSongList(List<SearchItem> searchUnits)
    {
        if (songAdapter != null)
            songAdapter = null;
        // Source info is set before setAdapter so that the pages the adapter builds already carry
        // it.
        songAdapter = new SearchPagerAdapter2(getActivity(), searchUnits, songPager, songButton);
        songAdapter.setSourceInfo(fourthParam, firstParam, secondParam, thirdParam, fifthParam);
        songPager.setAdapter(songAdapter);
    }

    /**
     * 显示歌手结果
     */
    public void showSingerResults()
    {
        firstPageLayout.setVisibility(View.GONE);
        songPagerLayout.setVisibility(View.GONE);
        singerPagerLayout.setVisibility(View.VISIBLE);
        albumPagerLayout.setVisibility(View.GONE);
        mvPagerLayout.setVisibility(View.GONE);

        songPager.removeAllViews();
        singerPager.removeAllViews();
        albumPager.removeAllViews();
        mvPager.removeAllViews();
    }

    /**
     * 绑定歌手结果
     * @param result 查询结果
     */
    private void bindSingerList(List<SearchItem> result)
    {
        if (singerAdapter != null)
            singerAdapter = null;

        singerAdapter = new FiveColumnBoxPagerAdapter(getActivity(), result, singerPager, singerButton);
        singerAdapter.setSourceInfo(fourthParam, firstParam, secondParam, thirdParam, fifthParam);
        singerPager.setAdapter(singerAdapter);
        singerPager.refreshDrawableState();

        // The focus request is posted to MainActivity's handler 100 ms later instead of being made
        // now, so it runs after this method returns and the new adapter is in place.
        MainActivity.mainHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                singerPager.requestFocus();
            }
        }, 100);
    }

    /**
     * 显示专辑或者MV结果
     * @param result 查询结果
     */
    private void bindAlbumAndMvList(List<SearchItem> result)
    {
        // Chooses the pager from searchType. Album results request focus only when there are
        // results, while MV always does, and any other type leaves both pagers untouched.
        if (searchType == 3)
        {
            if(albumAdapter != null)
                albumAdapter = null;
            albumAdapter = new FiveColumnPagerAdapter(getActivity(), result, albumPager, albumButton);
            albumAdapter.setSourceInfo(fourthParam, firstParam, secondParam, thirdParam, fifthParam);
            albumPager.setAdapter(albumAdapter);
            if(result != null && result.size() > 0)
            {
                MainActivity.mainHandler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        albumPager.requestFocus();
                    }
                }, 100);
            }
        }
        else if(searchType == 4)
        {
            if (mvAdapter != null)
                mvAdapter = null;
            mvAdapter = new FourColumnPagerAdapter(getActivity(), result, mvPager, mvButton);
            mvAdapter.setSourceInfo(fourthParam, firstParam, secondParam, thirdParam, fifthParam);
            mvPager.setAdapter(mvAdapter);
            MainActivity.mainHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    mvPager.requestFocus();
                }
            }, 100);
        }
    }

    /**
     * 显示专辑结果
     */
    public void showAlbumResults()
    {
        firstPageLayout.setVisibility(View.GONE);
        songPagerLayout.setVisibility(View.GONE);
        singerPagerLayout.setVisibility(View.GONE);
        albumPagerLayout.setVisibility(View.VISIBLE);
        mvPagerLayout.setVisibility(View.GONE);

        songPager.removeAllViews();
        singerPager.removeAllViews();
        albumPager.removeAllViews();
        mvPager.removeAllViews();
    }

    /**
     * 显示MV结果
     */
    public void showMvResults()
    {
        firstPageLayout.setVisibility(View.GONE);
        songPagerLayout.setVisibility(View.GONE);
        singerPagerLayout.setVisibility(View.GONE);
        albumPagerLayout.setVisibility(View.GONE);
        mvPagerLayout.setVisibility(View.VISIBLE);

        songPager.removeAllViews();
        singerPager.removeAllViews();
        albumPager.removeAllViews();
        mvPager.removeAllViews();
    }

    /**
     * 显示首页
     */
    public void showFirstPage()
    {
        // Focus moves to the edit box first. If it did not already have focus and inputCommitted
        // is true, focusChangeListener clears the old query.
        searchEditText.requestFocus();
        firstPageLayout.setVisibility(View.VISIBLE);
        songPagerLayout.setVisibility(View.GONE);
        singerPagerLayout.setVisibility(View.GONE);
        albumPagerLayout.setVisibility(View.GONE);
        mvPagerLayout.setVisibility(View.GONE);

        songPager.removeAllViews();
        singerPager.removeAllViews();
        albumPager.removeAllViews();
        mvPager.removeAllViews();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        boolean handled = false;
        // Only key-down events are handled. The result tells the framework whether the key was
        // consumed; an unconsumed key falls through to normal focus search.
        if (event.getAction() == KeyEvent.ACTION_DOWN)
        {
            switch (keyCode)
            {
                case KeyEvent.KEYCODE_DPAD_UP:
                {
                    // Any plain tag on the focused view must be an Integer, because it is cast
                    // without a type check.
                    if (v.getTag() != null && ((Integer)v.getTag()) == 1)
                    {
                        searchEditText.requestFocus();
                        handled = true;
                    }
                    else if (v.getTag() != null && ((Integer)v.getTag()) == 2)
                    {
                        // Tag 2 consumes UP without moving focus, which keeps focus from leaving
                        // upward.
                        handled = true;
                    }
                    else if (v.getId() == searchEditText.getId() || v.getId() == songButton.getId() || v.getId() == singerButton.getId()
                            || v.getId() == albumButton.getId() || v.getId() == mvButton.getId())
                    {
                        // UP from the edit box or a search button moves to the selected tab and is
                        // consumed there.
                        mainActivity2.focusSelectedTab();
                        handled = true;
                    }
                    else if(v.getTag() != null && ((Integer)v.getTag()) == 0)
                    {
                        // Tag 0 leaves the switch at once, skipping the row_down check below, so
                        // the framework moves focus.
                        break;
                    }
                    // On the first page, UP from a view tagged row_down 9 goes to the first hot
                    // keyword, or to the edit box when there are none. This check also runs after
                    // the branches above, except for tag 0.
                    if (firstPageLayout.getVisibility()==View.VISIBLE && v.getTag(R.id.row_down) != null && ((Integer)v.getTag(R.id.row_down)) == 9)
                    {
                        if (hotKeywordGroup!=null && hotKeywordGroup.getChildCount()>0)
                        {
                            hotKeywordGroup.getChildAt(0).requestFocus();
                        }
                        else
                        {
                            searchEditText.requestFocus();
                        }
                        handled = true;
                    }
                }
                break;

                case KeyEvent.KEYCODE_DPAD_DOWN:
                {
                    // On the first page, DOWN from the edit box or a button goes to the first hot
                    // keyword, else the first history keyword. The key is consumed even when both
                    // rows are empty, so focus stays put.
                    if (firstPageLayout.getVisibility() == View.VISIBLE)
                    {
                        if (v.getId() == searchEditText.getId() || v.getId() == songButton.getId() || v.getId() == singerButton.getId()
                                || v.getId() == albumButton.getId() || v.getId() == mvButton.getId())
                        {
                            if (hotKeywordGroup!=null && hotKeywordGroup.getChildCount()>0)
                            {
                                hotKeywordGroup.getChildAt(0).requestFocus();
                            }
                            else if (historyKeywordGroup!=null && historyKeywordGroup.getChildCount()>0)
                            {
                                historyKeywordGroup.getChildAt(0).requestFocus();
                            }
                            handled = true;
                        }
                    }
                    // DOWN from a view tagged row_down 10 goes to the first history keyword, and
                    // is consumed even when history is empty.
                    if (firstPageLayout.getVisibility() == View.VISIBLE && v.getTag(R.id.row_down) != null && ((Integer)v.getTag(R.id.row_down)) == 10)
                    {
                        if (historyKeywordGroup!=null && historyKeywordGroup.getChildCount()>0)
                        {
                            historyKeywordGroup.getChildAt(0).requestFocus();
                        }
                        handled = true;
                    }
                }
                break;

                case KeyEvent.KEYCODE_DPAD_LEFT:
                {
                    // A row_coord tag of 3 swallows LEFT, so focus cannot move left from those
                    // views.
                    if (v.getTag(R.id.row_coord) != null && ((Integer)v.getTag(R.id.row_coord)) == 3)
                        return true;
                }
                break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                {
                    // RIGHT from the MV button on the first page sets the activity's reload and
                    // refresh flags but stays unconsumed, so focus still moves. On a result page
                    // the key is swallowed, as it is for any view with a col_coord tag.
                    if (v.getId() == mvButton.getId() && firstPageLayout.getVisibility() == View.VISIBLE)
                    {
                        mainActivity2.forceReload = true;
                        mainActivity2.forceRefresh = true;
                        break;
                    }
                    else if (v.getId() == mvButton.getId() && firstPageLayout.getVisibility() != View.VISIBLE)
                        return true;
                    else if (v.getTag(R.id.col_coord) != null)
                        return true;
                }

                break;
                default:
                    break;
            }
        }
        return handled;
    }

    @Override
    public void showLoading()
    {
    }

    @Override
    public void hideLoading()
    {
        // Hides the loading panel and stops its wheel through setLoadingVisible.
        setLoadingVisible(false, loadingLayout);
    }

    @Override
    public void showResults(List<SearchItem> searchResultUnits, int type, String sourceId, String sourceTypeId, String sourcePeriods, String tid, String searchKey)
    {
        Log.e("this searchResultUnits", ""+searchResultUnits.size());
        firstParam = sourceId;
        secondParam = sourceTypeId;
        fourthParam = tid;
        fifthParam = searchKey;

        // No results returns to the first page with the empty-result dialog.
        if (searchResultUnits.size() == 0)
        {
            showFirstPage();
            AppUtils2.showDialogById(getActivity(), R.string.search_result_empty, true);;
        }
        else if (searchType != 1 && searchResultUnits.size() == 1 && searchResultUnits.get(0).tag == null)
        {
            showFirstPage();
            AppUtils2.showDialogById(getActivity(), R.string.search_result_empty, true);;
        }
        else
        {
            if (searchType == 1)
            {
                // Page count rounds up. For example, 23 results at 10 per page gives 23 % 10 = 3,
                // so 23 / 10 + 1 = 3 pages, while 20 results gives exactly 2. The same rule is
                // used for each type with its adapter's page size.
                if (searchResultUnits.size() % SearchPagerAdapter2.ITEMS_PER_PAGE == 0)
                    songPageCount.setText(""+(searchResultUnits.size() / SearchPagerAdapter2.ITEMS_PER_PAGE));
                else
                    songPageCount.setText(""+(searchResultUnits.size() / SearchPagerAdapter2.ITEMS_PER_PAGE + 1));
                songCurrentPage.setText("1");
            }
            else if (searchType == 2)
            {
                if (searchResultUnits.size() % FiveColumnBoxPagerAdapter.ITEMS_PER_PAGE == 0)
                    singerPageCount.setText(""+(searchResultUnits.size() / FiveColumnBoxPagerAdapter.ITEMS_PER_PAGE));
                else
                    singerPageCount.setText(""+(searchResultUnits.size() / FiveColumnBoxPagerAdapter.ITEMS_PER_PAGE + 1));
                singerCurrentPage.setText("1");
            }
            else if (searchType == 3)
            {
                if (searchResultUnits.size() % FiveColumnPagerAdapter.ITEMS_PER_PAGE == 0)
                    albumPageCount.setText(""+(searchResultUnits.size() / FiveColumnPagerAdapter.ITEMS_PER_PAGE));
                else
                    albumPageCount.setText(""+(searchResultUnits.size() / FiveColumnPagerAdapter.ITEMS_PER_PAGE + 1));
                albumCurrentPage.setText("1");
            }
            else if (searchType == 4)
            {
                if (searchResultUnits.size() % FourColumnPagerAdapter.ITEMS_PER_PAGE == 0)
                    mvPageCount.setText(""+(searchResultUnits.size() / FourColumnPagerAdapter.ITEMS_PER_PAGE));
                else
                    mvPageCount.setText(""+(searchResultUnits.size() / FourColumnPagerAdapter.ITEMS_PER_PAGE + 1));
                mvCurrentPage.setText("1");
            }
            // The right arrow, hidden when the search started, is shown only when the results fill
            // more than one page; the left arrow stays hidden until the page changes.
            if (searchType == 1)
            {
                showSongResults();
                if(searchResultUnits.size() > SearchPagerAdapter2.ITEMS_PER_PAGE)
                {
                    songRightArrow.setVisibility(View.VISIBLE);
                }
                // The count label quotes the current text of the edit box, not the saved
                // searchKeyword.
                songKeywordCount.setText("搜出“" + searchEditText.getText().toString() + "“的歌曲共" + searchResultUnits.size() + "个");
                bindSongList(searchResultUnits);
            }
            else if (searchType == 2)
            {
                showSingerResults();
                singerKeywordCount.setText("搜出“" + searchEditText.getText().toString() + "“的歌手共" + searchResultUnits.size() + "个");
                bindSingerList(searchResultUnits);
                if(searchResultUnits.size() > FiveColumnBoxPagerAdapter.ITEMS_PER_PAGE)
                {
                    singerRightArrow.setVisibility(View.VISIBLE);
                }
            }
            else if (searchType == 3)
            {
                showAlbumResults();
                albumKeywordCount.setText("搜出“" + searchEditText.getText().toString() + "“的专辑共" + searchResultUnits.size() + "个");
                if(searchResultUnits.size() > FiveColumnPagerAdapter.ITEMS_PER_PAGE)
                {
                    albumRightArrow.setVisibility(View.VISIBLE);
                }
                bindAlbumAndMvList(searchResultUnits);
            }
            else
            {
                showMvResults();
                mvKeywordCount.setText("搜出“" + searchEditText.getText().toString() + "“的MV共" + searchResultUnits.size() + "个");
                if(searchResultUnits.size() > FourColumnPagerAdapter.ITEMS_PER_PAGE)
                {
                    mvRightArrow.setVisibility(View.VISIBLE);
                }
                bindAlbumAndMvList(searchResultUnits);
            }

            // clickBusy is cleared here and in showError, once a search outcome has been handled.
            clickBusy = false;
        }
    }

    @Override
    public void showError(String message)
    {
        showFirstPage();
        AppUtils2.showDialog(getActivity(), message, true);
        clickBusy = false;
    }

    /**
     * 翻页监听事件
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
    {
        @Override
        public void onPageScrollStateChanged(int state)
        {
            // isBusy is cleared on any change of scroll state and set again when a page is
            // selected, so the activity can tell a page turn that is still settling.
            mainActivity2.isBusy = false;
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2)
        {
        }

        @Override
        public void onPageSelected(int indexOfSelection)
        {
            mainActivity2.isBusy = true;
            if (searchType == 1)
            {
                // Song pages must have a LinearLayout as their primary view. Focus goes to the
                // child at mainActivity2.pageIndex % ITEMS_PER_PAGE when it exists; for example,
                // index 13 at 10 per page focuses child 3.
                LinearLayout linearLayout = (LinearLayout)songAdapter.getPrimaryView();
                if (linearLayout.getChildCount() > mainActivity2.pageIndex%SearchPagerAdapter2.ITEMS_PER_PAGE)
                {
                    linearLayout.getChildAt(mainActivity2.pageIndex % SearchPagerAdapter2.ITEMS_PER_PAGE).requestFocus();
                }
                songCurrentPage.setText(""+(indexOfSelection + 1));
                // On the first page the left arrow is hidden and the right arrow is not changed.
                // On later pages the left arrow shows, and the right arrow is hidden only on the
                // last page. For example, with 3 pages, selecting index 2 shows "3", shows the
                // left arrow and hides the right one.
                if (indexOfSelection > 0)
                {
                    songLeftArrow.setVisibility(View.VISIBLE);
                    if (indexOfSelection + 1 == songAdapter.getCount())
                    {
                        songRightArrow.setVisibility(View.GONE);
                    }
                    else
                    {
                        songRightArrow.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    songLeftArrow.setVisibility(View.GONE);
                }
            }
            else if (searchType == 2)
            {
                singerCurrentPage.setText(""+(indexOfSelection + 1));
                if (indexOfSelection > 0)
                {
                    singerLeftArrow.setVisibility(View.VISIBLE);
                    if (indexOfSelection + 1 == singerAdapter.getCount())
                    {
                        singerRightArrow.setVisibility(View.GONE);
                    }
                    else
                    {
                        singerRightArrow.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    singerLeftArrow.setVisibility(View.GONE);
                }
            }
            else if (searchType == 3)
            {
                albumCurrentPage.setText(""+(indexOfSelection + 1));
                if (indexOfSelection > 0)
                {
                    albumLeftArrow.setVisibility(View.VISIBLE);
                    if (indexOfSelection + 1 == albumAdapter.getCount())
                    {
                        albumRightArrow.setVisibility(View.GONE);
                    }
                    else
                    {
                        albumRightArrow.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    albumLeftArrow.setVisibility(View.GONE);
                }
            }

            else if (searchType == 4)
            {
                // Same arrow rules as for the other types, except that the left arrow is set after
                // the right one.
                mvCurrentPage.setText(""+(indexOfSelection + 1));
                if (indexOfSelection > 0)
                {
                    if ((indexOfSelection + 1) == mvAdapter.getCount())
                    {
                        mvRightArrow.setVisibility(View.GONE);
                    }
                    else
                    {
                        mvRightArrow.setVisibility(View.VISIBLE);
                    }
                    mvLeftArrow.setVisibility(View.VISIBLE);
                }
                else
                {
                    mvLeftArrow.setVisibility(View.GONE);
                }
            }
        }
    };


    private TextWatcher inputWatcher = new TextWatcher()
    {
        @Override
        public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3)
        {
            // Any edit, including text set in code by a keyword label, marks the query as not
            // committed, so a focus change will not clear it.
            inputCommitted = false;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
        }
    };

    /**
     * 焦点改变监听
     */
    public View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener()
    {
        @Override
        public void onFocusChange(View v, boolean hasFocus)
        {
            if (hasFocus)
            {
                // When the edit box gains focus after a committed search, its text is cleared
                // first. A hide-keyboard message is then queued at once.
                if (v.getId() == searchEditText.getId())
                {
                    if (inputCommitted)
                    {
                        searchEditText.setText("");
                    }
                    hideKeyboardHandler.sendEmptyMessageDelayed(0, 0);
                }

                // The focused view is highlighted in the activity's content view, and that view is
                // hidden again 100 ms later.
                mainActivity2.getContentView().highlightViewPlain(v);
                BaseActivity.mainHandler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mainActivity2.getContentView().setVisibility(View.GONE);
                    }
                }, 100);
            }

            // Buttons show one text colour when focused and another when not; the edit box is
            // skipped because the cast to Button would fail on it.
            if (v.getId() != searchEditText.getId())
            {
                if (hasFocus)
                {
                    ((Button)v).setTextColor(Color.parseColor("#ffffff"));
                }
                else
                {
                    ((Button)v).setTextColor(Color.parseColor("#a2a2a2"));
                }
            }
        }
    };

    /**
     * 搜索栏事件
     */
    public View.OnClickListener searchClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // clickBusy is set before the empty check. With an empty box only the empty-result
            // dialog appears, and no request is sent.
            clickBusy = true;
            inputCommitted = true;
            if (TextUtils.isEmpty(searchEditText.getText()))
            {
                AppUtils2.showDialogById(getActivity(), R.string.search_result_empty, true);;
            }
            else
            {
                setLoadingVisible(true, loadingLayout);
                firstPageLayout.setVisibility(View.GONE);
                // Each button sets searchType before calling the presenter, because showResults
                // and the page listener read it when the outcome arrives. MV searches use
                // MediaType.MV with SearchBy.Song.
                searchKeyword = searchEditText.getText().toString();
                if (v.getId() == songButton.getId())
                {
                    songRightArrow.setVisibility(View.GONE);
                    songLeftArrow.setVisibility(View.GONE);
                    searchType = 1;
                    searchPresenter.requestSearch(tv.pelbevex.migu.ui.search.SearchFragment.MediaType.Music, tv.pelbevex.migu.ui.search.SearchFragment.SearchBy.Song, URLEncoder.encode(searchKeyword), pageIndex + "", "50");
                }
                else if (v.getId() == singerButton.getId())
                {
                    singerRightArrow.setVisibility(View.GONE);
                    singerLeftArrow.setVisibility(View.GONE);
                    searchType = 2;
                    searchPresenter.requestSearch(tv.pelbevex.migu.ui.search.SearchFragment.MediaType.Music, tv.pelbevex.migu.ui.search.SearchFragment.SearchBy.Singer, URLEncoder.encode(searchKeyword), pageIndex + "", "50");
                }
                else if (v.getId() == albumButton.getId())
                {
                    albumRightArrow.setVisibility(View.GONE);
                    albumLeftArrow.setVisibility(View.GONE);
                    searchType = 3;
                    searchPresenter.requestSearch(tv.pelbevex.migu.ui.search.SearchFragment.MediaType.Music, tv.pelbevex.migu.ui.search.SearchFragment.SearchBy.Album, URLEncoder.encode(searchKeyword), pageIndex + "", "50");
                }
                else if (v.getId() == mvButton.getId())
                {
                    mvRightArrow.setVisibility(View.GONE);
                    mvLeftArrow.setVisibility(View.GONE);
                    searchType = 4;
                    searchPresenter.requestSearch(tv.pelbevex.migu.ui.search.SearchFragment.MediaType.MV, tv.pelbevex.migu.ui.search.SearchFragment.SearchBy.Song, URLEncoder.encode(searchKeyword), pageIndex + "", "50");
                }
                // The keyword is saved with its numeric type so a history label can later repeat
                // the same kind of search through tagClickListener.
                SearchKeyword.SearchInfo keyword = new SearchKeyword.SearchInfo();
                keyword.NAME = searchEditText.getText().toString();
                keyword.TYPE = searchType + "";
                MyApplication.searchHistory.insertSearch(keyword);
                boolean hasSame = false;
                // An entry with the same name is removed and the new keyword appended at the end;
                // otherwise the keyword is simply appended. For example, history [x, y] with a new
                // search for y becomes [x, y], where y now carries the new type.
                for (int i = 0; i < keywordHistory.size();i++)
                {
                    if (keywordHistory.get(i).NAME.equals(keyword.NAME))
                    {
                        keywordHistory.remove(i);
                        keywordHistory.add(keyword);
                        hasSame = true;
                    }
                }
                if (!hasSame)
                {
                    keywordHistory.add(keyword);
                }
                // The history row is cleared before refreshHistory, which only adds labels, so the
                // row is rebuilt from the updated list without duplicates.
                if (historyKeywordGroup != null)
                {
                    historyKeywordGroup.removeAllViews();
                }
                refreshHistory();
            }
        }
    };

    /**
     * 显示或隐藏加载进度
     */
    private void setLoadingVisible(boolean visible, RelativeLayout layout)
    {
        // A null layout is ignored. A non-null layout must contain a view with id progress_wheel,
        // which is started or stopped to match the layout's visibility.
        if (layout != null)
        {
            layout.setVisibility(visible ? View.VISIBLE : View.GONE);
            ProgressWheel wheel = (ProgressWheel) layout.findViewById(R.id.progress_wheel);
            if (visible)
            {
                wheel.startSpin();
            }
            else
            {
                wheel.stopSpin();
            }
        }
    }

}
