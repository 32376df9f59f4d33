/*
 * A VerticalViewPager that lets an optional listener handle each key event first, falling back to
 * the pager's own handling.
 */
package tv.pelbevex.migu.widgets.VerticalViewPager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

public class MyVerticalViewPager extends VerticalViewPager {

    private OnExecuteKeyEventListener keyListener;

    public MyVerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MyVerticalViewPager(Context context) {
        super(context);
        initView();
    }

    private void initView() {
    }


    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        boolean isHandled = false;
        if (keyListener != null) {
            isHandled = keyListener.onKeyEvent(event);
        }
        // A true result from the listener stops the event there; with no listener, or when it
        // returns false, the pager's default key handling runs.
        return isHandled ? isHandled : super.handleKeyEvent(event);
    }


    public void setOnExecuteKeyEventListener(OnExecuteKeyEventListener listener) {
        keyListener = listener;
    }


    public interface OnExecuteKeyEventListener {
        public boolean onKeyEvent(KeyEvent event);
    }
}
