/*
 * Shows one favorited audio album as a cover and a name inside a paged row, and on click loads
 * that album's tracks into the music player. bind must run before the view gets focus or key
 * events, since it sets pageContext, the offsets and the row data that the listeners read. The
 * frame itself is not focusable; only the cover image is, so highlight, click and keys all come
 * from that child.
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
import tv.pelbevex.migu.newappui.adapter.FourColumnPagerAdapter;
import tv.pelbevex.migu.newappui.base.BaseActivity;
import tv.pelbevex.migu.newappui.entity.MyCollectionEntry;
import tv.pelbevex.migu.playback.util.ImageUrlUtil;
import tv.pelbevex.migu.util.ViewScaleUtils;

public class CollectionAudioItemView extends BaseMusicItemView implements View.OnKeyListener {

    private SimpleDraweeView coverImage;
    private TextView singerName;

    private View rootView;
    MyCollectionEntry.AudioIteam audioItem;

    public int position;
    private View nextFocusView;
    /**
     * Pixel offsets passed to highlightViewShiftedY for the first and last slot of a page.
     */
    private int leftMoveOffset;
    private int rightMoveOffset;
    private int columnCount;

    public CollectionAudioItemView(Context context) {
        this(context, null);
    }

    public CollectionAudioItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollectionAudioItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    public void initViews() {
        setFocusable(false);
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_box_mycollection_album, this);
        coverImage = (SimpleDraweeView) rootView.findViewById(R.id.search_album_image);
        singerName = (TextView) rootView.findViewById(R.id.search_singer_name);
        coverImage.setFocusable(true);
        coverImage.setOnFocusChangeListener(focusListener);
        coverImage.setOnClickListener(clickListener2);
        coverImage.setOnKeyListener(this);
    }

    /**
     * The context must be a BaseActivity, because both offsets are read from its resources field.
     * position is the item's index across the whole row and columnCount the number of items in it,
     * which onKey uses to stop focus at both ends.
     */
    public void bind(int position, MyCollectionEntry.AudioIteam audioItem, View nextFocusView, int columnCount) {
        pageContext = (BaseActivity) getContext();
        this.columnCount = columnCount;
        leftMoveOffset = ((BaseActivity)context).resources.getDimensionPixelSize(R.dimen.search_mv_pager_move_l);
        rightMoveOffset = ((BaseActivity)context).resources.getDimensionPixelSize(R.dimen.collection_pager_album_r);
        this.nextFocusView = nextFocusView;
        this.position = position;
        this.audioItem = audioItem;
        coverImage.setImageURI(Uri.parse(ImageUrlUtil.buildUrl(audioItem.PICTURE_URL)));
        singerName.setText(audioItem.NAME);
    }
    public  OnFocusChangeListener focusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // position modulo ITEMS_PER_PAGE gives the slot on the current page: remainder 0 is
            // the first slot and ITEMS_PER_PAGE - 1 the last, and these get the left and right
            // shifts. With a page size of 4, position 7 gives 3 and takes the right offset; other
            // slots get a plain highlight.
            if(hasFocus){
                pageContext.getContentView().setVisibility(View.VISIBLE);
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

    public  OnClickListener clickListener2 = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // DATA_URL is passed as the album id and NAME as the player title; loadAlbumTracks
            // drops the press while another request holds requesting.
            loadAlbumTracks(audioItem.DATA_URL,audioItem.NAME);

        }
    };

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // While the page is busy, key events are consumed.
        if(pageContext.isBusy){
            return true;
        }
        if(event.getAction()==KeyEvent.ACTION_DOWN){
            // Left at position 0 and right at the last index are consumed so focus cannot leave
            // the row. Up always jumps to nextFocusView. Down and any other key return false, so
            // normal focus search runs.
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
}
