/*
 * A dialog fragment for searching and picking karaoke songs with a remote control. An on-screen
 * keypad fills a text field, and every text change runs a paged search whose results fill a song
 * list. Scrolling near the end of the list loads the next page, and clicking a row adds that song
 * to the play queue. When the keyword is empty and the device reports no users, a download-code
 * panel with a QR image replaces the results. An AppDataManager observer and a DeviceManager
 * listener are registered in initViews and removed in onDestroyView.
 */
package com.iflytek.aichang.tv.app.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.iflytek.aichang.tv.AnimRes2;
import com.iflytek.aichang.tv.ColorRes;
import com.iflytek.aichang.tv.DimenRes;
import com.iflytek.aichang.tv.DrawableRes;
import com.iflytek.aichang.tv.IdRes;
import com.iflytek.aichang.tv.LayoutRes;
import com.iflytek.aichang.tv.adapter.ListStyle;
import com.iflytek.aichang.tv.adapter.SongListAdapter;
import com.iflytek.aichang.tv.common.AppConfig;
import com.iflytek.aichang.tv.componet.AppDataManager;
import com.iflytek.aichang.tv.componet.DeviceListener;
import com.iflytek.aichang.tv.componet.DeviceManager;
import com.iflytek.aichang.tv.controller.ListFocusController;
import com.iflytek.aichang.tv.controller.PlayQueueManager;
import com.iflytek.aichang.tv.helper.ImageLoader;
import com.iflytek.aichang.tv.http.DefaultResponseDelivery;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;
import com.iflytek.aichang.tv.http.entity.response.SongSearchResult;
import com.iflytek.aichang.tv.http.request.GetSongListRequest;
import com.iflytek.aichang.tv.model.AccessUserInfo;
import com.iflytek.aichang.tv.model.SongEntity;
import com.iflytek.aichang.tv.model.SongResourceEntity;
import com.iflytek.aichang.tv.widget.FocusHighlightLayout;
import com.iflytek.aichang.tv.widget.KeypadButton;
import com.iflytek.aichang.util.ThirdPartyLog;
import com.iflytek.log.AppLogger;
import com.iflytek.utils.common.KeyUtils;
import com.iflytek.utils.phone.ScreenUtils;
import com.iflytek.utils.string.StringUtils2;

import java.util.Observable;
import java.util.Observer;

/**
 * 搜索点歌界面
 */
