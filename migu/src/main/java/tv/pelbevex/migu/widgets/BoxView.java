/*
 * A focusable, clickable vertical panel that inflates the box layout into itself and turns a D-pad
 * center or Enter press into a click animation followed by a real click. When the controller area
 * is visible, keys go to the child buttons instead. Otherwise dispatchKeyEvent posts a message,
 * clickHandler starts clickAnim, and the animation listener locks the view, notifies the
 * click-anim listener, then unlocks it and calls performClick at the end. Focus changes are passed
 * to an optional focus listener. The accessors find child views by id.
 */
package tv.pelbevex.migu.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.playback.util.ImageUrlUtil;

public class BoxView extends LinearLayout {
    private Animation clickAnim;
    private OnBoxClickAnimStartListener clickAnimStartListener;
    private View controller;
    private boolean scaleOnFocus = true;
    private OnFocusedListener focusListener = null;
    /**
     * True only between the click animation's start and end callbacks; dispatchKeyEvent reads it
     * so repeated presses do not restart the animation.
     */
    private boolean animating = false;

    public BoxView(final Context context) {
        this(context, null);
    }

    public BoxView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BoxView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Starts clickAnim from a posted message rather than inside the key dispatch; the message's
     * what value is not inspected.
     */
    private Handler clickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            startAnimation(clickAnim);
        }
    };

    public boolean isAnimating() {
        return animating;
    }

    public ImageView getImageView() {
        return ((ImageView) findViewById(R.id.BoxImage));
    }

    public TextView getTextView() {
        return ((TextView) findViewById(R.id.BoxDescription));
    }

    public ImageButton getReadButton() {
        return ((ImageButton) findViewById(R.id.BoxBrowseOrPlay));
    }

    public ImageButton getWriteButton() {
        return ((ImageButton) findViewById(R.id.BoxBindOrDelete));
    }

    /**
     * A null url is ignored; otherwise it is passed through ImageUrlUtil.formatUrl and set on the
     * BoxImage view, which must be a SimpleDraweeView for the cast to succeed.
     */
    public void loadImage(String url) {
        if (url != null) {
            url = ImageUrlUtil.formatUrl(url);
            SimpleDraweeView draweeView = (SimpleDraweeView) findViewById(R.id.BoxImage);
            draweeView.setImageURI(Uri.parse(url));
        }
    }

    private void initView() {
        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setOrientation(VERTICAL);
        // Inflating with this as parent attaches the layout's children to this view, so the
        // returned root is this and the controller lookup searches those children.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.panel_box, this);
        controller = root.findViewById(R.id.BoxController);
        clickAnim = AnimationUtils.loadAnimation(getContext(), R.anim.box_click_anim);
        clickAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Disabling the view for the animation's length stops further clicks from landing
                // mid-animation.
                setEnabled(false);
                setClickable(false);
                animating = true;
                if (clickAnimStartListener != null) {
                    clickAnimStartListener.onClickAnimStart(BoxView.this);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setEnabled(true);
                setClickable(true);
                animating = false;
                // The click fires only after the animation finishes, so click listeners run after
                // the visual feedback.
                performClick();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public void setOnBoxClickAnimStartListener(OnBoxClickAnimStartListener listener) {
        clickAnimStartListener = listener;
    }

    public void setOnFocusedListener(OnFocusedListener listener) {
        focusListener = listener;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            if (focusListener != null) {
                focusListener.onFocused(this, true);
            }
        } else {
            if (focusListener != null) {
                focusListener.onFocused(this, false);
            }
            setBackgroundResource(0);
            if (!scaleOnFocus) {
            }
        }
    }

    /**
     * Animates the given view, not necessarily this one; fillAfter keeps its final scaled state
     * once the animation ends, and nothing happens when scaleOnFocus is false.
     */
    public void animateScaleDown(View view) {
        if (scaleOnFocus) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.panel_box_scale_down);
            animation.setFillAfter(true);
            view.startAnimation(animation);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Starts true so a center/Enter key-down that triggers the animation is reported as
        // consumed, even while an animation is already running.
        boolean consumed = true;
        // delegate to controller buttons
        if (controller.getVisibility() == View.VISIBLE) {
            // With the controller showing, every key goes through normal dispatch so the focused
            // child button handles it.
            consumed = super.dispatchKeyEvent(event);
        } else {
            // Only the down action of center or Enter starts the animation; their up actions and
            // all other keys fall through to the normal dispatch.
            if (event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                if (!isAnimating()) {
                    clickHandler.sendEmptyMessage(1);
                }
            } else {
                consumed = super.dispatchKeyEvent(event);
            }
        }
        return consumed;
    }


    /**
     * The first call inflates the stub, which removes it from the tree, so later calls find no
     * stub and just look up the inflated video view by id.
     */
    public ScaledVideoView getVideoView() {
        final ViewStub videoStub = (ViewStub) findViewById(R.id.view_stub_video_view);
        if (videoStub != null) {
            videoStub.inflate();
        }
        return (ScaledVideoView) findViewById(R.id.scaled_video_view);
    }

    public interface OnFocusedListener {
        void onFocused(BoxView boxView, boolean isFocused);
    }

    public interface OnBoxClickAnimStartListener {
        void onClickAnimStart(BoxView box);
    }
}
