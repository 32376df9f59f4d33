/*
 * Shows one favorited singer as a picture and a name in a paged row, and opens that singer's
 * information page on click. Highlights use FiveColumnBoxPagerAdapter's page size and the
 * search_singer shift dimensions. The rest follows the other collection boxes: bind sets
 * pageContext, the offsets and the position that the focus and key listeners need, so it must run
 * before either fires.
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

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.newappui.adapter.FiveColumnBoxPagerAdapter;
import tv.pelbevex.migu.newappui.base.BaseActivity;
import tv.pelbevex.migu.newappui.entity.MyCollectionEntry;
import tv.pelbevex.migu.playback.util.ImageUrlUtil;
import tv.pelbevex.migu.util.ViewScaleUtils;

public class CollectionSingerItemView extends BaseMusicItemView implements View.OnKeyListener {

    private SimpleDraweeView coverImage;
    private TextView singerNameText;
    private View rootView;
    private int position;
    private View nextFocusView;
    private int leftMoveOffset;
    private int rightMoveOffset;
    private int columnCount;
    private MyCollectionEntry.Singer singer;

    public CollectionSingerItemView(Context context) {
        this(context, null);
    }

    public CollectionSingerItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollectionSingerItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    public void initViews() {
        setFocusable(false);
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_box_searchsinger_iteam, this);
        coverImage = (SimpleDraweeView) rootView.findViewById(R.id.search_singer_image_collection);
        singerNameText = (TextView) rootView.findViewById(R.id.search_singername_text_collection);
        coverImage.setFocusable(true);
        coverImage.setOnFocusChangeListener(focusListener);
        coverImage.setOnClickListener(clickListener4);
        coverImage.setOnKeyListener(this);
    }

    /**
     * Unlike the other boxes, the offsets are read through pageContext, so the view must be hosted
     * by a BaseActivity before bind runs.
     */
    public void bind(int position, MyCollectionEntry.Singer singer, View nextFocusView, int columnCount) {
        pageContext = (BaseActivity) getContext();
        this.columnCount = columnCount;
        leftMoveOffset = pageContext.resources.getDimensionPixelSize(R.dimen.search_singer_pager_move_l);
        rightMoveOffset = pageContext.resources.getDimensionPixelSize(R.dimen.search_singer_pager_move_r);
        this.nextFocusView = nextFocusView;
        this.position = position;
        this.singer = singer;
        coverImage.setImageURI(Uri.parse(ImageUrlUtil.buildUrl(singer.ARTIST_PICM)));
        singerNameText.setText(singer.SINGERNAME);
    }

    public OnFocusChangeListener focusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // position modulo ITEMS_PER_PAGE gives the slot on the page: remainder 0 takes the
            // left shift and ITEMS_PER_PAGE - 1 the right one. With a page size of 5, position 9
            // gives 4 and takes the right offset; any other slot gets a plain highlight.
            if (hasFocus) {
                pageContext.getContentView().setVisibility(View.VISIBLE);
                if (position % FiveColumnBoxPagerAdapter.ITEMS_PER_PAGE == 0) {
                    pageContext.getContentView().highlightViewShiftedY(v, leftMoveOffset);
                } else if (position % FiveColumnBoxPagerAdapter.ITEMS_PER_PAGE == (FiveColumnBoxPagerAdapter.ITEMS_PER_PAGE - 1)) {
                    pageContext.getContentView().highlightViewShiftedY(v, rightMoveOffset);
                } else {
                    pageContext.getContentView().highlightViewPlain(v);
                }
            } else {
                ViewScaleUtils.resetScale(v);
            }
        }
    };


    /**
     * No requesting guard applies here, so each press starts SingerInformationActivity again for
     * the bound singer.
     */
    public OnClickListener clickListener4 = new OnClickListener() {
        @Override
        public void onClick(View v) {
            openSingerInfo(singer.SINGERID);

        }
    };

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // While the page is busy, key events are consumed.
        if (pageContext.isBusy) {
            return true;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Up always jumps to nextFocusView. Left at position 0 and right on the last item are
            // consumed so focus cannot leave the row. Down and other keys return false for the
            // default focus search.
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    nextFocusView.requestFocus();
                    return true;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (position == 0) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (position + 1 == columnCount) {
                        return true;
                    }
                    break;
            }
        }
        return false;
    }


}
