/*
 * A selectable row in a song list. bind fills it from an AudioAlbumEntry.Audio and its list index.
 * A click toggles the song's isSelect flag and reports the change to the hosting
 * MySongBandActivity, and focus changes recolor the texts and move the activity's highlight. The
 * layout is inflated into this frame, so the frame itself carries the focus, click and key
 * listeners. bind must run before any event, since every listener reads the audio and activity it
 * stores.
 */
package tv.pelbevex.migu.newappui.box;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.R;
import tv.pelbevex.migu.newappui.activities.MySongBandActivity;
import tv.pelbevex.migu.newappui.adapter.AudioAlbumPagerAdapter;
import tv.pelbevex.migu.newappui.base.BaseActivity;
import tv.pelbevex.migu.webservice.entry.AudioAlbumEntry;

public class MySongBandItemView extends FrameLayout implements View.OnKeyListener{

    private View itemView;
    private ImageView selectIcon;
    private TextView nameText;
    private TextView singerText;
    private TextView numberText;
    private int position;
    private AudioAlbumEntry.Audio audio;
    private MySongBandActivity activity;
    /**
     * When true, a right key press on this row is consumed, so the default focus search does not
     * move focus right.
     */
    private boolean canMoveRight;

    public MySongBandItemView(Context context) {
        this(context, null);
    }

    public MySongBandItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MySongBandItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void initViews(){
        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Inflating with this frame as root attaches the layout and returns the frame, so itemView
        // is this view and the listeners below are set on the row itself.
        itemView = LayoutInflater.from(getContext()).inflate(R.layout.layout_box_song_iteam, this);
        itemView.setOnFocusChangeListener(focusListener);
        itemView.setOnClickListener(itemClickListener);
        itemView.setOnKeyListener(this);
        selectIcon = (ImageView) itemView.findViewById(R.id.my_song_bang_iv);
        numberText = (TextView) itemView.findViewById(R.id.my_song_band_number_tv);
        nameText = (TextView) itemView.findViewById(R.id.my_song_band_name_tv);
        singerText = (TextView) itemView.findViewById(R.id.my_song_band_singername_tv);
    }

    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Selecting raises the activity's selectedCount before updateSelection is told.
            // Deselecting tells updateSelection first and lowers the count afterwards. In both
            // branches audio.isSelect flips last, and updateSelectedCount then runs.
            if(!audio.isSelect){
                activity.selectedCount ++;
                activity.updateSelection(audio, true);
                selectIcon.setBackgroundResource(R.drawable.my_song_select);
                audio.isSelect = true;
            }else{
                activity.updateSelection(audio, false);
                activity.selectedCount --;
                selectIcon.setBackgroundResource(R.drawable.my_song_normal);
                audio.isSelect = false;
            }
            activity.updateSelectedCount();
        }
    };

    public View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // On focus the row is lit and the select icon is shown whatever its state. On losing
            // focus the texts go grey, and the icon is hidden only for unselected songs, so
            // selected rows keep their mark.
            if(hasFocus){
                activity.getContentView().setVisibility(View.VISIBLE);
                activity.getContentView().highlightRect(MyApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.mian_view_left), v);
                nameText.setTextColor(Color.parseColor("#fafafa"));
                singerText.setTextColor(Color.parseColor("#fafafa"));
                numberText.setTextColor(Color.parseColor("#fafafa"));
                selectIcon.setVisibility(View.VISIBLE);

            }else{
                nameText.setTextColor(Color.parseColor("#a2a2a2"));
                singerText.setTextColor(Color.parseColor("#a2a2a2"));
                numberText.setTextColor(Color.parseColor("#a2a2a2"));
                if( !audio.isSelect)
                    selectIcon.setVisibility(View.INVISIBLE);
            }
        }
    };

    public void bind(int index, AudioAlbumEntry.Audio audio, boolean canMoveRight) {
        this.canMoveRight = canMoveRight;
        position = index;
        this.audio = audio;
        // The hosting context must be a MySongBandActivity, or this cast throws.
        activity = (MySongBandActivity) getContext();
        // The icon's visibility and drawable are set from isSelect on every bind, so they follow
        // the bound song rather than whatever an earlier bind left.
        if(audio.isSelect){
            selectIcon.setVisibility(VISIBLE);
            selectIcon.setBackgroundResource(R.drawable.my_song_select);
        }else{
            selectIcon.setVisibility(INVISIBLE);
            selectIcon.setBackgroundResource(R.drawable.my_song_normal);
        }
        // Numbers are one-based and padded to two digits: index 0 shows 01, index 8 shows 09, and
        // index 9 shows 10.
        if(index < 9){
           numberText.setText("0" + (index+1));
        }else{
            numberText.setText("" + (index+1));
        }
        numberText.setTypeface(MyApplication.getInstance().getCustomFont());
        nameText.setText(audio.SONG_NAME);
        singerText.setText(audio.SINGER_NAME);
        // Only the first row takes focus. It does so 300 ms later on the shared main handler, and
        // makes the activity's content view visible first.
        if(0 == index){
            BaseActivity.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.getContentView().setVisibility(View.VISIBLE);
                    requestFocus();
                }
            },300);
        }
    }


    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        boolean consumed = false;
        // Only ACTION_DOWN is acted on. A consumed press stops the default focus search, while an
        // unconsumed one lets focus move.
        if(!activity.isBusy){
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        // Left is swallowed for indices below pageSize, that is the first page, so
                        // focus cannot leave it leftwards. pageIndex records this row's index on
                        // every left or right press, consumed or not.
                        consumed = position < AudioAlbumPagerAdapter.pageSize;
                        activity.pageIndex = position;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        consumed = canMoveRight;
                        activity.pageIndex = position;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        // Indices that are a multiple of pageSize send up to normalTab; if
                        // pageSize were 10, indices 0, 10 and 20 would. Other rows leave up to the
                        // default search.
                        if(position % AudioAlbumPagerAdapter.pageSize == 0){
                            activity.normalTab.requestFocus();
                            consumed = true;
                        }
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
