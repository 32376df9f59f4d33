/*
 * A relative layout that draws the child at a chosen index on top of the others by swapping it
 * with the last drawing slot. Key events left unconsumed by the children go to an optional
 * listener.
 */
package tv.pelbevex.migu.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

public class OrderDrawRelativeLayout extends RelativeLayout {
	
	/**
	 * Index of the child to draw last; 0 by default. Changing it does not invalidate the view.
	 */
	private int lastDrawingOrder = 0;
	private KeyEventListener keyEventListener;

	public OrderDrawRelativeLayout(Context context) {
		super(context);
		initLayout();
	}
	
	public OrderDrawRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}
	
	public OrderDrawRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayout();
	}
	
	private void initLayout() {
		setChildrenDrawingOrderEnabled(true);
	}
	
	public void setOrderOfLastDrawing(int orderOfLastDrawing) {
		this.lastDrawingOrder = orderOfLastDrawing;
	}

    @Override
	protected int getChildDrawingOrder(int childCount, int i) {
		int idx = i;
		if (i == childCount - 1) {
			idx = lastDrawingOrder;
		} else if (i == lastDrawingOrder) {
			idx = childCount - 1;
		}
		return idx;
	}

    public void setOnExecuteKeyEventListener(KeyEventListener listener) {
        this.keyEventListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The listener is consulted only after normal dispatch returns false. Without a listener
        // the event stays unconsumed.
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
