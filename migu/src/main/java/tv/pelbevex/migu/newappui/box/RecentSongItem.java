/*
 * Renders one row of a recent-songs list on a D-pad driven screen and handles its focus, clicks
 * and key presses. bind fills in the number, title and singer, and records the row's position,
 * whether it is the last row, and the view to jump to above. Focus on the main row recolours its
 * text and shows the play icon and a more button. Clicking more opens a panel with order and
 * delete actions, and the focus listeners hide these parts again once focus leaves the whole
 * group. bind must run before any focus or key event, because activity is only assigned there.
 */
package tv.pelbevex.migu.newappui.box;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.R;
import tv.pelbevex.migu.activities.SubscribeActivity;
import tv.pelbevex.migu.newappui.adapter.ItClkBoxPagerAdapter;
import tv.pelbevex.migu.newappui.base.BaseActivity;
import tv.pelbevex.migu.util.Constants;
import tv.pelbevex.migu.webservice.ApiRequests;
import tv.pelbevex.migu.webservice.entry.AudioAlbumEntry;
import tv.pelbevex.migu.webservice.entry.ProductCategoryEntry;

public class RecentSongItem extends BaseMusicItemView implements View.OnKeyListener {

    private View rootView;
    private TextView numberText;
    private TextView nameText;
    private TextView singerText;
    private ImageView collectionIcon;
    private ImageView playIcon;
    private ImageView deleteIcon;
    private ImageView orderIcon;
    private RelativeLayout itemLayout;
    private RelativeLayout lastLayout;
    /**
     * Receives the delete action and is only called from deleteClickListener, so it has to be set
     * through setLastOnClick before delete can be pressed.
     */
    private OnSongClickListener lastOnClick;
    /**
     * Taken from the view's context in bind, so that context must be a BaseActivity; every focus
     * listener and onKey dereference it.
     */
    private BaseActivity activity;
    /**
     * Zero-based index in the whole list, used both for the displayed number and for page-boundary
     * checks against ItClkBoxPagerAdapter.ITEMS_PER_PAGE.
     */
    private int position;

    /**
     * Panel holding the order and delete actions; the more click shows it and a left press on
     * order sets it to GONE.
     */
    private RelativeLayout recentLastLayout;
    private RelativeLayout orderLayout;
    private RelativeLayout deleteLayout;
    /**
     * Marks the final row; a right press on more or delete is then consumed, so focus does not
     * move past the list.
     */
    private boolean isLast;
    /**
     * Target of an up press from the top of a page, handed in by bind.
     */
    private View parentView;

    public RecentSongItem(Context context) {
        this(context, null);
    }



    public RecentSongItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecentSongItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void setLastOnClick(OnSongClickListener lastOnClick) {
        this.lastOnClick = lastOnClick;
    }

