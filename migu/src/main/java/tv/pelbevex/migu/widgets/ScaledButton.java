/*
 * Button that, on gaining focus, notifies a listener, switches to the focused text colour and
 * plays a scale-up animation, and on losing focus restores the normal colour and plays a
 * scale-down. The animations keep their final frame, so the enlarged size stays while the button
 * is focused. setAnimated(false) stops the animations but not the colour changes.
 */
package tv.pelbevex.migu.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import tv.pelbevex.migu.R;

public class ScaledButton extends Button {

    public interface OnFocusedListener {
        void onFocused(View view);
    }

    private boolean animated = true;

    private OnFocusedListener focusedListener = null;

    public ScaledButton(Context context) {
        this(context, null);
    }

    public ScaledButton(Context context, AttributeSet attrs) {
        // Passing the platform button style keeps the standard button look when the view is
        // inflated without its own style.
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public ScaledButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initButton();
    }

    private void initButton() {
        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Starts in the unfocused colour, the same one onFocusChanged restores on focus loss.
        setTextColor(getResources().getColor(R.color.login_number_color));
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public void setOnFocusedListener(OnFocusedListener listener) {
        this.focusedListener = listener;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            if (focusedListener != null) {
                // The listener runs before the colour and scale change.
                focusedListener.onFocused(this);
            }
            setTextColor(getResources().getColor(R.color.login_number_focused_color));
            animateScaleUp(this);
        } else {
            setTextColor(getResources().getColor(R.color.login_number_color));
            animateScaleDown(this);
        }
    }

    private void animateScaleUp(View view) {
        if (animated) {
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.login_number_key_scale_up);
            // setFillAfter keeps the scaled state after the animation ends; without it the button
            // would jump back to normal size.
            anim.setFillAfter(true);
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }
            });
            view.startAnimation(anim);
        }
    }

    private void animateScaleDown(View view) {
        if (animated) {
            // Starting this replaces the scale-up animation on the view, again with fill-after so
            // the final scale stays.
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.login_number_key_scale_down);
            anim.setFillAfter(true);
            view.startAnimation(anim);
        }
    }
}
