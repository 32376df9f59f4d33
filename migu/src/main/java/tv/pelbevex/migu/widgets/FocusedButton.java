/*
 * A focusable FrameLayout that stacks two images from its inflated layout, showing the focused one
 * when the view has focus or is selected and the unfocused one otherwise. On a focus change it
 * does one of three things: swaps the images directly, runs a zoom animation on the focused image,
 * or runs a flip-back animation on the whole view. When that flip ends, the images are swapped by
 * current focus and a flip-front animation starts, so the image changes mid-flip. The view's own
 * stored focus listener is called after the visuals are updated.
 */
package tv.pelbevex.migu.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.util.Logger2;

public class FocusedButton extends FrameLayout {

    private static final Logger2.TagProvider logTag = new Logger2.TagProvider() {
        @Override
        public String getTag() {
            return "FocusedButton";
        }

        @Override
        public int getLevel() {
            return -1;
        }
    };

    private ImageView focusedImage;
    private ImageView unfocusedImage;

    /**
     * These two flags choose among the three focus behaviours in onFocusChanged; by default the
     * zoom animation is used.
     */
    private boolean animateOnFocusChanged = true;
    private boolean zoomOutAnimate = true;
    /**
     * Set when flip-back starts and cleared when flip-front is launched, so the end of flip-front
     * does not start another flip.
     */
    private boolean flipBackRunning;
    private OnFocusChangeListener focusChangeListener;

    public FocusedButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public FocusedButton(Context context) {
        this(context, null);
    }

    public FocusedButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);

        // Inflating with this view as the root attaches the layout's children directly to it, so
        // the lookups below search them.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.focused_button, this);

        focusedImage = (ImageView) contentView.findViewById(R.id.FocusedImgView);
        unfocusedImage = (ImageView) contentView.findViewById(R.id.UnfocusedImgView);
    }

    public void setImageResources(int focusedResId, int unfocusedResId) {
        // A resource id of 0 or less is logged, and that image keeps its current drawable.
        if (focusedResId > 0) {
            focusedImage.setImageResource(focusedResId);
        } else {
            Logger2.logError(logTag, "setImageResource: invalid focusedResId: " + focusedResId);
        }
        if (unfocusedResId > 0) {
            unfocusedImage.setImageResource(unfocusedResId);
        } else {
            Logger2.logError(logTag, "setImageResource: invalid unfocusedResId: " + unfocusedResId);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        // Selection shows the focused image without any animation.
        unfocusedImage.setVisibility(selected ? INVISIBLE : VISIBLE);
        focusedImage.setVisibility(selected ? VISIBLE : INVISIBLE);
    }

    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();

        clearAnimation();

        if (isFocused()) {
            unfocusedImage.setVisibility(INVISIBLE);
            focusedImage.setVisibility(VISIBLE);
        } else {
            focusedImage.setVisibility(INVISIBLE);
            unfocusedImage.setVisibility(VISIBLE);
        }

        // Chains into flip-front only in flip mode, and only after a flip-back.
        if (!zoomOutAnimate && flipBackRunning) {
            flipBackRunning = false;
            Animation flipAnim = AnimationUtils.loadAnimation(getContext(), R.anim.flip_front);
            startAnimation(flipAnim);
        }
    }

    public void setAnimateOnFocusChanged(boolean needAnimate) {
        // Also resets the images to the unfocused state, whatever the current focus.
        animateOnFocusChanged = needAnimate;

        focusedImage.setVisibility(INVISIBLE);
        unfocusedImage.setVisibility(VISIBLE);
    }

    public void setZoomOutAnimate(boolean zoomOut) {
        zoomOutAnimate = zoomOut;
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        // The listener is kept here instead of being passed to View, and onFocusChanged calls it
        // after updating the images.
        focusChangeListener = listener;
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (animateOnFocusChanged) {
            if (zoomOutAnimate) {
                if (gainFocus) {
                    unfocusedImage.setVisibility(INVISIBLE);
                    focusedImage.setVisibility(VISIBLE);

                    Animation focusAnim = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_out);
                    focusedImage.startAnimation(focusAnim);

                } else {
                    unfocusedImage.setVisibility(VISIBLE);
                    focusedImage.setVisibility(INVISIBLE);
                }
            } else {
                // Flip mode runs the same flip-back whether focus is gained or lost; which image
                // shows is decided when the animation ends.
                Animation flipAnim = AnimationUtils.loadAnimation(getContext(), R.anim.flip_back);
                flipBackRunning = true;
                startAnimation(flipAnim);
            }
        } else {
            if (gainFocus) {
                unfocusedImage.setVisibility(INVISIBLE);
                focusedImage.setVisibility(VISIBLE);
            } else {
                focusedImage.setVisibility(INVISIBLE);
                unfocusedImage.setVisibility(VISIBLE);
            }
        }

        if (focusChangeListener != null) {
            focusChangeListener.onFocusChange(this, gainFocus);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // An exact width or height is copied into the unfocused image's LayoutParams, and that
        // same object is given to both images, so an exact width of 200 px makes both images 200
        // px wide.
        if (widthMode == MeasureSpec.EXACTLY) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) unfocusedImage.getLayoutParams();
            layoutParams.width = widthSize;
            focusedImage.setLayoutParams(layoutParams);
            unfocusedImage.setLayoutParams(layoutParams);
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) unfocusedImage.getLayoutParams();
            layoutParams.height = heightSize;
            focusedImage.setLayoutParams(layoutParams);
            unfocusedImage.setLayoutParams(layoutParams);
        }
    }
}
