/*
 * A linear layout that offers every key event to a registered listener before normal dispatch, and
 * passes size changes on to a second listener. The two constructors that take attributes make
 * descendants try for focus before the layout itself.
 */
package tv.pelbevex.migu.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 按键事件先交给监听器处理，未消费时再按默认方式分发
 */
public class MyLinearLayout extends LinearLayout{

    private KeyEventListener keyEventListener;
    private SizeChangedListener sizeChangedListener;

    public MyLinearLayout(Context context) {
        super(context);
    }

    public MyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the attribute constructors set this. A layout built with the context-only
        // constructor keeps the LinearLayout default.
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    }

    public MyLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    }

    public void setOnExecuteKeyEventListener(KeyEventListener listener) {
        keyEventListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean consumed = false;
        if(keyEventListener != null) {
            consumed = keyEventListener.onKeyEvent(event);
        }
        // Children and the base handling see the event only when there is no listener or it
        // returned false. Returning true swallows the key entirely.
        if(!consumed) {
            consumed = super.dispatchKeyEvent(event);
        }
        return consumed;
    }

    public void setOnSizeChangedListener(SizeChangedListener listener) {
        this.sizeChangedListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The listener runs after the base class has recorded the new size.
        if (sizeChangedListener != null) {
            sizeChangedListener.onSizeChanged2(w, h, oldw, oldh);
        }
    }

    public interface KeyEventListener {
        public boolean onKeyEvent(KeyEvent event);
    }

    public interface SizeChangedListener {
        public void onSizeChanged2(int w, int h, int oldw, int oldh);
    }
}
