/*
 * A focusable tile showing one image and one line of text, inflated from the
 * layout_iteam_directseeding_music layout. A DPAD center or Enter press queues a message to a
 * Handler, which plays the click animation. The key event still continues through the normal
 * RelativeLayout dispatch.
 */
package tv.pelbevex.migu.widgets;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.playback.util.ImageUrlUtil;

public class MusicBox extends RelativeLayout {
    private View itemView;
    private Animation clickAnimation;

    public MusicBox(Context context) {
        this(context, null);
    }

    public MusicBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void initView() {
        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);

        // Inflating with this as root attaches the layout to this view and returns this view, so
        // lookups through itemView search the tile's own children.
        itemView = LayoutInflater.from(getContext()).inflate(R.layout.layout_iteam_directseeding_music, this);
        clickAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.box_click_anim);
    }

    private Handler animationHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
            startAnimation(clickAnimation);
        }
    };

    @Override public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                // Posting through the Handler starts the animation on a later message-loop pass
                // instead of inside key dispatch. The press is not consumed, so super still
                // receives it.
                animationHandler.sendEmptyMessage(1);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void setImageUri(String imgUrl) {
        // A null path leaves the current image unchanged. Any other value goes through
        // ImageUrlUtil.buildUrl, is parsed into a Uri and is handed to the Fresco view to load.
        if (imgUrl != null) {
            final String url = ImageUrlUtil.buildUrl(imgUrl);
            SimpleDraweeView virtualView = ((SimpleDraweeView) itemView.findViewById(R.id.imageView_iteam));
            virtualView.setImageURI(Uri.parse(url));
        }
    }

    /**
     * Concatenating with an empty string makes a null argument display as the text null.
     */
    public void setTextP(String text) {
        ((TextView) itemView.findViewById(R.id.textView_dire)).setText("" + text);
    }

}
