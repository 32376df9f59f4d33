/*
 * Renders one cell of a paged MV search grid, laid out like the album and singer cells but paged
 * by FourColumnPagerAdapter. bind stores the position, total count and the view above, loads the
 * thumbnail from item.tag, and shows title and subtitle. The focusable thumbnail is highlighted
 * through the activity's content view, with an extra shift for the first and last column of a
 * page. A click, when no request is pending, caches the item as JSON and opens the MV. bind must
 * precede any focus, click or key event.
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
import tv.pelbevex.migu.ui.search.SearchItem;
import tv.pelbevex.migu.util.ViewScaleUtils;

public class SearchMvItem extends BaseMusicItemView implements View.OnKeyListener{


    private View rootView;
    private SimpleDraweeView albumImage;
    private TextView singerText;
    private TextView nameText;
    /**
     * Index across all results; page column is position % FourColumnPagerAdapter.ITEMS_PER_PAGE.
     */
    public int position;
    private View upView;
    private SearchItem item;
    /**
     * Total result count, checked against position + 1 to stop right presses on the final MV.
     */
    private int itemCount;
    private int leftEdge;
    private int rightEdge;

    public SearchMvItem(Context context) {
        this(context, null);
    }

    public SearchMvItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchMvItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }


    public void initView(){
        // Focus goes to the thumbnail rather than the container, so the thumbnail holds every
        // listener.
        this.setFocusable(false);
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_box_searchmv_iteam, this);
        albumImage = (SimpleDraweeView)rootView.findViewById(R.id.search_album_image);
        nameText = (TextView)rootView.findViewById(R.id.search_mv_name);
        singerText = (TextView) rootView.findViewById(R.id.search_singer_name);
        albumImage.setFocusable(true);
        albumImage.setOnFocusChangeListener(itemFocusListener);
        albumImage.setOnClickListener(itemClickListener);
        albumImage.setOnKeyListener(this);

    }

    public void bind(final int position, SearchItem item, View upView, int itemCount) {
        pageContext = (BaseActivity)getContext();
        this.itemCount = itemCount;
        // The offsets come from the MV pager dimensions, not the singer ones used by the album and
        // singer cells.
        leftEdge = ((BaseActivity)context).resources.getDimensionPixelSize(R.dimen.search_mv_pager_move_l);
        rightEdge = ((BaseActivity)context).resources.getDimensionPixelSize(R.dimen.search_mv_pager_move_r);
        this.upView = upView;
        this.position = position;
        this.item = item;
        albumImage.setImageURI(Uri.parse(ImageUrlUtil.buildUrl(item.tag)));
        singerText.setText(item.subtitle);
        nameText.setText(item.title);
    }

    public OnFocusChangeListener itemFocusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(hasFocus){
                pageContext.getContentView().setVisibility(VISIBLE);
                // Items on the page edges are shifted by an extra offset
                if(position%FourColumnPagerAdapter.ITEMS_PER_PAGE == 0){
                    // For a four-item page, positions 0, 4 and 8 use leftEdge, positions 3, 7 and
                    // 11 use rightEdge, and the rest get the plain highlight.
                    pageContext.getContentView().highlightViewShiftedY(v, leftEdge);
                }else if(position%FourColumnPagerAdapter.ITEMS_PER_PAGE == FourColumnPagerAdapter.ITEMS_PER_PAGE-1){
                    pageContext.getContentView().highlightViewShiftedY(v, rightEdge);
                }else {
                    pageContext.getContentView().highlightViewPlain(v);
                }
            }else{
                // Only the scale is reset on loss.
                ViewScaleUtils.resetScale(v);
            }
        }
    };

    public OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks are ignored while the inherited requesting flag is set; it is raised before
            // openMv runs.
            if(!requesting) {
                requesting = true;
                openMv();
            }
        }
    };

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean isHandle = false;
        if(!pageContext.isBusy) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        upView.requestFocus();
                        isHandle = true;
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (position == 0){
                            isHandle = true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (position + 1 == itemCount){

                            isHandle = true;
                        }
                        break;

                }
            }
        } else {
            // Swallow key events while the page is busy
            isHandle = true;
        }
        return isHandle;
    }

    /**
     * Serialises the whole SearchItem with Gson and stores it in musicCache under the MV's
     * CONTENT_ID with the value "1". It then opens item.mv with an empty second argument and the
     * label 搜索.
     */
    private void openMv(){
        Gson gson=new Gson();
        String str=gson.toJson(item);
        MyApplication.musicCache.insertCachedAudio(item.mv.CONTENT_ID,str,"1");
        openMovie(item.mv,"","搜索");

    }

}
