/*
 * Pages through a list of MVs handed to newInstance, fetching further pages by URL as paging
 * reaches the loaded edge, and opens MovieActivity on the chosen entry. mMvList is shared state:
 * onEdgeReached appends to it, while getItemCount, onCellClicked and onCellActivated read it by
 * index. Input from an on-screen keyboard, wired in setupKeyboard, updates mSearchKey, and
 * scheduleSearch debounces it against mLastSearchKey. A key listener on the tab layout decides
 * which D-pad presses stop at the keyboard's edges, and handleMessage2 applies an album-list
 * response only when it matches the pending mCurRequest.
 */
package tv.pelbevex.migu.diy;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalritix.tv.sdk.pqa.MusicAgent;

import java.util.ArrayList;
import java.util.HashMap;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.R;
import tv.pelbevex.migu.base.BaseActivity;
import tv.pelbevex.migu.playback.MovieActivity;
import tv.pelbevex.migu.util.AppUtils2;
import tv.pelbevex.migu.util.Logger2;
import tv.pelbevex.migu.webservice.ApiRequests;
import tv.pelbevex.migu.webservice.entry.MVAlbumEntry;
import tv.pelbevex.migu.widgets.BoxView;
import tv.pelbevex.migu.widgets.KeyboardLayout;
import tv.pelbevex.migu.widgets.MyLinearLayout;
import tv.pelbevex.migu.widgets.OrderedGridLayout;

public class MvSearchFragment extends PagedGridFragment {

  private static final Logger2.TagProvider TAG = new Logger2.TagProvider() {

    @Override
    public int getLevel() {
      return -1;
    }

    @Override
    public String getTag() {
      return "FragmentMV";
    }
  };
  //搜索关键字
  private TextView mSearchText = null;
  /**
   * mSearchKey mirrors the search text; mLastSearchKey is the key last accepted, which
   * scheduleSearch compares against so an unchanged key is not posted again.
   */
  private String mLastSearchKey = "";
  private String mSearchKey = "";
  /**
   * Runs 1500 ms after the latest scheduleSearch post and only records the current key as the last
   * one.
   */
  private Runnable mSearchRunnable = new Runnable() {

    @Override
    public void run() {
      mLastSearchKey = mSearchKey;
    }
  };
  private ImageButton mDeleteButton;
  private ImageButton mClearButton;
  private String mListUrl;
  private int mPageCount;
  /**
   * Pages are 1-based; the list given to newInstance counts as page 1, so the first load asks for
   * page 2.
   */
  private int mCurrentPage = 1;
  /**
   * Guards onEdgeReached so only one page request is in flight at a time.
   */
  private boolean mLoadingMore = false;

  private ArrayList<MVAlbumEntry.MV> mMvList;
  private String mCurRequest;

