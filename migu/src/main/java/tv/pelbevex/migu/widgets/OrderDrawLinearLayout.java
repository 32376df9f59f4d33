/*
 * A linear layout that draws the child at a chosen index after all the others, so it overlaps its
 * neighbours. It also hands key events its children did not consume to a listener. The reordering
 * works through getChildDrawingOrder, which is enabled at construction.
 */
package tv.pelbevex.migu.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

/**
 * 重写getChildDrawingOrder方法 使得某一个view在后面绘制
 * 子view未消费的keyEvent交给监听器处理
 */
public class OrderDrawLinearLayout extends LinearLayout{

    /**
     * Index of the child to draw last. The default of 0 moves the first child to the top.
     */
    private int lastDrawingOrder = 0;
    private KeyEventListener keyEventListener;

    public OrderDrawLinearLayout(Context context) {
        super(context);
        initLayout(context);
    }

    public OrderDrawLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public OrderDrawLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout(context);
    }

    private void initLayout(Context context) {
        setChildrenDrawingOrderEnabled(true);
    }

    /**
     * The setter does not invalidate, so the new order applies from the next draw onward.
     */
    public void setOrderOfLastDrawing(int orderOfLastDrawing) {
        this.lastDrawingOrder = orderOfLastDrawing;
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        int idx = i;
        if(i == childCount - 1) {
            idx = lastDrawingOrder;
        } else if(i == lastDrawingOrder) {
            idx = childCount - 1;
        }
        return idx;
    }

    public void setOnExecuteKeyEventListener(KeyEventListener listener) {
        this.keyEventListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Children get the event first; the listener sees only events they left unconsumed.
        // MyLinearLayout uses the opposite order.
        boolean consumed = super.dispatchKeyEvent(event);
        if(consumed) {
            return consumed;
        }
        return (keyEventListener != null) ? keyEventListener.onKeyEvent(event) : false;
    }

    public static interface KeyEventListener {
        public boolean onKeyEvent(KeyEvent event);
    }
}
