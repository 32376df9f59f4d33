/*
 * Search screen with a horizontal singer strip and a vertical song list, both filled page by page
 * from network requests whose callbacks are the numbered companion classes. Keywords come from the
 * keypad through onSearchKeyword, from speech results, or from intent extras at start. An empty
 * keyword makes the song list load recommendations based on search history, and makes the singer
 * list pass that history on its first page. Each list keeps its paging state in a ListViewExtra.
 * The request methods cancel any pending request and set loading; the callbacks clear the request,
 * update start, last and total, and clear loading.
 */
package com.iflytek.aichang.tv.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.aichang.tv.DimenRes;
import com.iflytek.aichang.tv.IdRes;
import com.iflytek.aichang.tv.LayoutRes;
import com.iflytek.aichang.tv.StringRes;
import com.iflytek.aichang.tv.adapter.SingerItemClickListener;
import com.iflytek.aichang.tv.adapter.SingerListAdapter;
import com.iflytek.aichang.tv.adapter.SongItemFocusListener;
import com.iflytek.aichang.tv.adapter.SongListAdapter;
import com.iflytek.aichang.tv.app.fragment.KeypadFragment;
import com.iflytek.aichang.tv.app.fragment.KeypadFragment$KeypadType;
import com.iflytek.aichang.tv.app.fragment.KeypadFragment$OnKeypadListener;
import com.iflytek.aichang.tv.app.fragment.SpeechSearchFragment;
import com.iflytek.aichang.tv.app.fragment.SpeechSearchFragment$OnSpeechUnderstandListener;
import com.iflytek.aichang.tv.componet.AppDataManager;
import com.iflytek.aichang.tv.controller.ListFocusController;
import com.iflytek.aichang.tv.http.DefaultResponseDelivery;
import com.iflytek.aichang.tv.http.JsonRequest;
import com.iflytek.aichang.tv.http.entity.response.SingerSearchResult;
import com.iflytek.aichang.tv.http.entity.response.SongSearchResult;
import com.iflytek.aichang.tv.http.request.GetRecommendSongsRequest;
import com.iflytek.aichang.tv.http.request.GetSingerListRequest;
import com.iflytek.aichang.tv.http.request.GetSongListRequest;
import com.iflytek.aichang.tv.widget.FocusHighlightLayout;
import com.iflytek.aichang.tv.widget.SpacRecyclerView;
import com.iflytek.aichang.util.ThirdPartyLog;
import com.iflytek.config.AppConfig;
import com.iflytek.config.FeatureConfig;
import com.iflytek.msc.MusicResultEntity;
import com.iflytek.utils.common.ToastUtil;
import com.iflytek.utils.image.BitmapUtils;
import com.iflytek.utils.string.StringUtils2;

import java.util.List;
import java.util.Observer;

/**
 * 选择点歌
 */