public class SongRecordKtvFragment extends DialogFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    /**
     * The array index is the key position used by the popup: 0 right, 1 center, 2 top, 3 left, 4
     * bottom. showKeypadAt writes the label's characters into these views in this order, and
     * highlightKey returns the same indices for the D-pad keys.
     */
    private static final int[] keypadButtonIds = {IdRes.k_right, IdRes.k_center, IdRes.k_top, IdRes.k_left, IdRes.k_bottom};
    private View emptyView;
    TextView numberText;
    ListView songListView;

    private View rootView;

    SongListAdapter resultAdapter;

    private Observer dataObserver;
    /**
     * After each successful page, offset is that page's start, lastIndex is the 1-based position
     * of its last song and totalCount is the server's total. onItemSelected requests the next page
     * from lastIndex + 1.
     */
    int offset = 0, lastIndex, totalCount;
    /**
     * reachedEnd stops further paging until a new keyword resets it. isSongListEmpty is true when
     * the device reported zero users, and together with an empty keyword it selects the
     * download-code panel.
     */
    boolean reachedEnd = false, isSongListEmpty;

    String searchKeyword;

    PopupWindow keypadPopup;
    View keypadView;
    TextView editText;
    private View resultLayout;
    private ListFocusController listController;
    //用于取消当前的加载
    GetSongListRequest searchRequest;
    /**
     * pendingKeyword and pendingStart describe the request now in flight, so loadSongs can skip
     * sending a duplicate while searchRequest is still set.
     */
    private String pendingKeyword;
    private int pendingStart;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public void onResume() {
        super.onResume();

        // Applies only when shown as a dialog. The key listener consumes volume keys from the
        // remote and passes other remote keys on, but it consumes every key that is not from the
        // remote.
        if (getShowsDialog()) {
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (KeyUtils.isRemoteKeyEvent(event)) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_VOLUME_UP:
                            case KeyEvent.KEYCODE_VOLUME_DOWN:
                            case KeyEvent.KEYCODE_VOLUME_MUTE:
                                return true;
                        }
                        return false;
                    }
                    return true;
                }
            });

            Window dialogWindow = getDialog().getWindow();
            // The window spans the full width and the screen height minus the d_125 dimension. It
            // is anchored top-left with no dimming and a transparent background.
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight() - getResources().getDimensionPixelSize(DimenRes.d_125));
            dialogWindow.setDimAmount(0);
            dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
            dialogWindow.setGravity(Gravity.LEFT | Gravity.TOP);
        }


        AppLogger.getInstance().log("点歌View onResume");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the same observer instance that initViews added, since getDataObserver always
        // returns the cached one.
        AppDataManager.getInstance().deleteObserver(getDataObserver());
        DeviceManager.getInstance().removeListener(songStateListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutRes.choose_song_fragment, container, false);

        initViews(rootView);
        AppLogger.getInstance().log("创建点歌View");
        return rootView;

    }

    private void initViews(View rootView) {
        editText = (TextView) rootView.findViewById(IdRes.tv_edit_content);

        editText.addTextChangedListener(textWatcher);

        //Init keypad
        GridLayout keypadView = (GridLayout) rootView.findViewById(IdRes.grid_keypad);
        // Every keypad child is routed to onClick, which treats KeypadButton children as character
        // keys and LinearLayout children as Del or Clear.
        for (int i = 0; i < keypadView.getChildCount(); i++) {
            View key = keypadView.getChildAt(i);
            key.setOnClickListener(this);
        }
        emptyView = rootView.findViewById(IdRes.search_down_code);
        resultLayout = rootView.findViewById(IdRes.search_result_layout);
        numberText = (TextView) rootView.findViewById(IdRes.numberTv);
        songListView = (ListView) rootView.findViewById(IdRes.songListview);
        songListView.setNextFocusLeftId(IdRes.btn_clear);
        listController = new ListFocusController(getActivity(), songListView, 5, getResources().getDimensionPixelSize(DimenRes.d_54), false);
        FocusHighlightLayout highlightLayout = (FocusHighlightLayout) rootView.findViewById(IdRes.focus_highlight_song);
        listController.setHighlightLayout(highlightLayout);
        songListView.setOnItemClickListener(this);
        songListView.setOnItemSelectedListener(this);
        // Any notification from AppDataManager refreshes the result list through getDataObserver.
        AppDataManager.getInstance().addObserver(getDataObserver());
        resultAdapter = new SongListAdapter(getActivity(), ListStyle.MINI);
        songListView.setAdapter(resultAdapter);

        //初始化当前空点歌的状态
        DeviceManager.getInstance().addListener(songStateListener);
        // The first load runs only when the download-code panel is not shown. It requests the
        // first page of 10 recommendations for the empty keyword.
        isSongListEmpty = DeviceManager.getInstance().getUserCount() == 0;

        searchKeyword = "";
        reachedEnd = false;
        if (!updateEmptyState()) {
            loadSongs(searchKeyword, 1, 10);
        }

        // Loads the image from the configured QR code URL into the download-code panel.
        ImageLoader.getInstance().loadImage(AppConfig.getInstance().getQrCodeUrl(), (ImageView) rootView.findViewById(IdRes.qr_code), null, 0, null);
    }

    /**
     * Acts only while the list is considered empty. A null users array keeps it empty; any
     * non-null array, even one of length 0, clears the flag. After that, later calls do nothing.
     * Recommendations reload only if the keyword is still empty.
     */
    DeviceListener songStateListener = new DeviceListener() {
        @Override
        public void onUsersChanged(AccessUserInfo[] users) {
            if (isSongListEmpty) {
                isSongListEmpty = users == null;

                if (!updateEmptyState()) {
                    if (StringUtils2.isEmpty(searchKeyword)) {
                        reachedEnd = false;
                        if (!isSongListEmpty) {
                            loadSongs(searchKeyword, 1, 10);
                        }
                    }
                }
            }
        }
    };

    /**
     * 如果列表为空，将显示下载码界面
     */
    final boolean updateEmptyState() {
        boolean result = false;
        if (StringUtils2.isEmpty(searchKeyword) && isSongListEmpty) {
            emptyView.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.GONE);

            result = true;
        } else {
            emptyView.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);
        }

        return result;
    }

    /**
     * Created lazily and cached so that addObserver and deleteObserver receive the same object.
     */
    private Observer getDataObserver() {
        if (dataObserver == null) {
            dataObserver = new Observer() {
                @Override
                public void update(Observable observable, Object data) {
                    resultAdapter.notifyDataSetChanged();
                }
            };
        }
        return dataObserver;
    }

    /**
     * Attaches an empty argument bundle; the fragment reads no arguments.
     */
    public static SongRecordKtvFragment newInstance() {
        SongRecordKtvFragment fragment = new SongRecordKtvFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onClick(View view) {
        if (view instanceof KeypadButton) {
            KeypadButton k = (KeypadButton) view;
            // A one-character label is typed directly. A longer label opens the direction popup,
            // which is built once on first use and reused after that.
            if (k.getText().length() == 1) {
                keypadListener.onKeyInput(KeypadType.CharInput, k.getText().toString());
            } else {
                if (keypadPopup == null) {
                    showKeypadPopup();
                }
                showKeypadAt(view, k.getText().toString());
            }
        } else if (view instanceof LinearLayout) {
            // Both Del and Clear come through here with a null key. A LinearLayout with any other
            // tag maps to CharInput and would append null.
            KeypadType type = getKeypadType(view);
            keypadListener.onKeyInput(type, null);
        }
    }

    private void showKeypadPopup() {
        final LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);


        keypadView = layoutInflater.inflate(LayoutRes.iflytek_keypad_popupwindow, null, false);
        // The popup is square, with keypad_popup_size as both width and height. The final true
        // makes it focusable so it receives the D-pad keys.
        keypadPopup = new PopupWindow(keypadView,
                getResources().getDimensionPixelSize(DimenRes.keypad_popup_size),
                getResources().getDimensionPixelSize(DimenRes.keypad_popup_size), true);

        keypadPopup.setBackgroundDrawable(new BitmapDrawable());
        keypadPopup.setOutsideTouchable(true);

        RelativeLayout rl = (RelativeLayout) keypadView.findViewById(IdRes.k_parent);
        clearPopupBackgrounds(rl);

        // Key down only highlights the pressed direction. Key up clears the highlights, maps the
        // key to an index and takes that character from the label stored in the tag. Only a digit
        // is typed, and then the popup closes. Example: with tag "12345", DPAD_LEFT gives index 3,
        // so "4" is appended. The listener consumes every key event.
        keypadView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    RelativeLayout rl = (RelativeLayout) keypadView.findViewById(IdRes.k_parent);
                    clearPopupBackgrounds(rl);
                    // Passing null only computes the index, without painting a background.
                    int index = highlightKey(keyCode, null);
                    String text = (String) keypadView.getTag();
                    // Keys with no mapping return -1 and type nothing.
                    if (index >= 0 && text.length() > index) {
                        if (StringUtils2.isNumeric(text.substring(index, index + 1))) {
                            keypadListener.onKeyInput(KeypadType.CharInput, text.substring(index, index + 1));
                            keypadPopup.dismiss();
                        }
                    }
                } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    highlightKey(keyCode, v);
                }
                return true;
            }


            // Returns the index into keypadButtonIds for a D-pad or enter key, or -1 for any other
            // key. When a view is given, it also paints the matching button's selected background.
            private int highlightKey(int keyCode, View v) {
                int keyIndex = -1;
                boolean hasView = v != null;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        keyIndex = 3;
                        if (hasView) {
                            v.findViewById(IdRes.k_left).setBackgroundResource(DrawableRes.but_xuanze01zuo_sel);
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        keyIndex = 2;
                        if (hasView) {
                            v.findViewById(IdRes.k_top).setBackgroundResource(DrawableRes.but_xuanze01_sel);
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        keyIndex = 0;
                        if (hasView) {
                            v.findViewById(IdRes.k_right).setBackgroundResource(DrawableRes.but_xuanze01you_sel);
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        keyIndex = 4;
                        if (hasView) {
                            v.findViewById(IdRes.k_bottom).setBackgroundResource(DrawableRes.but_xuanze01xia_sel);
                        }
                        break;

                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        keyIndex = 1;
                        if (hasView) {
                            v.findViewById(IdRes.k_center).setBackgroundResource(DrawableRes.but_xuanze02_sel);
                        }
                        break;
                }

                return keyIndex;
            }
        });

        keypadPopup.setAnimationStyle(AnimRes2.keypadPopupAnimation);
        keypadPopup.setFocusable(true);
        keypadPopup.update();
    }

    public void showKeypadAt(View v, String text) {

        // Requires an existing popup that is not already showing. The label must also have exactly
        // five characters, one for each entry in keypadButtonIds. Otherwise the loop would index
        // past the array.
        if (keypadPopup != null && !keypadPopup.isShowing() && StringUtils2.isLengthBetween(text, 5, 5)) {
            for (int i = 0; i < text.length(); i++) {
                TextView k = (TextView) keypadView.findViewById(keypadButtonIds[i]);
                k.setText(text.charAt(i) + "");
            }

            // The label is kept on the view so the popup's key listener can map a direction index
            // back to a character.
            keypadView.setTag(text);

            int parentWidth = v.getWidth();
            int parentHeight = v.getHeight();

            int popupWidth = keypadPopup.getWidth();
            int popupHeight = keypadPopup.getHeight();


            // These offsets centre the popup over the key. Example: a 100x60 key with a 180x180
            // popup gives x = -40 and y = -120. showAsDropDown starts at the key's bottom edge
            // (60), so the popup top lands at -60 and its centre at 30, the key's centre.
            int xOffset = (parentWidth - popupWidth) / 2;
            int yOffset = -(parentHeight + popupHeight) / 2;

            keypadPopup.showAsDropDown(v, xOffset, yOffset);

            keypadView.setFocusable(true);
            keypadView.setFocusableInTouchMode(true);
            keypadView.requestFocus();
        }

        // Runs whether or not the popup was shown.
        updateEmptyState();
    }

    /**
     * Resets every Button child of the popup to the transparent color, removing any direction
     * highlight.
     */
    private void clearPopupBackgrounds(RelativeLayout rl) {
        for (int i = 0; i < rl.getChildCount(); i++) {
            View view = rl.getChildAt(i);
            if (view != null && view instanceof Button) {
                Button b = (Button) view;
                b.setBackgroundColor(getResources().getColor(ColorRes.iflytek_alpha_zero));
            }
        }
    }

    /**
     * Kinds of keypad input handled by keypadListener.onKeyInput.
     */
    public enum KeypadType {
        CharInput, Del, Clear
    }

    public interface OnKeypadClickListener {
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The layout switches only on the change between empty and non-empty text. Empty text
            // is centred at size t5, and typed text is left-aligned at size t2.
            if (StringUtils2.isEmpty(s)) {
                if (Gravity.CENTER != editText.getGravity()) {
                    editText.setGravity(Gravity.CENTER);
                    editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(DimenRes.t5));
                }
            } else {
                if (Gravity.CENTER == editText.getGravity()) {
                    editText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(DimenRes.t2));
                }
            }
            // Every edit ends here, so keypad input, Del and Clear all trigger a new search
            // through onKeywordChanged.
            keypadListener.onKeywordChanged(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private KeypadType getKeypadType(View view) {
        // Tag "Del" maps to Del and tag "clear" maps to Clear; anything else counts as CharInput.
        return StringUtils2.isSame("Del", (String) view.getTag()) ? KeypadType.Del : StringUtils2.isSame("clear", (String) view.getTag()) ? KeypadType.Clear : KeypadType.CharInput;
    }

    /**
     * Splits input handling into a key press, which edits the text, and a keyword change, which
     * the TextWatcher reports after an edit.
     */
    public interface OnKeypadListener {

        void onKeyInput(KeypadType type, String key);

        void onKeywordChanged(String keyword);
    }


    OnKeypadListener keypadListener = new OnKeypadListener() {
        @Override
        public void onKeyInput(KeypadType type, String key) {
            switch (type) {
                case CharInput:
                    editText.append(key);
                    break;

                case Del:
                    // Removes the last character. Empty text is left untouched, so no change event
                    // fires.
                    int length = editText.getText().length();
                    if (length > 0) {
                        editText.setText(editText.getText().subSequence(0, length - 1));
                    }
                    break;
                case Clear:
                    // Already-empty text is not reset, so no extra search is triggered.
                    if (StringUtils2.isNotEmpty(editText.getText())) {
                        editText.setText("");
                    }
                    break;
            }
        }

        @Override
        public void onKeywordChanged(String keyword) {
            // A non-empty keyword, or an empty one while users exist, jumps the list to the top
            // and clears reachedEnd. It then requests the first page of 10 for the new keyword.
            searchKeyword = keyword;
            if (!updateEmptyState()) {
                songListView.setSelection(0);
                reachedEnd = false;
                loadSongs(searchKeyword, 1, 10);
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // A null entry from getSong adds nothing. Otherwise the song is both queued for playback
        // and added to AppDataManager.
        SongResourceEntity entity = resultAdapter.getSong(i);
        if (entity != null) {
            SongEntity songEntity = new SongEntity(entity);
            PlayQueueManager.getInstance().add(songEntity);
            AppDataManager.getInstance().addSong(songEntity);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // The controller learns whether paging has finished before it moves the highlight to the
        // new row.
        listController.setAllLoaded(reachedEnd);
        listController.focusOn(i);

        // Prefetches once the selection is within the last six loaded rows, skipping row 0 and
        // stopping once reachedEnd is set. Example: with 10 rows loaded, selecting row 4 (10 - 1 -
        // 5) loads from lastIndex + 1 = 11.
        if (i != 0 && !reachedEnd && i >= resultAdapter.getCount() - 1 - 5) {
            loadSongs(searchKeyword, lastIndex + 1, 10);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * 搜索歌曲的方法
     */
    public void loadSongs(final String keyword, int start, int count) {
        // A pending request is kept only when its keyword and start match this call. Any
        // other pending request is cancelled and replaced.
        if (searchRequest != null) {
            // Repeated selections near the end ask for the same start, and this check keeps them
            // from sending the request again while it is in flight.
            if (StringUtils2.isSame(keyword, pendingKeyword) && start == pendingStart) {
                return;
            }
            searchRequest.cancel();
        }
        pendingKeyword = keyword;
        pendingStart = start;
        searchRequest = new GetSongListRequest("4", keyword,
                start,
                count,
                new DefaultResponseDelivery<SongSearchResult>(new DefaultResponseDelivery.ResponseListener<ResponseEntity<SongSearchResult>>() {
                    @Override
                    public void onResponseFailed(ResponseEntity<SongSearchResult> response) {
                        handleFailure(response);
                    }

                    @Override
                    public void onResponseSuccess(ResponseEntity<SongSearchResult> response) {
                        handleSuccess(response);
                    }

                    public void handleSuccess(ResponseEntity<SongSearchResult> response) {
                        // Clearing the in-flight request lets the next loadSongs call send a new
                        // one.
                        searchRequest = null;
                        offset = response.Result.Start;
                        // Example: Start 11 and Count 10 give lastIndex 20.
                        lastIndex = response.Result.Count + offset - 1;
                        totalCount = response.Result.Total;
                        if (StringUtils2.isEmpty(keyword)) {
                            numberText.setText("为您推荐");
                        } else {
                            numberText.setText("为您搜索到" + totalCount + "个结果");
                            ThirdPartyLog.getInstance().reportSearchType3(keyword, totalCount);
                        }
                        numberText.setVisibility(View.VISIBLE);
                        // Paging ends when the last loaded position equals the total. Example:
                        // Total 20 with Start 11 and Count 10 gives lastIndex 20, so no further
                        // pages are requested.
                        if (totalCount == lastIndex) {
                            reachedEnd = true;
                        }

                        updateEmptyState();

                        if (totalCount > 0) {
                            SongSearchResult result = response.Result;
                            if (result != null) {
                                // Songs are placed at the page's start position.
                                resultAdapter.addSongs(result.songResourceEntities, offset);
                                resultAdapter.notifyDataSetChanged();
                                songListView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // With no results, the list is hidden, but the result layout and the
                            // count text stay visible.
                            songListView.setVisibility(View.INVISIBLE);
                        }
                    }

                    // A failed response, like the network error below, only clears searchRequest
                    // so later searches are not blocked.
                    public void handleFailure(ResponseEntity<SongSearchResult> response) {
                        searchRequest = null;
                    }

                }),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        searchRequest = null;
                    }

                });
        searchRequest.postRequest();
    }


}
