/*
 * Shows one favorited MV as a cover, a title and an artist inside a paged row. A click stores the
 * MV as JSON in MyApplication.musicCache and opens the movie player with it. Highlight and key
 * handling follow the same pattern as the collection album box, but the right shift comes from
 * search_mv_pager_move_r. bind must run before focus or key events, because the listeners read the
 * pageContext, offsets and position it sets.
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
import com.google.gson.Gson;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.R;
import tv.pelbevex.migu.newappui.adapter.FourColumnPagerAdapter;
import tv.pelbevex.migu.newappui.base.BaseActivity;
import tv.pelbevex.migu.playback.util.ImageUrlUtil;
import tv.pelbevex.migu.util.ViewScaleUtils;
import tv.pelbevex.migu.webservice.entry.MVAlbumEntry;

public class CollectionMvItemView extends BaseMusicItemView implements View.OnKeyListener {

    private SimpleDraweeView coverImage;
    private TextView mvName;
    private TextView singerName;

    private MVAlbumEntry.MV mv;

    private View rootView;
    private int position;
    private View nextFocusView;
    private int leftMoveOffset;
    private int rightMoveOffset;
    private int columnCount;

    public CollectionMvItemView(Context context) {
        this(context, null);
    }

    public CollectionMvItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollectionMvItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    public void initViews() {
        setFocusable(false);
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_box_searchmv_iteam, this);
        coverImage = (SimpleDraweeView) rootView.findViewById(R.id.search_album_image);
        mvName = (TextView) rootView.findViewById(R.id.search_mv_name);
        singerName = (TextView) rootView.findViewById(R.id.search_singer_name);
        coverImage.setFocusable(true);
        coverImage.setOnFocusChangeListener(focusListener);
        coverImage.setOnClickListener(clickListener3);
        coverImage.setOnKeyListener(this);
    }

    /**
     * position is the index across the whole row; it picks the highlight shift and the edge stops.
     * columnCount is the number of items in the row, so the item with position + 1 == columnCount
     * is the last one.
     */
    public void bind(int position, MVAlbumEntry.MV mv, View nextFocusView, int columnCount) {
        pageContext = (BaseActivity) getContext();
        this.columnCount = columnCount;

        leftMoveOffset = ((BaseActivity)context).resources.getDimensionPixelSize(R.dimen.search_mv_pager_move_l);
        rightMoveOffset = ((BaseActivity)context).resources.getDimensionPixelSize(R.dimen.search_mv_pager_move_r);
        this.nextFocusView = nextFocusView;
        this.position = position;
        this.mv = mv;
          coverImage.setImageURI(Uri.parse(ImageUrlUtil.buildUrl(mv.COVER_URL)));
        singerName.setText(mv.ACTOR_NAME);
        mvName.setText(mv.CONTENT_NAME);
    }


    public  OnFocusChangeListener focusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            if(hasFocus){
                pageContext.getContentView().setVisibility(View.VISIBLE);
                      // The slot is position modulo ITEMS_PER_PAGE: remainder 0 takes the left
                      // shift, ITEMS_PER_PAGE - 1 the right one. For example, with a page size of
                      // 4, position 4 gives 0 and is shifted left; middle slots get a plain
                      // highlight.
                      if(position % FourColumnPagerAdapter.ITEMS_PER_PAGE ==0){
                            pageContext.getContentView().highlightViewShiftedY(v, leftMoveOffset);
                        }else if(position % FourColumnPagerAdapter.ITEMS_PER_PAGE ==(FourColumnPagerAdapter.ITEMS_PER_PAGE -1)){
                            pageContext.getContentView().highlightViewShiftedY(v, rightMoveOffset);
                        }else{
                            pageContext.getContentView().highlightViewPlain(v);
                        }

            }else{
                ViewScaleUtils.resetScale(v);
            }
        }
    } ;



    public  OnClickListener clickListener3 = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // requesting is taken before collectMv, so repeated presses are ignored until
            // openMovie clears it after launching the player.
            if(!requesting){
                requesting = true;
                collectMv();
            }

        }
    };

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // While the page is busy, key events are consumed.
        if(pageContext.isBusy){
            return true;
        }
        if(event.getAction()==KeyEvent.ACTION_DOWN){
            // Left at position 0 and right on the last item are consumed so focus stays in the
            // row. Up moves focus to nextFocusView, and down returns false so the default focus
            // search handles it.
            switch (keyCode){
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if(position==0){
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    nextFocusView.requestFocus();
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if(position+1== columnCount){
                        return true;
                    }
                    break;
            }
        }
        return false;
    }

    /**
     * The MV is turned into JSON with Gson and stored in musicCache under its CONTENT_ID with "1"
     * as the third argument. openMovie then sends the search event and launches with an empty
     * theme name and "我的收藏" as the album name.
     */
    private void collectMv() {
        Gson gson = new Gson();
        String searchMvStr = gson.toJson(mv);
        MyApplication.musicCache.insertCachedAudio(mv.CONTENT_ID,searchMvStr, "1");
        openMovie(mv, "", "我的收藏");
    }
}
