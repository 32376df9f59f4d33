/*
 * A focusable MV tile in a row of search results. bind loads the cover image from the item's tag
 * and sets the title and subtitle. Focus moves the page highlight with a column-dependent offset,
 * and a click sends a statistics event and opens the MV. pageContext, context, requesting and
 * openMovie come from BaseMusicItemView. The frame is not focusable; the cover image carries all
 * listeners, and bind must run before any event.
 */
package tv.pelbevex.migu.newappui.box;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.newappui.adapter.FourColumnPagerAdapter;
import tv.pelbevex.migu.newappui.base.BaseActivity;
import tv.pelbevex.migu.playback.util.ImageUrlUtil;
import tv.pelbevex.migu.ui.search.SearchItem;
import tv.pelbevex.migu.util.ViewScaleUtils;

public class SearchMvItemView extends BaseMusicItemView implements View.OnKeyListener{

    private View rootView;
    private SimpleDraweeView albumImage;
    private TextView mvNameText;
    private TextView singerText;
    public int position;
    private SearchItem mvInfo;
    private View upFocusView;
    /**
     * Pixel offsets read from dimension resources in bind, used for the first and last tile of
     * each page.
     */
    private int leftMoveOffset;
    private int rightMoveOffset;
    /**
     * Number of tiles in the row. Right is consumed on the last one.
     */
    private int columnCount;
    /**
     * Sent as album_name in the click statistics. It stays null unless setName was called.
     */
    private String name;
    public SearchMvItemView(Context context) {
        this(context, null);
    }

    public SearchMvItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchMvItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setName(String name){
        this.name = name;
    }

    public void initViews(){
        setFocusable(false);
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_box_searchmv_iteam, this);
        albumImage = (SimpleDraweeView) rootView.findViewById(R.id.search_album_image);
        mvNameText = (TextView) rootView.findViewById(R.id.search_mv_name);
        singerText = (TextView) rootView.findViewById(R.id.search_singer_name);
        albumImage.setFocusable(true);
        albumImage.setOnFocusChangeListener(focusListener);
        albumImage.setOnClickListener(clickListener5);
        albumImage.setOnKeyListener(this);
    }

    public View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(hasFocus){
                pageContext.getContentView().setVisibility(VISIBLE);
                // The slot within a page picks the highlight. If ITEMS_PER_PAGE were 4, positions
                // 0 and 4 would use leftMoveOffset, 3 and 7 would use rightMoveOffset, and the
                // others would get a plain highlight.
                if(position % FourColumnPagerAdapter.ITEMS_PER_PAGE == 0){
                    pageContext.getContentView().highlightViewShiftedY(v, leftMoveOffset);
                }else if(position % FourColumnPagerAdapter.ITEMS_PER_PAGE ==
                        FourColumnPagerAdapter.ITEMS_PER_PAGE - 1){
                    pageContext.getContentView().highlightViewShiftedY(v, rightMoveOffset);
                }else{
                    pageContext.getContentView().highlightViewPlain(v);
                }
            }else{
                ViewScaleUtils.resetScale(v);
            }
        }
    };

    public void bind(int index, SearchItem mvInfo, View upFocusView, int columnCount) {
        this.pageContext = (BaseActivity) getContext();
        this.columnCount = columnCount;
        // Both offsets are read again on every bind from the BaseActivity's resources.
        leftMoveOffset = ((BaseActivity)context).resources.getDimensionPixelSize(R.dimen.search_mv_pager_move_l);
        rightMoveOffset = ((BaseActivity)context).resources.getDimensionPixelSize(R.dimen.search_mv_pager_move_r);
        this.upFocusView = upFocusView;
        position = index;
        this.mvInfo = mvInfo;
        // The image URL is built by ImageUrlUtil from the item's tag. The subtitle fills the
        // singer text, and the title fills the MV name.
        albumImage.setImageURI(Uri.parse(ImageUrlUtil.buildImageUrl(mvInfo.tag)));
        singerText.setText(mvInfo.subtitle);
        mvNameText.setText(mvInfo.title);
    }

    public View.OnClickListener clickListener5 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The requesting flag blocks further clicks once a request has started. Nothing in
            // this class sets it back to false.
            if(!requesting){
                requesting = true;
                com.zalritix.tv.sdk.pqa.MusicAgent.onEvent(context,"event_secondary_click",buildStatParams(name,mvInfo.mv.CONTENT_NAME));
                openMovie(mvInfo.mv, "", "最近播放");
            }

        }
    };


    /**
     * Builds the event parameters: the MV's content name, the name given by setName, and a fixed
     * event number.
     */
    private HashMap<String, String> buildStatParams(String sourceName, String entryName){
        HashMap<String,String> item = new HashMap<String,String>();
        item.put("product_name", entryName);
        item.put("album_name", sourceName);
        item.put("event_num", "805");
        return item;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        boolean consumed = false;
        if(!pageContext.isBusy){
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        // Left is swallowed only at position 0, so focus cannot leave the row's
                        // first tile leftwards. Positions are compared directly, not modulo
                        // ITEMS_PER_PAGE.
                        consumed = position == 0;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        // Right is swallowed only on the last tile: with columnCount 5, at
                        // position 4.
                        consumed = position+1 == columnCount;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        // Up always moves focus to upFocusView and is consumed, whatever the
                        // position.
                        upFocusView.requestFocus();
                        consumed = true;
                    }
                    break;
            }

        }else{
            // every key is consumed while the activity is busy
            consumed = true;
        }
        return consumed;
    }
}
