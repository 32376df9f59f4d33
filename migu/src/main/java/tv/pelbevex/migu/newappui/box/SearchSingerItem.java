/*
 * Renders one cell of a paged singer search grid. bind stores the position, total count and the
 * view above, loads the portrait from item.tag, and shows only item.title as the name. The
 * focusable portrait is highlighted through the activity's content view, shifted for the first and
 * last column of a FiveColumnBoxPagerAdapter page, and its click opens singer info by singerId.
 * bind must run before any focus, click or key event, because pageContext is assigned there.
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
import tv.pelbevex.migu.playback.util.ImageUrlUtil;
import tv.pelbevex.migu.ui.search.SearchItem;
import tv.pelbevex.migu.util.ViewScaleUtils;

public class SearchSingerItem extends BaseMusicItemView implements View.OnKeyListener {

    private View rootView;
    private SimpleDraweeView singerImage;
    private TextView singerNameText;
    /**
     * Index across all results, not within the page.
     */
    public int position;
    private View upView;
    private SearchItem item;
    /**
     * Total result count; position + 1 == itemCount marks the last singer.
     */
    private int itemCount;
    /**
     * Pixel offsets from the singer pager dimensions, used only for edge columns.
     */
    private int leftEdge;
    private int rightEdge;

    public SearchSingerItem(Context context) {
        this(context, null);
    }

    public SearchSingerItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchSingerItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }


    public void initView() {
        // The container is not focusable, so the portrait image receives D-pad focus and all
        // listeners.
        this.setFocusable(false);
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_box_searchsinger_iteam, this);
        singerImage = (SimpleDraweeView) rootView.findViewById(R.id.search_singer_image_collection);
        singerNameText = (TextView) rootView.findViewById(R.id.search_singername_text_collection);
        singerImage.setFocusable(true);
        singerImage.setOnFocusChangeListener(itemFocusListener);
        singerImage.setOnClickListener(itemClickListener);
        singerImage.setOnKeyListener(this);
    }

    public void bind(final int position, SearchItem item, View upView, int itemCount) {
        pageContext = (BaseActivity) getContext();
        this.itemCount = itemCount;
        leftEdge = pageContext.resources.getDimensionPixelSize(R.dimen.search_singer_pager_move_l);
        rightEdge = pageContext.resources.getDimensionPixelSize(R.dimen.search_singer_pager_move_r);
        this.upView = upView;
        this.position = position;
        this.item = item;
        singerImage.setImageURI(Uri.parse(ImageUrlUtil.buildUrl(item.tag)));
        singerNameText.setText(item.title);
    }

    public OnFocusChangeListener itemFocusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                pageContext.getContentView().setVisibility(VISIBLE);
                // Items on the page edges are shifted by an extra offset
                if (position % FiveColumnBoxPagerAdapter.ITEMS_PER_PAGE == 0) {
                    // With ITEMS_PER_PAGE as n, positions 0 and n get leftEdge, positions n-1 and
                    // 2n-1 get rightEdge, and middle columns use the plain highlight.
                    pageContext.getContentView().highlightViewShiftedY(v, leftEdge);
                } else if (position % FiveColumnBoxPagerAdapter.ITEMS_PER_PAGE == FiveColumnBoxPagerAdapter.ITEMS_PER_PAGE - 1) {
                    pageContext.getContentView().highlightViewShiftedY(v, rightEdge);
                } else {
                    pageContext.getContentView().highlightViewPlain(v);
                }
            } else {
                // Losing focus only restores the scale.
                ViewScaleUtils.resetScale(v);
            }
        }
    };

    public OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens details using the bound item's singerId, so bind must have run first.
            openSingerInfo(item.singerId);
        }
    };

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean isHandle = false;
        if (!pageContext.isBusy) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        upView.requestFocus();
                        isHandle = true;
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (position == 0) {
                            isHandle = true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (position + 1 == itemCount) {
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
}