    /**
     * Inflates the row layout into this view itself and wires the listeners. Row, more, order and
     * delete all share onKey, while a click on the row goes to the inherited clickListener.
     */
    public void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_box_iteam_recent_song, this);
        numberText = (TextView) rootView.findViewById(R.id.search_song_num_text_recent);
        nameText = (TextView) rootView.findViewById(R.id.search_song_name_text_recent);
        orderIcon = (ImageView)rootView.findViewById(R.id.order_iv);
        deleteIcon = (ImageView)rootView.findViewById(R.id.delete_iv);
        singerText = (TextView) rootView.findViewById(R.id.search_song_singer_text_recent);
        collectionIcon = (ImageView) rootView.findViewById(R.id.search_song_iteam_image_collection_recent);
        playIcon = (ImageView) rootView.findViewById(R.id.search_song_iteam_image_play_recent);
        itemLayout = (RelativeLayout) rootView.findViewById(R.id.search_song_iteam_recent);
        lastLayout = (RelativeLayout) rootView.findViewById(R.id.search_song_iteam_last_recent);
        recentLastLayout = (RelativeLayout) rootView.findViewById(R.id.recent_last_re);
        orderLayout = (RelativeLayout)rootView.findViewById(R.id.order_re);
        deleteLayout = (RelativeLayout)rootView.findViewById(R.id.delete_re);
        deleteLayout.setOnFocusChangeListener(actionFocusListener);
        orderLayout.setOnFocusChangeListener(actionFocusListener);
        itemLayout.setOnFocusChangeListener(itemFocusListener);
        itemLayout.setOnClickListener(clickListener);
        itemLayout.setOnKeyListener(this);
        deleteLayout.setOnKeyListener(this);
        orderLayout.setOnKeyListener(this);
        lastLayout.setOnKeyListener(this);
        deleteLayout.setOnClickListener(deleteClickListener);
        orderLayout.setOnClickListener(orderClickListener);
        lastLayout.setOnFocusChangeListener(lastFocusListener);
        lastLayout.setOnClickListener(lastClickListener);
    }

    public void bind(int position, AudioAlbumEntry.Audio song, boolean isLast, final View view) {

        activity = (BaseActivity) getContext();
        this.isLast = isLast;
        this.parentView = view;
        this.position = position;
        audio = song;
        // Pads single digits to two characters: position 0 shows "01", position 8 shows "09", and
        // position 9 shows "10".
        if (position < 9) {
            numberText.setText("0" + (position + 1));
        } else {
            numberText.setText((position + 1) + "");
        }
        numberText.setTypeface(MyApplication.getInstance().getCustomFont());
        nameText.setText(song.SONG_NAME);
        singerText.setText(song.SINGER_NAME);
        // The first row takes focus once the list has been laid out
        if(position == 0){
            // Runs on the shared mainHandler after 300 ms. The content view is made visible before
            // requestFocus, as every focus listener here also does first.
            BaseActivity.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.getContentView().setVisibility(View.VISIBLE);
                    itemLayout.requestFocus();
                }
            },300);

        }


    }

    /**
     * On gain, highlights the row with the search_song_pager_move_l offset and shows the play icon
     * and the more button. On loss, it dims the row only when none of more, order or delete holds
     * focus, so moving right inside the row keeps it lit.
     */
    public OnFocusChangeListener itemFocusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                activity.getContentView().setVisibility(VISIBLE);
                activity.getContentView().highlightRect(((BaseActivity) getContext()).resources.getDimensionPixelSize(R.dimen.search_song_pager_move_l),v);
                nameText.setTextColor(Constants.COLOR_OFF_WHITE);
                singerText.setTextColor(Constants.COLOR_OFF_WHITE);
                numberText.setTextColor(Constants.COLOR_OFF_WHITE);
                playIcon.setVisibility(View.VISIBLE);
                lastLayout.setVisibility(View.VISIBLE);


            } else {
                if(!lastLayout.hasFocus()&&!orderLayout.hasFocus()&&!deleteLayout.hasFocus()) {
                    nameText.setTextColor(Constants.COLOR_GRAY_DARK);
                    singerText.setTextColor(Constants.COLOR_GRAY_DARK);
                    numberText.setTextColor(Constants.COLOR_GRAY_DARK);
                    lastLayout.setVisibility(View.INVISIBLE);
                    playIcon.setVisibility(View.INVISIBLE);
                }
            }
        }
    };

    /**
     * Opens the action panel and moves focus straight to delete. The more button therefore loses
     * focus while the row is unfocused, and lastFocusListener dims the row and hides more.
     */
    public OnClickListener lastClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            recentLastLayout.setVisibility(View.VISIBLE);
            deleteLayout.requestFocus();
        }
    };

    /**
     * Swaps the more icon between its focused drawable and the plain one. On loss, it also dims
     * the row and hides itself unless focus went back to the row.
     */
    public OnFocusChangeListener lastFocusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                activity.getContentView().setVisibility(View.VISIBLE);
                activity.getContentView().moveToView(v);
                collectionIcon.setBackgroundResource(R.drawable.more_text);
            } else {
                if (!itemLayout.hasFocus()) {
                    nameText.setTextColor(Constants.COLOR_GRAY_DARK);
                    singerText.setTextColor(Constants.COLOR_GRAY_DARK);
                    numberText.setTextColor(Constants.COLOR_GRAY_DARK);
                    v.setVisibility(View.INVISIBLE);
                    playIcon.setVisibility(View.INVISIBLE);
                }
                collectionIcon.setBackgroundResource(R.drawable.recent_more);
            }
        }
    };

    /**
     * Hands the bound song to lastOnClick; this row does not remove anything itself.
     */
    public OnClickListener deleteClickListener =new OnClickListener() {
        @Override
        public void onClick(View v) {
            lastOnClick.onSongClick(audio);
        }
    };

    public OnClickListener orderClickListener =new OnClickListener() {
        @Override
        public void onClick(View v) {
            subscribe(audio);
        }
    };

    /**
     * Shared by order and delete; parentLayout is the parent of whichever one changed focus. If
     * child 0 holds focus, order shows order_text and delete its plain icon; otherwise order shows
     * its plain icon and delete shows delete_text.
     */
    public OnFocusChangeListener actionFocusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            RelativeLayout parentLayout = (RelativeLayout)v.getParent();
            if(hasFocus){
                if(parentLayout.getChildAt(0).hasFocus()){
                    orderIcon.setBackgroundResource(R.drawable.order_text);
                    deleteIcon.setBackgroundResource(R.drawable.recent_delete);
                }else{
                    orderIcon.setBackgroundResource(R.drawable.recent_order);
                    deleteIcon.setBackgroundResource(R.drawable.delete_text);
                }
                activity.getContentView().setVisibility(View.VISIBLE);
                activity.getContentView().moveToView(v);
            }else{
                // Only when neither of the first two children holds focus are the icons reset and
                // the parent hidden. Moving between order and delete therefore keeps the panel
                // open.
                if(!parentLayout.getChildAt(0).hasFocus()&&!parentLayout.getChildAt(1).hasFocus()) {
                    collectionIcon.setBackgroundResource(R.drawable.recent_more);
                    deleteIcon.setBackgroundResource(R.drawable.recent_delete);
                    parentLayout.setVisibility(INVISIBLE);
                }
            }
        }
    };

    /**
     * Returning true consumes the press and stops Android's default focus search; only ACTION_DOWN
     * events are examined.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean isHandle = false;
        if (!activity.isBusy) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        // Up leaves for parentView from the first row of a page (position %
                        // ITEMS_PER_PAGE == 0), or from delete on the second row (remainder 1). In
                        // every other case the default search moves focus.
                        if ((position % ItClkBoxPagerAdapter.ITEMS_PER_PAGE == 0)||(position % ItClkBoxPagerAdapter.ITEMS_PER_PAGE == 1&&v.getId()==deleteLayout.getId())) {
                            parentView.requestFocus();
                            isHandle = true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        // On the first page, left from the row or from order is consumed, while
                        // more and delete still pass through. On later pages, left from the row is
                        // left to the default search.
                        if((position<ItClkBoxPagerAdapter.ITEMS_PER_PAGE&&v.getId()!=R.id.search_song_iteam_last_recent&&v.getId()!=deleteLayout.getId())){
                            isHandle = true;
                        }
                        // Left from order closes the panel and returns focus to the row on any
                        // page.
                        if(v.getId()==orderLayout.getId()){
                            recentLastLayout.setVisibility(View.GONE);
                            itemLayout.requestFocus();
                            isHandle = true;
                        }
                        // Left and right both store position in activity.pageIndex, whether or not
                        // the press is consumed.
                        activity.pageIndex = position;
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if(isLast&&v.getId()==R.id.search_song_iteam_last_recent){
                            isHandle = true;
                        }
                        if(isLast&&v.getId()==deleteLayout.getId()){
                            isHandle = true;
                        }
                        activity.pageIndex = position;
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
     * The inherited requesting flag lets only one lookup run at a time. It is cleared on success,
     * on error and for a null song, so a later press can try again.
     */
    private void subscribe(final AudioAlbumEntry.Audio audio) {
        if (requesting) {
            return;
        }
        requesting = true;
        if (audio != null) {
            // On success, the song and the returned categories go to SubscribeActivity as the
            // extras extra_audio and extra_product_categories.
            ApiRequests.getProductCategories(audio.SONG_ID, context, new ApiRequests.Callback<ProductCategoryEntry>() {
                @Override
                public void onSuccess(ProductCategoryEntry entry) {
                    Intent intent = new Intent(context, SubscribeActivity.class);
                    intent.putExtra("extra_audio", audio);
                    intent.putExtra("extra_product_categories", entry);
                    context.startActivity(intent);
                    requesting = false;
                }

                @Override
                public void onError(String msg) {
                    // A failed lookup shows the same this_song_isont_ring message as a null song.
                    Toast.makeText(context, R.string.this_song_isont_ring, Toast.LENGTH_SHORT).show();
                    requesting = false;
                }
            });

        } else {
            Toast.makeText(context, R.string.this_song_isont_ring, Toast.LENGTH_SHORT).show();
            requesting = false;
        }
    }

    /**
     * Callback for the delete action; it receives the row's bound song.
     */
    public static interface OnSongClickListener {
        public void onSongClick(AudioAlbumEntry.Audio audio);
    }

}