  public static MvSearchFragment newInstance(ArrayList<MVAlbumEntry.MV> mvList, int pg,
      String listUrl) {

    MvSearchFragment fragment = new MvSearchFragment();
    fragment.mMvList = mvList;
    fragment.mPageCount = pg;
    fragment.mListUrl = listUrl;

    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View root = super.onCreateView(inflater, container, savedInstanceState);
    setLoading(false);
    // The numeric page label replaces the indicator; updatePageIndex fills it.
    pageIndicator.setVisibility(View.GONE);
    pageIndexView.setVisibility(View.VISIBLE);
    tabSubjectionLayout.setOnExecuteKeyEventListener(new MyLinearLayout.KeyEventListener() {
      @Override
      public boolean onKeyEvent(KeyEvent event) {

        // Only presses with a focused view inside the tab layout are examined; the returned value
        // tells the layout whether the key is consumed here.
        View focusedView = tabSubjectionLayout.findFocus();
        boolean result = false;
        if (focusedView != null) {

          if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
              case KeyEvent.KEYCODE_DPAD_DOWN:
                // Every arrow and center press first calls scheduleSearch.
                scheduleSearch();
                // Each focused view must carry Integer row_coord, col_coord, max_rows and max_cols
                // tags, since they are unboxed directly; DOWN is consumed on the last keyboard
                // row, for example row 3 when max_rows is 4.
                if ((Integer) focusedView.getTag(R.id.row_coord) ==
                    (Integer) focusedView.getTag(R.id.max_rows) - 1) {
                  result = true;
                }
                break;
              case KeyEvent.KEYCODE_DPAD_UP:
                scheduleSearch();
                // UP is consumed on row 0 only when the delete or clear button has focus; other
                // top-row keys let UP pass.
                if ((Integer) focusedView.getTag(R.id.row_coord) == 0 &&
                    (focusedView == mDeleteButton || focusedView == mClearButton)) {
                  result = true;
                }
                break;
              case KeyEvent.KEYCODE_DPAD_LEFT:
                scheduleSearch();
                // LEFT is consumed in column 0.
                if ((Integer) focusedView.getTag(R.id.col_coord) == 0) {
                  result = true;
                }
                break;
              case KeyEvent.KEYCODE_DPAD_RIGHT:
                scheduleSearch();
                // RIGHT on the last column is consumed, and the tab area is collapsed first when
                // isTabNavigable allows it.
                if ((Integer) focusedView.getTag(R.id.col_coord) ==
                    (Integer) focusedView.getTag(R.id.max_cols) - 1) {
                  if (isTabNavigable()) {
                    setTabSubjectionFullShown(false);
                  }
                  result = true;
                }
                break;
              case KeyEvent.KEYCODE_DPAD_CENTER:
                scheduleSearch();
                break;
              default:
                break;
            }
          }
        }

        return result;
      }
    });
    // Starts collapsed with the pager focused, so the grid rather than the keyboard holds the
    // initial focus.
    setTabSubjectionFullShown(false);
    viewPager.requestFocus();
    return root;
  }

  @Override
  public void updatePageIndex(String themeName, int page) {
    viewPager.requestFocus();
    // page is zero-based: page 0 with mPageCount 5 shows "1 / 5"; themeName is not used.
    int count = page + 1;
    String format = count + " / " + mPageCount;
    pageIndexView.setText(format);
  }

  // Loads the next page once the edge of the loaded pages is reached.
  @Override
  protected void onEdgeReached(final int index) {
    super.onEdgeReached(index);

    if (mLoadingMore) {
      return;
    }

    mLoadingMore = true;
    // Nothing is fetched once mCurrentPage reaches mPageCount.
    if (mCurrentPage < mPageCount) {
      showToast("努力加载中...");
      mCurrentPage++;
      // Example: with mCurrentPage 1 and mPageCount 3, it becomes 2 and the request is
      // mListUrl?page=2&size=12.
      String url = mListUrl + "?page=" + mCurrentPage + "&size=12";
      ApiRequests.getMvAlbum(url, getActivity(), new ApiRequests.Callback<MVAlbumEntry>() {

        @Override
        public void onSuccess(MVAlbumEntry t) {
          // The flag is cleared before the data is checked, so a later edge can fetch again even
          // when data is null.
          mLoadingMore = false;
          if (t.data != null) {
            mMvList.addAll(t.data);
            viewPager.getAdapter().notifyDataSetChanged();
            // mCurrentPage - 1 is the zero-based index of the page just added, so page 2 of 3
            // shows "2 / 3".
            updatePageIndex("", mCurrentPage - 1);

            final int currentIndex = viewPager.getCurrentItem();
            // Moves one page forward onto the new data, and blocks descendant focus while the
            // pager switches so no cell takes focus early.
            viewPager.setCurrentItem(currentIndex + 1);
            host.hidePlayingBar();
            viewPager.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            viewPager.clearFocus();

            PageAdapter pageAdapter = (PageAdapter) viewPager.getAdapter();
            MyLinearLayout pageView = pageAdapter.getPageView(currentIndex + 1);
            if (pageView != null) {
              OrderedGridLayout gridLayout = (OrderedGridLayout) pageView.getChildAt(0);
              if (gridLayout != null) {
                // Focus goes to the cell at the same child index as the one that reached the edge,
                // or to the new page's last cell when that page has fewer children.
                View view = gridLayout.getChildAt(index);
                if (view == null) {
                  view = gridLayout.getChildAt(gridLayout.getChildCount() - 1);
                }
                if (view != null) {

                  final View target = view;
                  // After 600 ms descendant focus is re-enabled, the target cell is focused, and
                  // the playing bar is shown again 500 ms later.
                  postDelayed2(new Runnable() {

                    @Override
                    public void run() {
                      viewPager.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                      target.requestFocus();
                      host.showPlayingBarDelayed(500);
                    }
                  }, 600);
                } else {
                  viewPager.requestFocus();
                }
              }
            }
          }
        }

        @Override
        public void onError(String error) {
          mLoadingMore = false;
          // Undoing the increment makes the next edge retry the same page.
          mCurrentPage--;
          Toast.makeText(getActivity(), getResources().getString(R.string.load_more_fail),
              Toast.LENGTH_SHORT).show();
        }
      });
    }
  }

  @Override
  public View createCustomView() {

    final LayoutInflater inflater = getActivity().getLayoutInflater();
    // The keyboard layout is inflated hidden and used only to wire mSearchText and the two
    // buttons; null is returned. scheduleSearch relies on the mSearchText set here.
    final View root = inflater.inflate(R.layout.fragment_singer_quick_search, null);

    root.setVisibility(View.GONE);
    setupKeyboard(root);
    return null;
  }

  @Override
  public int getItemCount(String themeName) {

    return mMvList != null ? mMvList.size() : 0;
  }

  @Override
  public void onCellClicked(BoxView view, String themeName, int index) {

    if (mMvList != null) {
      // index is used directly as a position in mMvList.
      MVAlbumEntry.MV m = mMvList.get(index);
      if (m != null) {
        view.getTextView().setVisibility(View.VISIBLE);
        view.getTextView().setText(m.CONTENT_NAME);
        view.loadImage(m.COVER_URL);
      }
    }
  }

  @Override
  protected void onCellActivated(BoxView view, String themeName, int index) {
    MVAlbumEntry.MV m = getMvAt(index);
    int row = (Integer) view.getTag(R.id.row_coord);
    int col = (Integer) view.getTag(R.id.col_coord);
    int currentPage = viewPager.getCurrentItem();

    HashMap<String, String> eventMap = new HashMap<String, String>();
    // Row, column and screen are reported 1-based: tags row 0 and column 2 on pager page 1 give
    // row 1, column 3, screen_num 2.
    eventMap.put("row", Integer.toString(row + 1));
    eventMap.put("column", Integer.toString(col + 1));
    eventMap.put("screen_num", Integer.toString(currentPage + 1));
    eventMap.put("album_name", m != null ? m.CONTENT_NAME : "");
    eventMap.put("action_url", m != null ? m.MV_URL : "");
    eventMap.put("page_label_name", currentThemeName);
    eventMap.put("layer", "2");
    MusicAgent.onEvent(getActivity(), "video_theme_click", eventMap);

    Intent intent = new Intent(host, MovieActivity.class);
    // The whole list goes through MyApplication.putTransfer under extra_mv_list instead of the
    // intent; the intent carries only the start index and the selected names.
    MyApplication.putTransfer("extra_mv_list", mMvList);
    intent.putExtra("player_to_play_position", index);       // index to play

    intent.putExtra("mSelectedThemeName", currentThemeName);        // theme name selected
    intent.putExtra("mSelectedAlbumName",
        (m != null ? m.CONTENT_NAME : null));// album name selected

    startActivity(intent);
  }

  private MVAlbumEntry.MV getMvAt(int index) {
    return mMvList != null ? mMvList.get(index) : null;
  }

  @Override
  public ArrayList<TabSubjectionFragment.TabInfo> getTabSubjections() {
    // No tabs, an empty default theme, and zero sizes, paddings and margins for the tab area; the
    // collapsed variants return the same values.
    return null;
  }

  @Override
  public String getDefaultThemeId() {
    return "";
  }

  @Override
  public int[] getTabSubjectionPadding() {
    return new int[]{0, 0, 0, 0};
  }

  @Override
  public int[] getCollapsedTabSubjectionPadding() {
    return getTabSubjectionPadding();
  }

  @Override
  public int[] getTabItemSize() {
    return new int[]{0, 0};
  }

  @Override
  public int[] getCollapsedTabItemSize() {
    return getTabItemSize();
  }

  @Override
  public int[] getTabSubjectionContainerMargins() {
    return new int[]{0, 0, 0, 0};
  }

  @Override
  public int[] getCollapsedTabContentMargins() {
    return new int[]{0, 0, 0, 0};
  }

  @Override
  protected int[] updatePageIndexLayout() {
    Resources res = host.getResources();
    // Left and top page-index offsets come from the MV content padding; right and bottom are 0.
    return new int[]{
        res.getDimensionPixelSize(R.dimen.mv_content_padding_left),
        res.getDimensionPixelSize(R.dimen.mv_content_padding_top),
        0, 0};
  }

  @Override
  protected int getTabBackgroundColor() {
    // Fully transparent ARGB color.
    return 0x00000000;
  }

  @Override
  protected int[] getCellSpacing() {
    Resources resources = host.getResources();
    return new int[]{
        resources.getDimensionPixelSize(R.dimen.mv_cell_col_spacing),
        resources.getDimensionPixelSize(R.dimen.mv_cell_row_spacing)
    };
  }

  @Override
  protected int[] initTabSubjectionViews() {
    return new int[]{
        getResources().getDimensionPixelSize(R.dimen.mv_cell_width),
        getResources().getDimensionPixelSize(R.dimen.mv_cell_height)
    };
  }

  @Override
  public int[] getPageIndexMargins() {
    Resources res = host.getResources();
    // Only the third and fourth entries are set, from the right-margin and bottom-padding
    // dimensions.
    return new int[]{
        0, 0,
        res.getDimensionPixelSize(R.dimen.mv_large_mode_page_index_margin_right),
        res.getDimensionPixelSize(R.dimen.singer_page_page_index_padding_bottom)
    };
  }

  @Override
  public int[] getCollapsedPageIndexMargins() {
    return getPageIndexMargins();
  }

  @Override
  protected ImageView.ScaleType getImageScaleType() {
    return ImageView.ScaleType.FIT_XY;
  }

  private void setupKeyboard(View keyboardView) {
    if (keyboardView != null) {
      mSearchText = (TextView) keyboardView.findViewById(R.id.quick_search_text_view);
      KeyboardLayout keyboard = (KeyboardLayout) keyboardView.findViewById(R.id.keyboard_layout);
      keyboard.setOnKeyboardInputListener(new KeyboardLayout.KeyboardInputListener() {
        @Override
        public void onInput(String key) {
          // Each key is appended to the visible text and mSearchKey copies the whole string; an
          // empty result refreshes the pager and resets the label to the first page.
          mSearchText.setText(mSearchText.getText().toString() + key);
          mSearchKey = mSearchText.getText().toString();
          Logger2.logInfo(TAG, "String after input:" + mSearchKey);
          if (mSearchKey.length() > 0) {
            scheduleSearch();
          } else {
            viewPager.getAdapter().notifyDataSetChanged();
            updatePageIndex("", 0);
          }
        }

        @Override
        public void onDelete() {
          String str = mSearchText.getText().toString();
          int len = str.length();
          if (len > 0) {
            // Removes one trailing character; an empty field is left unchanged.
            mSearchText.setText(str.substring(0, len - 1));
          }
          mSearchKey = mSearchText.getText().toString();
          if (mSearchKey.length() > 0) {
            scheduleSearch();
          } else {
            // Resetting mLastSearchKey when the field empties lets an earlier key be scheduled
            // again: after last key ab and two deletes, typing a and then ab each differ from the
            // empty last key.
            mLastSearchKey = mSearchKey;
            viewPager.getAdapter().notifyDataSetChanged();
            updatePageIndex("", 0);
          }
        }

        @Override
        public void onKeyFocused(View key) {
        }
      });
      mDeleteButton = (ImageButton) keyboardView.findViewById(R.id.ibtn_delete_text);
      // Delete sits at row 0, column 0, and clear sits at row 0 in the last column, so the tab
      // layout's key listener treats them as top-row and left or right edge positions.
      mDeleteButton.setTag(R.id.row_coord, Integer.valueOf(0));
      mDeleteButton.setTag(R.id.col_coord, Integer.valueOf(0));
      mDeleteButton.setTag(R.id.max_rows, Integer.valueOf(keyboard.getKeyboardRows()));
      mDeleteButton.setTag(R.id.max_cols, Integer.valueOf(keyboard.getKeyboardCols()));
      mDeleteButton.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          // Unlike onDelete, this click neither resets mLastSearchKey nor refreshes the pager when
          // the text becomes empty.
          String str = mSearchText.getText().toString();
          int len = str.length();
          if (len != 0) {
            if (len > 0) {
              mSearchText.setText(mSearchText.getText().toString().substring(0, len - 1));
            }
            mSearchKey = mSearchText.getText().toString();
            if (mSearchKey.length() > 0) {
              scheduleSearch();
            }
          }
        }
      });
      mClearButton = (ImageButton) keyboardView.findViewById(R.id.ibtn_clear_text);
      mClearButton.setTag(R.id.row_coord, Integer.valueOf(0));
      mClearButton.setTag(R.id.col_coord, Integer.valueOf(keyboard.getKeyboardCols() - 1));
      mClearButton.setTag(R.id.max_rows, Integer.valueOf(keyboard.getKeyboardRows()));
      mClearButton.setTag(R.id.max_cols, Integer.valueOf(keyboard.getKeyboardCols()));
      mClearButton.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {

          int length = mSearchText.getText().toString().length();
          if (length != 0) {
            // Clearing empties both keys but schedules nothing; a runnable already pending still
            // runs and stores the empty mSearchKey.
            mSearchText.setText("");
            mSearchKey = "";
            mLastSearchKey = mSearchKey;

          }
        }
      });
    }
  }

  private void scheduleSearch() {
    // Cancels any pending post first, so only the latest key starts the 1500 ms wait: typing a
    // then b within that time runs the runnable once, storing ab.
    mSearchText.removeCallbacks(mSearchRunnable);
    boolean validSearchKey = mSearchKey.length() > 0;
    boolean shouldSearch = !TextUtils.equals(mLastSearchKey, mSearchKey);
    // Nothing is posted for an empty key or for one equal to mLastSearchKey.
    if (validSearchKey && shouldSearch) {
      mSearchText.postDelayed(mSearchRunnable, 1500);
    }
  }

  @Override
  public boolean handleMessage2(Message msg) {
    // Messages handled here return true; others go to the superclass.
    boolean result = true;
    switch (msg.what) {
      case 34144257: // MSG_GET_MV_ALBUM_LIST_RSP
        Logger2.logDebug(TAG, "process MSG_GET_MV_ALBUM_LIST_RSP");
        setLoading(false);
        // A response is dropped when no request is pending, when the search key is empty, or when
        // the request string in t.second differs from mCurRequest.
        if (mCurRequest == null) {
          Logger2.logWarn(TAG, "mCurRequest is NULL, the rsp is redundant");
        } else if (TextUtils.isEmpty(mSearchKey)) {
          Logger2.logDebug(TAG, "mCurrentSearchKey is empty, do not redraw ui!");
        } else {
          BaseActivity.Triplet t = (BaseActivity.Triplet) msg.obj;
          String request = (String) t.second;
          if (!mCurRequest.equals(request)) {
            Logger2.logWarn(TAG, "rsp does NOT match mCurRequest: " + "rsp: " + request
                + ", expected(mCurRequest): " + mCurRequest);
          } else {
            // Clearing mCurRequest makes a repeated response for the same request count as
            // redundant.
            mCurRequest = null;
            // Success needs arg1 0 and a non-null result in t.first; anything else logs the error
            // and expands the tab area.
            if (msg.arg1 == 0 && t.first != null) {
              MVAlbumEntry rsp = (MVAlbumEntry) t.first;
              viewPager.getAdapter().notifyDataSetChanged();
              pageIndicator.reset();
              updatePageIndex("", 0);
              // oper_code 0 shows a fixed dialog and expands the tab area; the break leaves the
              // switch with result still true.
              if (rsp.oper_code.equals("0")) {
                AppUtils2.showDialog(host, "搜索结果为空！", false);
                setTabSubjectionFullShown(true);
                break;
              } else if (rsp.data == null || rsp.data.size() == 0) {

                Logger2.logError(TAG, "rsp.data is NULL");

                AppUtils2.showDialogById(host, R.string.get_list_empty, false);
                setTabSubjectionFullShown(true);
              } else {
                // When data is present, after 300 ms the tab area collapses and the pager takes
                // focus.
                viewPager.postDelayed(new Runnable() {

                  @Override
                  public void run() {
                    setTabSubjectionFullShown(false);
                    viewPager.requestFocus();
                  }
                }, 300);
              }
            } else {
              Logger2.logError(TAG, "MSG_GET_MV_ALBUM_LIST_RSP returns error: " +
                  msg.arg1 + ", " + t.first);
              setTabSubjectionFullShown(true);
            }
          }
        }
        break;
      default:
        result = super.handleMessage2(msg);
        break;
    }
    return result;
  }
}
