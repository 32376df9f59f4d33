/*
 * Renders one numbered song row of the search box and handles its D-pad focus and key behaviour.
 * bindSong fills the row and stores its position, last-item flag and an anchor view. Two focus
 * listeners then switch highlight colours, the play icon and a separate favourite button, so the
 * row stays lit while either of its two focusable parts has focus. onKey uses the position within
 * a page to send the up key to the anchor and to block left or right at the edges. bindSong must
 * run before any focus or key event, because the listeners read the pageContext and audio it sets.
 */
package tv.pelbevex.migu.newappui.box;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.R;
import tv.pelbevex.migu.newappui.adapter.SearchPagerAdapter2;
import tv.pelbevex.migu.newappui.activities.MainActivity;
import tv.pelbevex.migu.newappui.base.BaseActivity;
import tv.pelbevex.migu.util.Constants;
import tv.pelbevex.migu.webservice.entry.AudioAlbumEntry;

/**
 * Song item view of the search box.
 */
public class SearchSongItemView extends BaseMusicItemView implements View.OnKeyListener {


    private ImageView collectionImage;
    private ImageView playImage;
    private TextView numberText;
    private TextView nameText;
    /**
     * Zero-based index across all results, used both for the displayed number and for the
     * page-edge tests in onKey.
     */
    private int position;
    /**
     * True only for the final row, whose favourite button swallows the right key.
     */
    private boolean isLastItem;
    private View rootView3;
    private TextView singerText;
    private RelativeLayout recentItemLayout;
    private RelativeLayout lastItemLayout;
    private ImageView hqImage;
    /**
     * Receives focus when up is pressed on a top row of a page.
     */
    private View anchorView;

    private LinearLayout mainLayout;


    public SearchSongItemView(Context context) {
        this(context, null);
    }

    public SearchSongItemView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public SearchSongItemView(Context context, AttributeSet attr,
                              int defaultStyle) {
        super(context, attr, defaultStyle);
        // Both shorter constructors delegate here, so every construction path inflates and wires
        // the layout.
        initViews();
    }

    public void initViews() {

        // With a non-null parent, inflate attaches the layout and returns that parent, so
        // rootView3 is this item itself.
        rootView3 = LayoutInflater.from(getContext()).inflate(R.layout.layout_box_search_song, this);
        collectionImage = (ImageView) rootView3.findViewById(R.id.search_song_iteam_image_collection_recent);
        playImage = (ImageView) rootView3.findViewById(R.id.search_song_iteam_image_play_recent);
        numberText = (TextView) rootView3.findViewById(R.id.search_song_num_text_recent);
        nameText = (TextView) rootView3.findViewById(R.id.search_song_name_text_recent);
        hqImage = (ImageView) rootView3.findViewById(R.id.song_hqsq_image_search);
        singerText = (TextView) rootView3.findViewById(R.id.search_song_singer_text_recent);
        mainLayout = (LinearLayout) rootView3.findViewById(R.id.liner_main);
        recentItemLayout = (RelativeLayout) rootView3.findViewById(R.id.search_song_iteam_recent);
        lastItemLayout = (RelativeLayout) rootView3.findViewById(R.id.search_song_iteam_last_recent);

        // The row body and the favourite button share one key listener, and onKey tells them apart
        // by view id.
        recentItemLayout.setOnFocusChangeListener(recentItemFocusListener);
        recentItemLayout.setOnClickListener(clickListener);
        recentItemLayout.setOnKeyListener(this);
        lastItemLayout.setOnKeyListener(this);
        lastItemLayout.setOnFocusChangeListener(lastItemFocusListener);
        lastItemLayout.setOnClickListener(clickListener6);

    }

