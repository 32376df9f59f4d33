/*
 * A scroll view for remote-control navigation that moves one row at a time with an animated
 * scroll. dispatchKeyEvent decides, on DPAD up and down presses, whether to scroll or leave focus
 * movement to the framework. scrollSmoothlyTo animates scrollY and hands focus to the target view
 * once the animation ends. The shared scrolling flag is true for the length of the animation, and
 * while it is set every key event is swallowed until focus has moved.
 */
package tv.pelbevex.migu.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/** 平滑滚动 **/
public class SmoothScrollView extends ScrollView {

    /**
     * Holds the rows, and the Integer tag of its last child marks the bottom row. It must be set,
     * and tags must be Integers, before a tagged view receives a DPAD down press, because of the
     * casts below.
     */
    public LinearLayout contentLayout;
    public boolean scrolling;

    public SmoothScrollView(Context context) {
        super(context);
    }

    public SmoothScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmoothScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override public boolean dispatchKeyEvent(KeyEvent event) {
        if (scrolling) {
            // 按键事件移动时拦截所有事件
            return true;
        }

        View focused = findFocus();
        if (focused == this) {
            focused = null;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
            // A focused view tagged with the same Integer as the last child of contentLayout is on
            // the last row, so the press is consumed and focus stays where it is.
            if (focused != null && focused.getTag() != null &&
                    ((Integer)contentLayout.getChildAt(contentLayout.getChildCount() - 1).getTag())
                            .intValue() == ((Integer)focused.getTag()).intValue()) {
                return true;
            }
            View nextFocused = FocusFinder.getInstance().findNextFocus(SmoothScrollView.this, focused, FOCUS_DOWN);
            if (focused == null) {
                return true;
            }

            int[] location = new int[2];
            focused.getLocationOnScreen(location);
            int[] parentLocation = new int[2];
            SmoothScrollView.this.getLocationOnScreen(parentLocation);

            // Scrolls only when a next view exists and the focused view's top sits exactly two of
            // its own heights below this view's top. For example, with this view's top at 100 and
            // rows of 150 px, a focused row at 400 scrolls down by 150.
            if (nextFocused != null && location[1] == parentLocation[1] + focused.getHeight() * 2) {
                // 移动到底部
                int currentY = getScrollY();
                int nextY = currentY + focused.getHeight();
                scrollSmoothlyTo(nextY, nextFocused);
                return true;
            }
            // Returning false without calling super leaves the press unconsumed and skips
            // ScrollView's own key handling.
            return false;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
            View nextFocused = FocusFinder.getInstance().findNextFocus(SmoothScrollView.this, focused, FOCUS_UP);
            if (nextFocused == null) {
                return true;
            }
            int[] location = new int[2];
            nextFocused.getLocationOnScreen(location);
            int[] parentLocation = new int[2];
            SmoothScrollView.this.getLocationOnScreen(parentLocation);

            // The target's top is compared with this view's top edge. For example, at scrollY 300
            // with a 150 px row, the view scrolls to 150.
            if (location[1] == parentLocation[1]) {
                // 将要移动到顶部
                int currentY = getScrollY();
                int nextY = currentY - nextFocused.getHeight();
                scrollSmoothlyTo(nextY, nextFocused);
                return true;
            }
            return false;

        }
        return super.dispatchKeyEvent(event);
    }

    public void scrollSmoothlyTo(int dest, final View focusView) {
        // Animates the view's scrollY property over 200 ms. The focus change waits for
        // onAnimationEnd, so focus moves only after the scroll has finished.
        ObjectAnimator scrollAnima = ObjectAnimator.ofInt(SmoothScrollView.this, "scrollY", dest);
        scrollAnima.setInterpolator(new AccelerateDecelerateInterpolator());
        scrollAnima.setDuration(200);

        scrollAnima.addListener(new AnimatorListenerAdapter(){

            @Override public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                scrolling = true;
            }

            @Override public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // 移到下一焦点
                focusView.requestFocus();

                scrolling = false;
            }
        });
        scrollAnima.start();
    }

}