@ThirdPartyLog.PageName(value = "page_click_choose_song")
public class ChooseSongActivity extends BaseActivity implements KeypadFragment$OnKeypadListener,
		SpeechSearchFragment$OnSpeechUnderstandListener {

	// 为您搜索到xx首歌曲
	TextView songTipsView;

	// 为您推荐歌手
	TextView singerTipsView;

	// 没有找到相关歌手或访问超时
	TextView noSingerView;

	// 没有找到相关歌曲或访问超时
	TextView noSongView;

	ListView songListView;
	SpacRecyclerView singerRecyclerView;

	SongListAdapter songAdapter;
	SingerListAdapter singerAdapter;

	private FocusHighlightLayout songFocusLayout;
	private FocusHighlightLayout singerFocusLayout;
	private KeypadFragment keypadFragment;
	private Observer dataObserver;

	private List<String> historyList;

	ListFocusController focusController;

	String songKeyword = "";
	String singerKeyword = "";

	/**
	 * The listener classes read and write these fields directly, which is why they are
	 * package-private.
	 */
	final ChooseSongActivity$ListViewExtra songListExtra = new ChooseSongActivity$ListViewExtra(this);
	final ChooseSongActivity$ListViewExtra singerListExtra = new ChooseSongActivity$ListViewExtra(this);
	/**
	 * Only one request per list is tracked: a new one cancels the old one, and the callbacks set
	 * the field back to null.
	 */
	JsonRequest<SongSearchResult> songRequest = null;
	GetSingerListRequest singerRequest = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activity_choose_song);
		// findViews must run first because the init methods use the views it finds. The history
		// and adapters must be ready before any load, because requests use historyList and
		// callbacks use the adapters.
		findViews();
		// The observer is created lazily so that onDestroy removes the same instance that is added
		// here.
		AppDataManager.getInstance().addObserver(getDataObserver());
		loadSearchHistory();
		initRecyclerView();
		initSongList();
		// Search extras are routed through onSpeechUnderstood, which loads both lists; without
		// them both lists load with empty keywords.
		if (getIntent() != null && StringUtils2.isNotEmpty(getIntent().getStringExtra("intent_search_raw"))) {
			MusicResultEntity musicResultEntity = new MusicResultEntity();
			musicResultEntity.RawText = getIntent().getStringExtra("intent_search_raw");
			musicResultEntity.Singer = getIntent().getStringExtra("intent_search_singer");
			musicResultEntity.Song = getIntent().getStringExtra("intent_search_song");
			onSpeechUnderstood(musicResultEntity);
		} else {
			loadSingers();
			loadSongs();
		}
	}

	private void loadSearchHistory() {
		historyList = AppDataManager.getInstance().history.getList();
	}

	private void initRecyclerView() {
		singerAdapter = new SingerListAdapter(this);
		singerRecyclerView.setAdapter(singerAdapter);
		singerRecyclerView.setHasFixedSize(true);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		singerRecyclerView.setLayoutManager(linearLayoutManager);
		singerRecyclerView.setItemAnimator(new DefaultItemAnimator());

		singerAdapter.setOnSingerClickListener(createSingerItemListener());
		// The singer focus listener drives centering of the strip and loading of further pages.
		singerAdapter.setOnItemFocusListener(createSongFocusListener());
	}

	/**
	 * noMore is reset because requestSingers does nothing while it is true, and a previous search
	 * may have set it. The first page is start 1 with 14 items.
	 */
	private void loadSingers() {
		singerListExtra.noMore = false;
		requestSingers(singerKeyword, 1, 14);
	}

	private void initSongList() {
		focusController = new ListFocusController(this, songListView, 5);
		focusController.setHighlightLayout(songFocusLayout);

		// Pressing down keeps focus inside the song list, and pressing left moves it to btn_clear.
		songListView.setNextFocusDownId(IdRes.songListview);
		songListView.setNextFocusLeftId(IdRes.btn_clear);

		songAdapter = new SongListAdapter(this);
		songListView.setAdapter(songAdapter);
	}

	/**
	 * Resets noMore for the same reason as loadSingers, then requests the first 10 songs.
	 */
	private void loadSongs() {
		songListExtra.noMore = false;
		requestSongs(songKeyword, 1, 10);
	}

	private Observer getDataObserver() {
		if (dataObserver == null) {
			dataObserver = new ChooseSongActivity$1(this);
		}
		return dataObserver;
	}

	private void findViews() {
		singerTipsView = (TextView) this.findViewById(IdRes.singer_tips);
		songTipsView = (TextView) this.findViewById(IdRes.song_tips);
		noSingerView = (TextView) this.findViewById(IdRes.no_singer);
		noSongView = (TextView) this.findViewById(IdRes.no_song);
		songListView = (ListView) this.findViewById(IdRes.songListview);
		singerRecyclerView = (SpacRecyclerView) this.findViewById(IdRes.recycler_view);
		singerRecyclerView.setSpacing(getResources().getDimensionPixelSize(DimenRes.singer_spacing));
		songFocusLayout = (FocusHighlightLayout) this.findViewById(IdRes.focus_highlight_song);
		singerFocusLayout = (FocusHighlightLayout) this.findViewById(IdRes.focus_highlight_singer);
		songListView.setOnItemClickListener(createSongClickListener());
		// This selection listener pages the song list and drives its focus highlight.
		songListView.setOnItemSelectedListener(createSingerSelectListener());

		keypadFragment = KeypadFragment.newInstance();
		getSupportFragmentManager().beginTransaction().replace(IdRes.fragment_container, keypadFragment).commit();
	}

	/**
	 * Does nothing once noMore is set. Otherwise it cancels the pending request, picks a
	 * history-based recommendation when the keyword is empty and a keyword search otherwise, and
	 * then posts the new request.
	 */
	public void requestSongs(String keyword, int start, int count) {
		if (!songListExtra.noMore) {
			if (songRequest != null) {
				songRequest.cancel();
			}
			if (StringUtils2.isEmpty((CharSequence) keyword)) {
				songRequest = buildRecommendRequest(historyList, start, count);
			} else {
				songRequest = buildSongSearchRequest(keyword, start, count);
			}

			// loading is set before posting so that selection changes do not request the same page
			// twice.
			songListExtra.loading = true;
			songRequest.postRequest();
		}
	}

	/**
	 * isRecommend lets the callback choose between the recommendation tips and the search-count
	 * tips.
	 */
	private DefaultResponseDelivery<SongSearchResult> createSongDelivery(boolean isRecommend) {
		return new DefaultResponseDelivery<SongSearchResult>(new ChooseSongActivity$2(this, isRecommend));
	}

	private GetRecommendSongsRequest buildRecommendRequest(List<String> historyList, int start, int count) {
		return new GetRecommendSongsRequest(historyList, start, count, createSongDelivery(true),
				new ChooseSongActivity$3(this));
	}

	/**
	 * Shown only while nothing is loaded (total ≤ 0); a failed later page leaves the current list
	 * in place.
	 */
	final void showSongFallback() {
		if (songListExtra.total <= 0) {
			songListView.setVisibility(View.INVISIBLE);
			songTipsView.setText("为您推荐歌曲");
			noSongView.setText("网络好像有点问题，请检查后重试！");
			noSongView.setVisibility(View.VISIBLE);
		}
	}

	private GetSongListRequest buildSongSearchRequest(String keyword, int pageNo, int pageSize) {
		return new GetSongListRequest("1", keyword, pageNo, pageSize,
				createSongDelivery(false), new ChooseSongActivity$4(this));
	}

	/**
	 * Same pattern as requestSongs, but for the singer strip. Each request gets its own callback
	 * that holds the keyword it was made with.
	 */
	public void requestSingers(String keyword, int start, int count) {
		if (!singerListExtra.noMore) {
			if (singerRequest != null) {
				singerRequest.cancel();
			}
			// 是否加载历史点歌，只有在keyword为空和start为1的时候加载
			boolean needHistory = StringUtils2.isEmpty((CharSequence) keyword) && start == 1;
			singerRequest = new GetSingerListRequest("", keyword, start, count,
					// 需要加载历史点歌则传入historyList
					needHistory ? historyList : null, new DefaultResponseDelivery<SingerSearchResult>(
							new ChooseSongActivity$5(this, keyword)),
					// 歌手加载失败，显示提示
					new ChooseSongActivity$6(this));

			singerListExtra.loading = true;
			singerRequest.postRequest();
		}
	}

	private AdapterView.OnItemClickListener createSongClickListener() {
		return new ChooseSongActivity$7(this);
	}

	private AdapterView.OnItemSelectedListener createSingerSelectListener() {
		return new ChooseSongActivity$8(this);
	}

	private SingerItemClickListener createSingerItemListener() {
		return new ChooseSongActivity$9(this);
	}

	private SongItemFocusListener createSongFocusListener() {
		return new ChooseSongActivity$10(this);
	}

	/**
	 * screenLocation and centerX are measured on the first scroll and reused afterwards.
	 * highlightX holds the x position of the last highlight move; it is -1 after focus leaves the
	 * strip and 0 at either edge, so the next middle item moves the highlight again.
	 */
	private int[] screenLocation = null;
	private int centerX = 0;
	int highlightX;

	/**
	 * Chooses one of three cases from selectedPosition: the first three items pin the strip to its
	 * start, the last three leave scrolling alone, and every other item scrolls so that it sits at
	 * the strip's center. Example: with 20 items, positions 0–2 and 17–19 are the edge cases.
	 */
	void scrollToFocused(View itemView) {
		if (singerRecyclerView == null) {
			return;
		}
		if (itemView == null) {
			return;
		}

		if (screenLocation == null) {
			screenLocation = new int[2];
			// 设置偏移值，把选中项放到中间
			singerRecyclerView.getLocationOnScreen(screenLocation);
			centerX = screenLocation[0] + singerRecyclerView.getWidth() / 2;
		}

		// The item at startPosition + selectedPosition is looked up after the jump to 0, and the
		// highlight moves to the visible rectangle of its image.
		if (singerListExtra.selectedPosition < 3) {
			// 滚动到最左边
			int startPosition = ((LinearLayoutManager) singerRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
			if (startPosition != 0) {
				singerRecyclerView.scrollToPosition(0);
				int middle = startPosition + singerListExtra.selectedPosition;
				View v = singerRecyclerView.getLayoutManager().findViewByPosition(middle);
				View imgView = v.findViewById(IdRes.iv_img);
				Rect global = new Rect();
				imgView.getGlobalVisibleRect(global);
				singerFocusLayout.moveHighlightTo(global);
			} else {
				singerFocusLayout.refreshHighlight();
			}
			highlightX = 0;
		} else if (singerListExtra.selectedPosition > singerAdapter.getItemCount() - 4) {
			highlightX = 0;
			// 滚动到最右边
			singerFocusLayout.refreshHighlight();
		} else {

			int[] viewLocation = new int[2];
			itemView.getLocationOnScreen(viewLocation);
			// Example: an item centered at x=900 with centerX 640 scrolls the strip 260 pixels to
			// the left so that the item ends up centered.
			int destX = viewLocation[0] + itemView.getWidth() / 2 - centerX;
			singerRecyclerView.smoothScrollBy(destX, 0);

			int childWidth = itemView.getWidth();
			int childHeight = itemView.getHeight();
			// The highlight is drawn at the strip's center, where the scroll brings the item, and
			// is moved only when its x position changes.
			int childX = centerX - childWidth / 2;
			int childY = viewLocation[1];
			if (highlightX != childX) {
				highlightX = childX;
				singerFocusLayout.moveHighlightTo(new Rect(childX, childY, childX + childWidth, childY + childHeight));
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Song rows are redrawn on return so that they match the current data.
		songAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		// The observer is removed and any pending requests are cancelled before the base class
		// tears down.
		AppDataManager.getInstance().deleteObserver(getDataObserver());
		if (singerRequest != null) {
			singerRequest.cancelRequest();
		}
		if (songRequest != null) {
			songRequest.cancelRequest();
		}
		super.onDestroy();
	}

	@Override
	public void onSpeechUnderstood(MusicResultEntity musicResultEntity) {
		// 语音识别结果更新界面
		String rawText = musicResultEntity.RawText;
		String song = musicResultEntity.Song;
		String singer = musicResultEntity.Singer;
		if (StringUtils2.isBlank((CharSequence) rawText)) {
			ToastUtil.show(StringRes.speech_search_error_silent);
		} else {

			if (StringUtils2.isEmpty((CharSequence) song)) {
				songKeyword = "";
				loadSongs();
			} else if (!StringUtils2.equals((CharSequence) songKeyword, (CharSequence) song)) {
				songKeyword = song;
				loadSongs();
			}
			if (StringUtils2.isEmpty((CharSequence) singer)) {
				singerKeyword = "";
				loadSingers();
			} else if (!StringUtils2.equals((CharSequence) singerKeyword, (CharSequence) singer)) {
				singerKeyword = singer;
				loadSingers();
			}

			keypadFragment.setInputText(rawText);
		}
	}

	@Override
	protected void onLoginSuccess() {
		navigateToHistory();
	}

	@Override
	public void onKeypadClick(KeypadFragment$KeypadType type, String keyword) {
		switch (type) {
		case History:
			navigateToHistory();
			break;
		case SpeechInput:
			if (!AppConfig.supportSpeech) {
				ToastUtil.show(StringRes.unsupport_settop_box);
				return;
			}
			if (!FeatureConfig.isMicPluggedIn()) {
				ToastUtil.show(StringRes.micphone_not_plug_in);
				return;
			}
			// The tag check prevents a second speech dialog. The dialog gets a snapshot of the
			// keypad as its background and the keypad's width.
			if (getSupportFragmentManager().findFragmentByTag("SpeechSearchFragment") == null) {
				View keypadView = keypadFragment.getView();
				Bitmap bitmap = BitmapUtils.fromView(keypadView);
				SpeechSearchFragment fragment = SpeechSearchFragment.newInstance(StringRes.speech_search_tip_song,
						keypadView.getWidth());
				fragment.setBackgroundBitmap(bitmap);
				fragment.show(getSupportFragmentManager(), "SpeechSearchFragment");
			}
			break;
		default:
			break;
		}
	}

	private void navigateToHistory() {
		Intent intent = new Intent(this, HistoryActivity.class);
		startActivity(intent);
	}

	@Override
	public void onSearchKeyword(String keyword) {
		singerKeyword = keyword;
		songKeyword = keyword;
		loadSongs();
		loadSingers();
	}
}
