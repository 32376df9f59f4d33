/*
 * Provides the same focusable image-and-text tile as MusicBox but inflates
 * layout_iteam_directseeding. Construction inflates the layout and loads the click animation. A
 * confirm press on the remote triggers that animation through a Handler, and normal dispatch then
 * continues.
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

public class Mvbox extends RelativeLayout {

    /**
     * Package-private field that refers to this view itself, because the layout is inflated with
     * this as root and attached.
     */
    View itemView;
    private Animation clickAnimation;

    public Mvbox(Context context) {
        this(context, null);
    }

    public Mvbox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Mvbox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void initView() {
        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);

        itemView = LayoutInflater.from(getContext()).inflate(R.layout.layout_iteam_directseeding, this);
        clickAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.box_click_anim);
    }

    /**
     * Created during construction with the no-argument constructor, so it is tied to the Looper of
     * the thread that builds the view.
     */
    private Handler animationHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
            startAnimation(clickAnimation);
        }
    };

    @Override public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                // The message content is ignored, and any message starts clickAnimation.
                animationHandler.sendEmptyMessage(1);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void setImageUri(String imgUrl) {
        // Skips a null image path. Any other value goes through ImageUrlUtil.buildUrl and is
        // loaded into the imageView_iteam view.
        if (imgUrl != null) {
            final String url = ImageUrlUtil.buildUrl(imgUrl);
            SimpleDraweeView virtualView = ((SimpleDraweeView) itemView.findViewById(R.id.imageView_iteam));
            virtualView.setImageURI(Uri.parse(url));
        }
    }

    /**
     * Because of the string concatenation, a null text shows as the word null.
     */
    public void setTextP(String text) {
        ((TextView) itemView.findViewById(R.id.textView_dire)).setText("" + text);
    }

}