    public void bindSong(int position, AudioAlbumEntry.Audio audio, boolean isLast, View anchorView) {
        this.pageContext = (BaseActivity) getContext();
        this.isLastItem = isLast;
        this.anchorView = anchorView;
        this.position = position;
        this.audio = audio;

        // Pads the displayed number to two digits: position 0 shows "01", position 8 shows "09"
        // and position 9 shows "10".
        if (position < 9) {
            numberText.setText("0" + (position + 1));
        } else {
            numberText.setText("" + (position + 1));
        }

        numberText.setTypeface(MyApplication.getInstance().getCustomFont());
        nameText.setText(audio.SONG_NAME);
        singerText.setText(audio.SINGER_NAME);

        bindQualityIcon(hqImage, audio);

        // Only the first result takes focus, and the request is posted 300 ms later rather than
        // made during the bind.
        if (position == 0) {
            MainActivity.mainHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    recentItemLayout.requestFocus();
                }
            }, 300);
        }
    }


    /**
     * Clicking the favourite button passes the bound song and its icon to addFavorite.
     */
    public View.OnClickListener clickListener6 = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            addFavorite(audio, collectionImage);
        }
    };

    public OnFocusChangeListener lastItemFocusListener = new OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            // On focus, the icon shows the cancel drawable when the song is already a favourite,
            // and the highlight frame is drawn around the button.
            if (hasFocus) {
                if (isFavorite(audio.SONG_ID)) {
                    collectionImage.setBackgroundResource(R.drawable.search_cancel);

                } else {
                    collectionImage.setBackgroundResource(R.drawable.collection_search);
                }
                pageContext.getContentView().setVisibility(View.VISIBLE);
                pageContext.getContentView().highlightViewPlain(v);
            } else {

                // The row is dimmed only if focus did not move to the row body, so moving between
                // the two parts keeps it lit.
                if (!recentItemLayout.hasFocus()) {
                    nameText.setTextColor(Constants.COLOR_GRAY_DARK);
                    singerText.setTextColor(Constants.COLOR_GRAY_DARK);
                    numberText.setTextColor(Constants.COLOR_GRAY_DARK);
                    // v is the favourite button itself, so it hides itself here, as the row-body
                    // listener does when both parts lose focus.
                    v.setVisibility(View.GONE);
                    playImage.setVisibility(View.INVISIBLE);
                    mainLayout.setBackgroundResource(0);
                }
                // The icon returns to its unfocused drawable whenever the button loses focus, even
                // while the row body keeps it.
                collectionImage.setBackgroundResource(R.drawable.search_collection_image);
            }
        }
    };

    public OnFocusChangeListener recentItemFocusListener = new OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            if (hasFocus) {
                // Gaining focus lights the row, shows the play icon and reveals the favourite
                // button so the right key can reach it.
                mainLayout.setBackgroundResource(R.drawable.search_song_background);
                pageContext.getContentView().setVisibility(View.VISIBLE);
                pageContext.getContentView().highlightRect(
                        ((BaseActivity) getContext()).resources.getDimensionPixelSize(R.dimen.search_frame_l),
                        v);
                nameText.setTextColor(Constants.COLOR_OFF_WHITE);
                singerText.setTextColor(Constants.COLOR_OFF_WHITE);
                numberText.setTextColor(Constants.COLOR_OFF_WHITE);
                playImage.setVisibility(View.VISIBLE);
                lastItemLayout.setVisibility(View.VISIBLE);
                if (isFavorite(audio.SONG_ID)) {
                    collectionImage.setBackgroundResource(R.drawable.search_cancel);

                } else {
                    collectionImage.setBackgroundResource(R.drawable.search_collection_image);
                }
            } else {
                // Mirrors the favourite-button listener: the row is dimmed and the button hidden
                // only when focus has left both parts.
                if (!lastItemLayout.hasFocus()) {
                    nameText.setTextColor(Constants.COLOR_GRAY_DARK);
                    singerText.setTextColor(Constants.COLOR_GRAY_DARK);
                    numberText.setTextColor(Constants.COLOR_GRAY_DARK);
                    lastItemLayout.setVisibility(View.GONE);
                    playImage.setVisibility(View.INVISIBLE);
                    mainLayout.setBackgroundResource(0);
                }
            }
        }
    };

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        // All keys are swallowed while the page is busy
        boolean isConsume = true;

        // While the page is busy, isConsume stays true and every key is swallowed.
        if (!pageContext.isBusy) {

            isConsume = false;

            int action = event.getAction();

            // Only key-down events are handled; key-up and other actions return false and pass
            // through.
            if (action == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {

                    case KeyEvent.KEYCODE_DPAD_UP:

                        // With a page size of N, positions 0, N, 2N jump to the anchor from either
                        // part, and positions 1, N+1 do so only from the favourite button.
                        if (position % SearchPagerAdapter2.ITEMS_PER_PAGE == 0
                                || (position % SearchPagerAdapter2.ITEMS_PER_PAGE == 1 && v.getId() == R.id.search_song_iteam_last_recent)) {
                            anchorView.requestFocus();
                            isConsume = true;
                        }

                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        /* Consume the left key for items of the first page, except on the collection button */
                        if (position < SearchPagerAdapter2.ITEMS_PER_PAGE && v.getId() != R.id.search_song_iteam_last_recent) {
                        isConsume = true;
                        } else {
                        isConsume = false;
                        }

                        // The page context records this position on every left press, whether or
                        // not the key is consumed.
                        pageContext.pageIndex = position;
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        /* Consume the right key on the collection button of the last item. */
                        if (isLastItem && v.getId() == R.id.search_song_iteam_last_recent) {
                            isConsume = true;
                        }
                        // As with left, the position is recorded even when the key is swallowed.
                        pageContext.pageIndex = position;
                        break;

                    default:
                        break;

                }
            }

        }

        // Returning true stops the framework from moving focus; false lets default focus search
        // handle the key.
        return isConsume;
    }

}
