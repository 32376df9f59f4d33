/*
 * Search screen for a D-pad UI. The user picks a media type (Music or MV) and a search field
 * (song, singer or album) with left and right keys on two rows of toggle buttons, then types a
 * keyword and presses the search button. The fragment URL-encodes the keyword and asks its
 * SearchPresenter, created in onCreate, for page 1 with 50 items. The presenter reports back
 * through showResults, showError and the loading hooks. Accepted results go into a vertical pager
 * with a circle indicator, while setSearchMode animates the panel narrower and hides unselected
 * options. Pressing left inside the pager, or an error, restores the full panel.
 */
package tv.pelbevex.migu.ui.search;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.R;
import tv.pelbevex.migu.base.BaseFragment;
import tv.pelbevex.migu.util.ScreenUtils;
import tv.pelbevex.migu.widgets.ImageTextButton;
import tv.pelbevex.migu.widgets.VerticalViewPager.MyVerticalViewPager;
import tv.pelbevex.migu.widgets.VerticalViewPager.PageIndicator.CirclePageIndicator;

public class SearchFragment extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener, SearchPagerAdapter.NextPageListener, SearchResultView, MyVerticalViewPager.OnExecuteKeyEventListener {

    public static int defaultIndex = 0;

    /**
     * No arguments Bundle is set, so every field starts from its declared default.
     */
    public static SearchFragment newInstance() {
        return new SearchFragment();
    }
    private LinearLayout searchLayout;
    private ImageTextButton musicButton;
    private ImageTextButton mvButton;
    private EditText searchEditText;
    private Button speechButton;
    private Button searchButton;
    private ImageTextButton singerNameButton;
    private ImageTextButton songNameButton;
    private ImageTextButton albumNameButton;
    private CirclePageIndicator pageIndicator;
    private MyVerticalViewPager verticalPager;
    private View dividerView;
    private RippleView voiceView;
    private ImageView voiceIcon;
    /**
     * This one list is cleared and refilled by showResults, and each new SearchPagerAdapter is
     * built over this same object.
     */
    private List<SearchItem> resultList = new ArrayList<SearchItem>();
    private SearchPagerAdapter resultAdapter;
    private int totalPages;
    /**
     * Reset to 1 on every search and sent to the requester as a string, for example "1".
     */
    private int pageNo;
    /**
     * Starts as Music to match musicButton being selected in onCreateView. onKey changes this
     * field and the buttons' selected state together, and UP/DOWN navigation and setSearchMode
     * read isSelected, so the two must stay in step.
     */
    private MediaType mediaType = MediaType.Music;
    /**
     * Starts as Song to match songNameButton being preselected. It is kept in step with the three
     * field buttons in the same way as mediaType.
     */
    private SearchBy searchBy = SearchBy.Song;
    /**
     * Set to true when a search is sent. The first showResults after that clears it, and while it
     * is false any further showResults call is ignored.
     */
    private boolean waitingForResult;
    /**
     * Holds the raw text typed by the user. It is URL-encoded only when the request is built.
     */
    private String keyword;
    /**
     * Built in onCreate, which runs before onCreateView, so it exists before any button can be
     * clicked.
     */
    private SearchRequester requester;
    private ImageTextButton noneButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter gets this fragment as its SearchResultView, so results come back through
        // showResults and showError below.
        requester = new SearchPresenter(getActivity(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_search_layout, container, false);
        searchLayout = (LinearLayout) view.findViewById(R.id.ll_search);
        // Each option button gets this fragment as its key listener, so onKey can move selection
        // and focus between them.
        musicButton = (ImageTextButton) view.findViewById(R.id.btn_search_music);
        musicButton.setOnKeyListener(this);
        musicButton.setText("搜索音乐");
        mvButton = (ImageTextButton) view.findViewById(R.id.btn_search_mv);
        mvButton.setOnKeyListener(this);
        mvButton.setText("搜索MV");
        // This button gets no listeners. Only setSearchMode touches it, switching it between
        // INVISIBLE and GONE.
        noneButton = (ImageTextButton)view.findViewById(R.id.btn_search_none);
        songNameButton = (ImageTextButton) view.findViewById(R.id.btn_search_song_name);
        songNameButton.setOnKeyListener(this);
        songNameButton.setText("按歌名");
        singerNameButton = (ImageTextButton) view.findViewById(R.id.btn_search_singer_name);
        singerNameButton.setOnKeyListener(this);
        singerNameButton.setText("按歌手");
        albumNameButton = (ImageTextButton) view.findViewById(R.id.btn_search_album_name);
        albumNameButton.setOnKeyListener(this);
        albumNameButton.setText("按专辑");
        searchEditText = (EditText) view.findViewById(R.id.et_search);
        searchEditText.setSelected(true);
        searchEditText.setOnKeyListener(this);
        // Swaps the edit text's left icon between the focused and normal drawables as focus enters
        // and leaves.
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    searchEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_search_edittext_focused, 0, 0, 0);
                } else {
                    searchEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_search_edittext_normal, 0, 0, 0);
                }
            }
        });
        speechButton = (Button) view.findViewById(R.id.btn_speech);
        // Both action buttons share onClick, onKey and onFocusChange. onFocusChange recolors their
        // text when they gain or lose focus.
        speechButton.setOnClickListener(this);
        speechButton.setOnKeyListener(this);
        speechButton.setOnFocusChangeListener(this);
        searchButton = (Button) view.findViewById(R.id.btn_do_search);
        searchButton.setOnClickListener(this);
        searchButton.setOnKeyListener(this);
        searchButton.setOnFocusChangeListener(this);
        // Slides together with the search button while voice input is showing.
        dividerView= view.findViewById(R.id.divider5);
        voiceView = (RippleView) view.findViewById(R.id.voice_view);
        voiceIcon = (ImageView) view.findViewById(R.id.iv_voice);
        // startVoiceInput gives the ripple focus. Any focus move away from it therefore ends voice
        // input and restores the normal layout.
        voiceView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) {
                    stopVoiceInput();
                }
            }
        });
        verticalPager = (MyVerticalViewPager) view.findViewById(R.id.vertical_viewpager);
        // With FOCUS_AFTER_DESCENDANTS the pager takes focus itself only when none of its children
        // want it.
        verticalPager.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        // Key events from inside the pager come back to onKeyEvent, which handles leaving the
        // results.
        verticalPager.setOnExecuteKeyEventListener(this);
        pageIndicator = (CirclePageIndicator) view.findViewById(R.id.vertical_viewpager_indicator);
        // The initial selection and focus match the defaults of mediaType and searchBy, which are
        // Music and Song.
        musicButton.setSelected(true);
        musicButton.requestFocus();
        songNameButton.setSelected(true);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_speech:
                startVoiceInput();
                break;
            case R.id.btn_do_search:
                keyword = searchEditText.getText().toString();
                // A null or empty keyword only shows the prompt toast. No request is sent and the
                // layout does not change.
                if(TextUtils.isEmpty(keyword)) {
                    Toast.makeText(getActivity(), "请输入搜索关键字！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Collapses the panel from its current measured width to its after-search width
                // and x position.
                setSearchMode(true, searchLayout.getMeasuredWidth(), getResources().getDimensionPixelSize(R.dimen.search_layout_width_after_search), getResources().getDimensionPixelSize(R.dimen.search_layout_margin_left_after_search));
                // setSearchMode just made the pager VISIBLE, so this line must run after it. It
                // keeps the previous results out of sight until showResults shows the new ones,
                // and INVISIBLE keeps the pager's layout space.
                verticalPager.setVisibility(View.INVISIBLE);
                pageNo = 1;
                // The flag is set before the request, so a result delivered during requestSearch
                // itself is still accepted.
                waitingForResult = true;
                // The one-argument URLEncoder.encode uses the platform default charset, and spaces
                // become '+', so "a b" is sent as "a+b". The page size is fixed at "50".
                requester.requestSearch(mediaType, searchBy, URLEncoder.encode(keyword), pageNo + "", "50");
                break;
        }
    }

    @Override
    public void showLoading() {
        // Loading display is delegated to setLoading inherited from BaseFragment.
        setLoading(true);
    }

    @Override
    public void hideLoading() {
        setLoading(false);
    }

    @Override
    public void showResults(List<SearchItem> resultList, int totalPages, String requestedSearchBy, String requestedKeyword, String reCode, String reCount, String playBtnType) {
        if (waitingForResult) {
            waitingForResult = false;
            this.totalPages = totalPages;
            // The caller's list is copied into resultList instead of being kept, so later changes
            // to it do not reach the pager.
            this.resultList.clear();
            this.resultList.addAll(resultList);
            // A fresh adapter is built for every accepted result and gets this fragment as its
            // next-page listener.
            resultAdapter = new SearchPagerAdapter(verticalPager, this.resultList, requestedSearchBy, requestedKeyword, reCode, reCount, playBtnType);
            resultAdapter.setListener(this);
            verticalPager.setAdapter(resultAdapter);
            pageIndicator.setViewPager(verticalPager);
            verticalPager.setVisibility(View.VISIBLE);
            // Blocking descendants keeps D-pad focus inside the results. onKeyEvent switches this
            // back to FOCUS_AFTER_DESCENDANTS when the user leaves the results.
            searchLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            searchLayout.setFocusable(false);
            verticalPager.setVisibility(View.VISIBLE);
            pageIndicator.setVisibility(View.VISIBLE);
            // Focus moves into the pager 500 ms later, after the adapter is set and the pager is
            // visible.
            verticalPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    verticalPager.requestFocus();
                }
            }, 500);
        }
    }

    @Override
    public void onNextRequested() {
    }

    @Override
    public void showError(String error) {
        // A null or empty error falls back to the default failure message. The toast uses the
        // application instance as its context, not the activity.
        Toast.makeText(MyApplication.getInstance(), TextUtils.isEmpty(error)?"搜索失败，请稍后再试！":error, Toast.LENGTH_SHORT).show();
        // Returns the panel to its pre-search width and left margin, animating from whatever width
        // it currently measures.
        setSearchMode(false, searchLayout.getMeasuredWidth(), getResources().getDimensionPixelSize(R.dimen.search_layout_width_before_search), getResources().getDimensionPixelSize(R.dimen.search_layout_margin_left_before_search));
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = false;
        int vid = v.getId();
        if(event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Left is swallowed on the edit text and on the leftmost field button, so
                    // focus cannot leave the panel that way.
                    if(vid == R.id.et_search || vid == R.id.btn_search_song_name) {
                        handled = true;
                    }
                    // Left on MV selects Music and is not consumed, so the default focus move also
                    // lands on Music. Selection therefore follows focus.
                    if(vid == R.id.btn_search_mv) {
                        mediaType = MediaType.Music;
                        musicButton.setSelected(true);
                        mvButton.setSelected(false);
                    }
                    // Album to Singer and Singer to Song work the same way: the selection changes
                    // and focus moves left normally.
                    if(vid == R.id.btn_search_album_name) {
                        searchBy = SearchBy.Singer;
                        singerNameButton.setSelected(true);
                        albumNameButton.setSelected(false);
                    }
                    if(vid == R.id.btn_search_singer_name) {
                        searchBy = SearchBy.Song;
                        songNameButton.setSelected(true);
                        singerNameButton.setSelected(false);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Right is swallowed on MV, the last media option, and on the edit text. The
                    // other cases below move the selection one step right and let focus follow.
                    if(vid == R.id.btn_search_mv || vid == R.id.et_search) {
                        handled = true;
                    }
                    if(vid == R.id.btn_search_music) {
                        mediaType = MediaType.MV;
                        musicButton.setSelected(false);
                        mvButton.setSelected(true);
                    }
                    if(vid == R.id.btn_search_song_name) {
                        searchBy = SearchBy.Singer;
                        songNameButton.setSelected(false);
                        singerNameButton.setSelected(true);
                    }
                    if(vid == R.id.btn_search_singer_name) {
                        searchBy = SearchBy.Album;
                        singerNameButton.setSelected(false);
                        albumNameButton.setSelected(true);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    // From any field button, up goes to whichever media button is selected, not to
                    // the one directly above.
                    if(vid == R.id.btn_search_album_name || vid == R.id.btn_search_singer_name || vid == R.id.btn_search_song_name) {
                        if(musicButton.isSelected()) {
                            musicButton.requestFocus();
                        } else {
                            mvButton.requestFocus();
                        }
                        handled = true;
                    }
                    // From the edit text, up goes to the selected field button. Album is the
                    // fallback when neither song nor singer is selected.
                    if(vid == R.id.et_search) {
                        if(songNameButton.isSelected()) {
                            songNameButton.requestFocus();
                        } else if(singerNameButton.isSelected()) {
                            singerNameButton.requestFocus();
                        } else {
                            albumNameButton.requestFocus();
                        }
                        handled = true;
                    }
                    if(vid == R.id.btn_speech) {
                        searchEditText.requestFocus();
                        handled = true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // From the media row, down goes to the selected field button. From the field
                    // row, down goes to the edit text. Down from the edit text is left to the
                    // default focus search.
                    if(vid == R.id.btn_search_music || vid == R.id.btn_search_mv) {
                        if(songNameButton.isSelected()) {
                            songNameButton.requestFocus();
                        } else if(singerNameButton.isSelected()) {
                            singerNameButton.requestFocus();
                        } else {
                            albumNameButton.requestFocus();
                        }
                        handled = true;
                    }
                    if(vid == R.id.btn_search_album_name || vid == R.id.btn_search_singer_name || vid == R.id.btn_search_song_name) {
                        searchEditText.requestFocus();
                        handled = true;
                    }
                    break;
            }

        }
        return handled;
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        boolean handled = false;
        if(event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    setSearchMode(false, searchLayout.getMeasuredWidth(), getResources().getDimensionPixelSize(R.dimen.search_layout_width_before_search), getResources().getDimensionPixelSize(R.dimen.search_layout_margin_left_before_search));
                    searchLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                    searchEditText.setText("");
                    searchEditText.requestFocus();
                    break;
            }
        }
        return handled;
    }

    // Collapses the search panel to show results, or restores it, animating its position and width.
    private void setSearchMode(boolean isSearching, int originSearchLayoutWidth, int targetSearchLayoutWidth, int targetSearchLayoutMarginLeft) {
        // The nested ternaries read as follows. While searching, only the selected option in each
        // row stays VISIBLE. Otherwise every option is VISIBLE. For example, with MV and Album
        // selected, only mvButton and albumNameButton remain in the collapsed panel.
        pageIndicator.setVisibility(isSearching ? View.VISIBLE : View.GONE);
        verticalPager.setVisibility(isSearching ? View.VISIBLE : View.GONE);
        musicButton.setVisibility(isSearching ? musicButton.isSelected() ? View.VISIBLE : View.GONE : View.VISIBLE);
        mvButton.setVisibility(isSearching ? mvButton.isSelected() ? View.VISIBLE : View.GONE : View.VISIBLE);
        // noneButton is INVISIBLE before a search, so it still takes up layout space. It is GONE
        // during a search, so the collapsed panel closes up around it.
        noneButton.setVisibility(isSearching ? View.GONE : View.INVISIBLE);
        songNameButton.setVisibility(isSearching ? songNameButton.isSelected() ? View.VISIBLE : View.GONE : View.VISIBLE);
        singerNameButton.setVisibility(isSearching ? singerNameButton.isSelected() ? View.VISIBLE : View.GONE : View.VISIBLE);
        albumNameButton.setVisibility(isSearching ? albumNameButton.isSelected() ? View.VISIBLE : View.GONE : View.VISIBLE);
        getView().findViewById(R.id.btn_speech).setVisibility(isSearching ? View.GONE : View.VISIBLE);
        getView().findViewById(R.id.btn_do_search).setVisibility(isSearching ? View.GONE : View.VISIBLE);
        getView().findViewById(R.id.divider1).setVisibility(isSearching ? View.GONE : View.VISIBLE);
        getView().findViewById(R.id.divider2).setVisibility(isSearching ? View.GONE : View.VISIBLE);
        getView().findViewById(R.id.divider4).setVisibility(isSearching ? View.GONE : View.VISIBLE);
        getView().findViewById(R.id.divider5).setVisibility(isSearching ? View.GONE : View.VISIBLE);
        // With a single value, ofFloat starts from the view's current x, so the panel slides from
        // wherever it is to the target left margin.
        ObjectAnimator searchLayoutTransition = ObjectAnimator.ofFloat(searchLayout, "x", targetSearchLayoutMarginLeft);
        // The width runs from the width passed in, which callers take from getMeasuredWidth, to
        // the target dimension.
        ValueAnimator searchLayoutWidthAnimation = ValueAnimator.ofInt(originSearchLayoutWidth, targetSearchLayoutWidth);
        searchLayoutWidthAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int newWidth = (Integer) valueAnimator.getAnimatedValue();
                // This cast requires searchLayout's parent to be a RelativeLayout. Each frame
                // reassigns the width and calls setLayoutParams, which triggers a new layout pass.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) searchLayout.getLayoutParams();
                params.width = newWidth;
                searchLayout.setLayoutParams(params);
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        // The set's duration applies to both children, and play().with() starts the slide and the
        // width change together, so both take 1000 ms.
        animatorSet.setDuration(1000);
        animatorSet.play(searchLayoutTransition).with(searchLayoutWidthAnimation);
        animatorSet.start();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the search and speech buttons are registered with this listener. Their text
        // switches between the highlight and normal colors.
        if(v.getId() == R.id.btn_do_search || v.getId() == R.id.btn_speech) {
            Button btn = (Button) v;
            if(hasFocus) {
                btn.setTextColor(getResources().getColor(R.color.text_color_highlight));
            } else {
                btn.setTextColor(getResources().getColor(R.color.text_color_normal));
            }
        }
    }

    private void startVoiceInput() {
        speechButton.setVisibility(View.GONE);
        // The ripple is made visible before the focus request below, because a GONE view cannot
        // take focus.
        voiceView.setVisibility(View.VISIBLE);
        // The ripple takes focus once it shows. When it loses focus, stopVoiceInput runs.
        voiceView.requestFocus();
        voiceIcon.setVisibility(View.VISIBLE);
        voiceView.startAnimation();
        int[] location = new int[2];
        searchButton.getLocationOnScreen(location);
        // Index 1 of ScreenUtils.getScreenSize is used as the screen height. For example, with
        // height 1080 and the button's top at 900 on screen, offsetY is 180. The button then moves
        // down 180 plus its own height, fully past the bottom edge, and the divider moves down
        // 180.
        int offsetY = ScreenUtils.getScreenSize(getActivity())[1] - location[1];
        searchButton.animate().translationY(searchButton.getHeight() + offsetY).setDuration(500).start();
        dividerView.animate().translationY(offsetY).setDuration(500).start();
    }

    /**
     * Reverses startVoiceInput. The speech button returns, the ripple and icon hide, focus goes to
     * the edit text, and both translations animate back to 0 over 500 ms.
     */
    private void stopVoiceInput() {
        speechButton.setVisibility(View.VISIBLE);
        voiceIcon.setVisibility(View.GONE);
        voiceView.setVisibility(View.GONE);
        searchEditText.requestFocus();
        voiceView.stopAnimation();
        searchButton.animate().translationY(0).setDuration(500).start();
        dividerView.animate().translationY(0).setDuration(500).start();
    }

    /**
     * The selected media button sets this value, which is passed unchanged to the requester.
     */
    public static enum MediaType {
        Music, MV;
    }

    /**
     * The selected field button sets this value, in left-to-right order Song, Singer, Album.
     */
    public static enum SearchBy {
        Song, Singer, Album;
    }
}
